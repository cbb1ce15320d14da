/*
 * Sends JSON report payloads to the report endpoint through one lazily created instance that holds
 * a Retrofit client and its ReportApiService. request posts the JSON on an IO thread, then hands a
 * success flag to the caller's callback on the Android main thread.
 */
package com.pelvolio.report.util;

import android.util.Log;

import com.pelvolio.report.api.report.ReportApiService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 上报接口请求
 */

class ReportNetworkHelper {

    /**
     * Created on the first getInstance call, which also builds the Retrofit client through the
     * constructor.
     */
    private static ReportNetworkHelper reportNetworkHelper;

    private Retrofit mRetrofit;

    private ReportApiService mReportApiService;

    public static ReportNetworkHelper getInstance() {
        if (reportNetworkHelper == null) {
            synchronized (ReportNetworkHelper.class) {
                if (reportNetworkHelper == null) {
                    reportNetworkHelper = new ReportNetworkHelper();
                }
            }
        }
        return reportNetworkHelper;
    }

    private ReportNetworkHelper() {
        init();
    }

    private void init() {
        mRetrofit = new Retrofit.Builder().baseUrl(ReportConstants.REPORT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mReportApiService = mRetrofit.create(ReportApiService.class);
    }

    public void request(String json, IRequestCallBack iRequestCallBack) {
        // fromCallable defers the blocking execute() until subscription, so subscribeOn(io) moves
        // the network call off the caller's thread.
        Single.fromCallable(() -> {
            Log.d("report_tag", "发送数据 = " + json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            // Gives true only for a 2xx response; other HTTP codes still arrive as false on the
            // success path.
            return mReportApiService.report(body).execute().isSuccessful();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aBoolean) -> {
                    Log.e("report_tag", "执行网络请求 返回结果: " + aBoolean);
                    iRequestCallBack.result(aBoolean);
                    }, throwable -> {
                    Log.e("report_tag", "执行网络请求 返回结果为 false");
                    iRequestCallBack.result(false);
                    });
    }

    /**
     * Implementations receive result on the Android main thread, because of observeOn(mainThread)
     * in request.
     */
    public interface IRequestCallBack {
        void result(boolean isSuccess);
    }
}
