/*
 * Declares the Retrofit call that fetches cloud car configuration as CarInfoData with a GET to
 * GET_CAR_INFO; each map entry becomes one query parameter.
 */
package com.pelvolio.report.api.carinfo;

import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.util.ReportConstants;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CarInfoService {

    /**
     * 请求 云端配置信息
     *
     * @param paramters
     * @return
     */
    @GET(ReportConstants.GET_CAR_INFO)
    Call<CarInfoData> getReportInfo(@QueryMap Map<String, String> paramters);
}
