/*
 * Activation request: calls the init endpoint through doHttpDeal, passes the activation data to
 * ReportManager, and hands the openId to the callback.
 */
package com.pelvolio.opensdk.api.init;

import com.pelvolio.opensdk.api.BaseRequest;
import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.api.init.model.KaolaActivateData;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.report.ReportManager;

import io.reactivex.Single;
import retrofit2.http.GET;

/**
 * 激活请求
 */
public class InitRequest extends BaseRequest {

    /**
     * The path is resolved against SdkInitializer's base URL, and the answer uses the common
     * envelope.
     */
    interface InitService {
        @GET("/v2/app/init")
        Single<BaseResult<KaolaActivateData>> activate();
    }

    private final InitService mInitService;

    public InitRequest() {
        // Runs after BaseRequest's constructor, so mSdkInitializer is already injected.
        mInitService = obtainRetrofitService(InitService.class);
    }

    /**
     * 激活，回调得到 openId (服务器没有返回数据时为 null)。车机数据交给 ReportManager 上报
     */
    public void activateOrInitKaola(final HttpCallback<String> callback) {
        doHttpDeal(mInitService.activate(),
                baseResult -> {
                    KaolaActivateData activateData = baseResult.getResult();
                    // Runs on the io thread inside the mapper, before the callback, and is called
                    // even when the result is null. If it throws, the callback gets onError
                    // instead.
                    ReportManager.getInstance().reportActivateData(activateData);
                    return activateData != null ? activateData.getOpenId() : null;
                },
                callback);
    }
}
