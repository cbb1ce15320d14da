/*
 * Owns the one repeating timer that triggers BatchReportSender.sendReports. start always disposes
 * any previous timer first, so at most one is live. restart acts only when a timer exists, and
 * release stops the timer. All three methods are synchronized on the instance, so they do not
 * interleave.
 */
package com.pelvolio.report.internal;

import com.pelvolio.report.model.ReportItem;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 定时发送待上报事件. 间隔取车机参数的上报间隔(不超过 TEN_MINUTES_SECONDS 秒),
 * 没有时为 ONE_MINUTE_SECONDS 秒
 */
public class ReportTaskManager {

    private static ReportTaskManager instance;

    private Disposable disposable;

    private ReportTaskManager() {
    }

    public static ReportTaskManager getInstance() {
        if (instance == null) {
            synchronized (ReportTaskManager.class) {
                if (instance == null) {
                    instance = new ReportTaskManager();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        release();
        int interval = ReportConstants.ONE_MINUTE_SECONDS;
        ReportItem reportItem = ReportDispatcher.getInstance().getReportItem();
        // A positive value no larger than TEN_MINUTES_SECONDS is used as is; zero, a negative
        // value or a larger value keeps ONE_MINUTE_SECONDS.
        if (reportItem != null && reportItem.getReportInterval() > 0 && reportItem.getReportInterval() <= ReportConstants.TEN_MINUTES_SECONDS) {
            interval = reportItem.getReportInterval();
        }
        // Observable.interval waits one full interval before its first tick, so nothing is sent at
        // start. Ticks arrive on the computation scheduler and are moved to the main thread before
        // sendReports runs.
        disposable = Observable.interval(interval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BatchReportSender.getInstance().sendReports());
    }

    /**
     * 上报间隔可能已变, 正在计时的重新开始
     */
    public synchronized void restart() {
        if (disposable != null) {
            start();
        }
    }

    public synchronized void release() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
