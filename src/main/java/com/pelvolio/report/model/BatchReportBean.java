/*
 * Holds one queued unit of work for BatchReportSender: an int type and a Single. Both stay unset
 * (0 and null) until their setters run.
 */
package com.pelvolio.report.model;

import io.reactivex.Single;

/**
 * BatchReportSender 依次执行的任务: 类型见 ReportConstants.TYPE_START(入库), TYPE_END(发送),
 * TYPE_THREE(删除), 订阅 data 即执行
 */
public class BatchReportBean<T> {

    private int type;
    private Single<T> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Single<T> getData() {
        return data;
    }

    public void setData(Single<T> data) {
        this.data = data;
    }
}
