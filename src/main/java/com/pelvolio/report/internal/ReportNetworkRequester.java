/*
 * Runs a blocking ReportApi.report call on the io scheduler and hands its boolean result to a
 * ResultCallback on the main thread. Any exception thrown by the call also reaches the callback as
 * false. Callers therefore see one outcome per request and cannot tell a rejected report from a
 * failed call.
 */
package com.pelvolio.report.internal;

import android.util.Log;

import com.pelvolio.report.api.report.ReportApi;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class ReportNetworkRequester {

    private static ReportNetworkRequester instance;

    private ReportNetworkRequester() {
    }

    public static ReportNetworkRequester getInstance() {
        if (instance == null) {
            synchronized (ReportNetworkRequester.class) {
                if (instance == null) {
                    instance = new ReportNetworkRequester();
                }
            }
        }
        return instance;
    }

    /**
     * A new ReportApi is made for each request. The subscription is not kept, so a request cannot
     * be cancelled once it has started.
     */
    public void request(String contentData, ResultCallback callback) {
        //这儿是将同步的代码封装成异步
        Single.fromCallable(() -> {
            //同步请求
            ReportApi reportApi = new ReportApi();
            return reportApi.report(contentData);
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(value -> {
            Log.e(ReportConstants.LOG_TAG, "执行网络请求 返回结果: " + value);
            callback.result(value);
        }, er -> {
            Log.e(ReportConstants.LOG_TAG, "执行网络请求 返回结果为 false");
            callback.result(false);
        });
    }

    public interface ResultCallback {
        void result(boolean result);
    }
}
