/*
 * Pairs an int type with a Single for ReportTaskHelper's queue. Both stay unset (0 and null) until
 * their setters run, and nothing here subscribes to the Single.
 */
package com.pelvolio.report.model;

import io.reactivex.Single;

/**
 * ReportTaskHelper 依次执行的任务: 类型见 ReportConstants.TASK_TYPE_*, 订阅 singleTask 即执行
 */
public class ReportTask<T> {

    private int type;
    private Single<T> singleTask;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Single<T> getSingleTask() {
        return singleTask;
    }

    public void setSingleTask(Single<T> singleTask) {
        this.singleTask = singleTask;
    }
}
