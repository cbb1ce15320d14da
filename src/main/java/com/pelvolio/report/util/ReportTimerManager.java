/*
 * Owns the one periodic timer that asks ReportTaskHelper to queue a send task. start always
 * disposes any earlier subscription before it creates a new one, so at most one interval runs.
 * restart applies a changed interval only while a timer is active, and release stops the timer.
 */
package com.pelvolio.report.util;

import com.pelvolio.report.model.ReportCarParameter;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 定时发送待上报事件. 间隔取车机参数的上报间隔(不超过 READ_DATE_BASE_MAX_TIMER 秒),
 * 没有时为 READ_DATE_BASE_TIMER 秒
 */
public class ReportTimerManager {

    private static ReportTimerManager reportTimerManager;

    private Disposable mDisposable;

    private ReportTimerManager() {
    }

    public static ReportTimerManager getInstance() {
        if (reportTimerManager == null) {
            synchronized (ReportTimerManager.class) {
                if (reportTimerManager == null) {
                    reportTimerManager = new ReportTimerManager();
                }
            }
        }
        return reportTimerManager;
    }

    public synchronized void start() {
        release();
        // A car interval outside 1 to READ_DATE_BASE_MAX_TIMER seconds, or no car parameters at
        // all, keeps the default; for example 0 or a negative value uses READ_DATE_BASE_TIMER.
        int timer = ReportConstants.READ_DATE_BASE_TIMER;
        ReportCarParameter carParameter = ReportParameterManager.getInstance().getReportCarParameter();
        if (carParameter != null && carParameter.getTimer() > 0 && carParameter.getTimer() <= ReportConstants.READ_DATE_BASE_MAX_TIMER) {
            timer = carParameter.getTimer();
        }
        // interval emits on the computation scheduler, so ticks are moved to the main thread
        // before they touch the task queue; the first tick comes one full period after start.
        mDisposable = Observable.interval(timer, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> ReportTaskHelper.getInstance().sendData());
    }

    /**
     * 上报间隔可能已变, 正在计时的重新开始
     */
    public synchronized void restart() {
        // A null subscription means the timer was never started or was released, and restart then
        // leaves it off.
        if (mDisposable != null) {
            start();
        }
    }

    public synchronized void release() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
