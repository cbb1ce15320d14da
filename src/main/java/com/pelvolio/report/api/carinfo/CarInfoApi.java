/*
 * Fetches the cloud car configuration through Retrofit. The constructor gets a service for the
 * nested interface from BaseRequest. getCarInfo passes that service's Single to doHttpDeal with
 * BaseResult::getResult, so the callback receives the unwrapped CarInfoData rather than the
 * response envelope.
 */
package com.pelvolio.report.api.carinfo;

import com.pelvolio.opensdk.api.BaseRequest;
import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.internal.ReportConstants;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 请求云端车机配置. 需要先初始化 OpenSDK
 */
public class CarInfoApi extends BaseRequest {

    interface CarInfoApiService {
        @Headers(ReportConstants.DOMAIN_NAME_HEADER)
        @GET(ReportConstants.CAR_INFO_PATH)
        Single<BaseResult<CarInfoData>> getCarInfo();
    }

    private final CarInfoApiService mCarInfoApiService;

    public CarInfoApi() {
        // Built once per instance, and obtainRetrofitService relies on OpenSDK being initialized
        // before this constructor runs.
        mCarInfoApiService = obtainRetrofitService(CarInfoApiService.class);
    }

    /**
     * 回调得到服务器返回的 result
     */
    public void getCarInfo(HttpCallback<CarInfoData> callback) {
        doHttpDeal(mCarInfoApiService.getCarInfo(), BaseResult::getResult, callback);
    }
}
