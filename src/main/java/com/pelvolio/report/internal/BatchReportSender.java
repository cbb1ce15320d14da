/*
 * Runs database and upload tasks one at a time from a single queue. addReport appends a task and
 * starts it if none is running, and each task's result may push a follow-up to the head of the
 * queue. A count of at least TEN after storing leads to a send task, and a successful send leads
 * to a delete task for the sent ids. Every path ends in finishReport, which frees the running slot
 * and starts the next task.
 */
package com.pelvolio.report.internal;

import com.pelvolio.report.model.BatchReportBean;
import com.pelvolio.report.model.ImmediateReportBean;

import java.util.LinkedList;

/**
 * 数据库任务队列, 一次只执行一个任务(ReportDatabase 在 io 线程上读写, 结果回到主线程):
 * 入库后待上报条数达到 TEN 时插入一个发送任务;
 * 发送任务读出最多 TEN 条作为一次请求发出, 请求结束前不执行下一个任务,
 * 成功后先删除这些行, 失败则保留到下次发送
 */
public class BatchReportSender {

    private static BatchReportSender instance;

    /**
     * Pending tasks in order; follow-ups go to the front so they run before tasks queued in the
     * meantime.
     */
    private final LinkedList<BatchReportBean> reportList = new LinkedList<>();
    //正在执行的任务, 为空表示空闲
    private BatchReportBean runningReport;

    private BatchReportSender() {
    }

    public static BatchReportSender getInstance() {
        if (instance == null) {
            synchronized (BatchReportSender.class) {
                if (instance == null) {
                    instance = new BatchReportSender();
                }
            }
        }
        return instance;
    }

    public synchronized void addReport(BatchReportBean report) {
        reportList.add(report);
        runNextReport();
    }

    /**
     * 加入一个发送任务, 由定时器调用
     */
    public void sendReports() {
        addReport(createSendReport());
    }

    private static BatchReportBean<ImmediateReportBean> createSendReport() {
        BatchReportBean<ImmediateReportBean> sendReport = new BatchReportBean<>();
        sendReport.setType(ReportConstants.TYPE_END);
        sendReport.setData(ReportDatabase.getInstance().queryRecords());
        return sendReport;
    }

    private synchronized void runNextReport() {
        // Returns while a task is running; the next task starts from finishReport, so tasks never
        // overlap.
        if (runningReport != null || reportList.isEmpty()) {
            return;
        }
        final BatchReportBean report = reportList.poll();
        runningReport = report;
        // On error the task is finished with no follow-up, so one failed step does not stall the
        // queue.
        report.getData().subscribe(result -> onReportResult(report, result), throwable -> finishReport(report, null));
    }

    private void onReportResult(BatchReportBean report, Object result) {
        if (report.getType() == ReportConstants.TYPE_START) {
            // A count equal to or above TEN puts a send task at the head of the queue; a lower
            // count just finishes the store task.
            if ((Long) result >= ReportConstants.TEN) {
                finishReport(report, createSendReport());
                return;
            }
        } else if (report.getType() == ReportConstants.TYPE_END && !((ImmediateReportBean) result).isEmpty()) {
            final ImmediateReportBean records = (ImmediateReportBean) result;
            new ImmediateReportTask(records).execute(isSuccess -> {
                BatchReportBean<Long> deleteReport = null;
                // On failure no delete task is queued, so the rows stay in the database and go out
                // with a later send.
                if (isSuccess) {
                    deleteReport = new BatchReportBean<>();
                    deleteReport.setType(ReportConstants.TYPE_THREE);
                    deleteReport.setData(ReportDatabase.getInstance().deleteRecords(records.getIds()));
                }
                finishReport(report, deleteReport);
            });
            return;
        }
        finishReport(report, null);
    }

    /**
     * @param nextReport 紧接着执行的任务, 可为空
     */
    private synchronized void finishReport(BatchReportBean report, BatchReportBean nextReport) {
        if (nextReport != null) {
            reportList.addFirst(nextReport);
        }
        // Clears the slot only if this task still holds it.
        if (runningReport == report) {
            runningReport = null;
        }
        runNextReport();
    }

    /**
     * 丢弃还未执行的发送任务; 入库和删除任务照常执行
     */
    public synchronized void release() {
        reportList.removeIf(report -> report.getType() == ReportConstants.TYPE_END);
    }
}
