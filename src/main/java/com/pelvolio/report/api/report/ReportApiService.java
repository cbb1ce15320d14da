/*
 * Declares the Retrofit upload call, which POSTs the given request body to the path on its
 * annotation.
 */
package com.pelvolio.report.api.report;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApiService {

    /**
     * 数据上报
     *
     * @param requestBody
     * @return
     */
    @POST("k")
    Call<String> report(@Body RequestBody requestBody);

}
