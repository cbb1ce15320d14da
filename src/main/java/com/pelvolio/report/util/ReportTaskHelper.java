/*
 * Runs report database work as a queue with at most one task in flight. Callers add tasks through
 * insertTask or sendData, and runNextTask takes the head of the queue. It subscribes to the task's
 * source on the io scheduler and hands the result to onTaskResult on the main thread. onTaskResult
 * decides whether a follow-up task must run next, which finishTask puts at the front before
 * starting the next task. The queue and the running-task slot are shared state, and every method
 * that changes them holds the instance lock.
 */
package com.pelvolio.report.util;

import com.pelvolio.report.model.ReportBean;
import com.pelvolio.report.model.ReportTask;

import java.util.LinkedList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 数据库任务队列, 一次只执行一个任务(在 io 线程上), 结果回到主线程:
 * 入库后待上报条数达到 READ_DATA_BASE_MAX_COUNT 时插入一个发送任务;
 * 发送任务读出最多 READ_DATA_BASE_MAX_COUNT 条作为一次请求发出, 请求结束前不执行下一个任务,
 * 成功后先删除这些行, 失败则保留到下次发送
 */
public class ReportTaskHelper {

    private static ReportTaskHelper reportTaskHelper;

    /**
     * Pending tasks in run order; follow-ups from finishTask go to the front, so they run before
     * tasks queued while the current one ran.
     */
    private final LinkedList<ReportTask> mTaskList = new LinkedList<>();
    //正在执行的任务, 为空表示空闲
    private ReportTask mRunningTask;

    private ReportTaskHelper() {
    }

    public static ReportTaskHelper getInstance() {
        if (reportTaskHelper == null) {
            synchronized (ReportTaskHelper.class) {
                if (reportTaskHelper == null) {
                    reportTaskHelper = new ReportTaskHelper();
                }
            }
        }
        return reportTaskHelper;
    }

    public synchronized void insertTask(ReportTask task) {
        mTaskList.add(task);
        runNextTask();
    }

    /**
     * 加入一个发送任务, 由定时器调用
     */
    public void sendData() {
        insertTask(createSendTask());
    }

    private static ReportTask<ReportBean> createSendTask() {
        ReportTask<ReportBean> task = new ReportTask<>();
        task.setType(ReportConstants.TASK_TYPE_SEND_DATA);
        task.setSingleTask(ReportDBHelper.getInstance().readData());
        return task;
    }

    private synchronized void runNextTask() {
        // Returning while a task runs keeps a single task in flight; only finishTask starts the
        // next one once that task ends.
        if (mRunningTask != null || mTaskList.isEmpty()) {
            return;
        }
        final ReportTask task = mTaskList.poll();
        mRunningTask = task;
        // An error from the source ends the task with no follow-up, so a failed read, insert or
        // delete does not stall the queue.
        task.getSingleTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onTaskResult(task, result), throwable -> finishTask(task, null));
    }

    private void onTaskResult(ReportTask task, Object result) {
        if (task.getType() == ReportConstants.TASK_TYPE_INSERT) {
            // An insert's result is the pending row count; the insert that brings it to
            // READ_DATA_BASE_MAX_COUNT or more makes a send task run next, ahead of other queued
            // work.
            if ((Long) result >= ReportConstants.READ_DATA_BASE_MAX_COUNT) {
                finishTask(task, createSendTask());
                return;
            }
        } else if (task.getType() == ReportConstants.TASK_TYPE_SEND_DATA && !((ReportBean) result).isEmpty()) {
            final ReportBean reportBean = (ReportBean) result;
            // The send task stays the running task until the upload callback arrives, so no
            // database task starts during the request.
            new ReportUploadTask(reportBean).report(isSuccess -> {
                ReportTask<Long> deleteTask = null;
                if (isSuccess) {
                    deleteTask = new ReportTask<>();
                    deleteTask.setType(ReportConstants.TASK_TYPE_DELETE);
                    // Only the ids that were read are deleted, so rows inserted during the upload
                    // stay; on failure nothing is deleted and the same rows go out on the next
                    // send.
                    deleteTask.setSingleTask(ReportDBHelper.getInstance().deleteData(reportBean.getIds()));
                }
                finishTask(task, deleteTask);
            });
            return;
        }
        // Smaller insert counts, empty send results and finished deletes only free the queue.
        finishTask(task, null);
    }

    /**
     * @param nextTask 紧接着执行的任务, 可为空
     */
    private synchronized void finishTask(ReportTask task, ReportTask nextTask) {
        if (nextTask != null) {
            mTaskList.addFirst(nextTask);
        }
        // Only the task that holds the slot frees it.
        if (mRunningTask == task) {
            mRunningTask = null;
        }
        runNextTask();
    }

    /**
     * 丢弃还未执行的发送任务; 入库和删除任务照常执行
     */
    public synchronized void release() {
        mTaskList.removeIf(task -> task.getType() == ReportConstants.TASK_TYPE_SEND_DATA);
    }
}
