/*
 * Uploads a batch of events synchronously. The constructor builds its own Retrofit instance on
 * ReportConstants.BASE_URL with a Gson converter, and report sends the JSON string as an
 * application/json body.
 */
package com.pelvolio.report.api.report;

import com.pelvolio.report.internal.ReportConstants;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据上报请求(同步), 发往 ReportConstants.BASE_URL
 */
public class ReportApi {

    private final ReportApiService mReportApiService;

    public ReportApi() {
        mReportApiService = new Retrofit.Builder().baseUrl(ReportConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ReportApiService.class);
    }

    /**
     * @param json 事件组成的 json 数组
     * @return HTTP 状态是否成功
     */
    public boolean report(String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // execute blocks the calling thread. Transport failures throw IOException, while any
        // non-2xx status returns false.
        return mReportApiService.report(body).execute().isSuccessful();
    }
}
