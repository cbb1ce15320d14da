/*
 * Sends the report value of one ReportBean as a single request through ReportNetworkHelper, with
 * or without a result callback.
 */
package com.pelvolio.report.util;

import com.pelvolio.report.model.ReportBean;

/**
 * 把一个 ReportBean 的事件作为一次请求发出
 */
public class ReportUploadTask {

    private final ReportBean mReportBean;

    public ReportUploadTask(ReportBean reportBean) {
        mReportBean = reportBean;
    }

    /**
     * 只发送, 不关心结果(立即上报的事件不入库, 失败即丢弃)
     */
    public void report() {
        // The empty callback ignores the outcome.
        report(isSuccess -> {
        });
    }

    /**
     * @param callBack 在主线程收到是否成功
     */
    void report(ReportNetworkHelper.IRequestCallBack callBack) {
        ReportNetworkHelper.getInstance().request(mReportBean.getReportValue(), callBack);
    }
}
