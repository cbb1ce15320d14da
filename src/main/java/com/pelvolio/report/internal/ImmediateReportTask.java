/*
 * Wraps one ImmediateReportBean and sends its report value as a single request through the
 * ReportNetworkRequester singleton, optionally passing success to a callback.
 */
package com.pelvolio.report.internal;

import com.pelvolio.report.model.ImmediateReportBean;

/**
 * 把一个 ImmediateReportBean 的事件作为一次请求发出
 */
public class ImmediateReportTask {

    private final ImmediateReportBean reportBean;

    public ImmediateReportTask(ImmediateReportBean reportBean) {
        this.reportBean = reportBean;
    }

    /**
     * 只发送, 不关心结果(立即上报的事件不入库, 失败即丢弃)
     */
    public void execute() {
        // Uses an empty callback, so the outcome is ignored.
        execute(result -> {
        });
    }

    /**
     * @param callback 在主线程收到是否成功
     */
    void execute(ReportNetworkRequester.ResultCallback callback) {
        ReportNetworkRequester.getInstance().request(reportBean.getReportValue(), callback);
    }
}
