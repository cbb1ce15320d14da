/*
 * Builds the Retrofit instance that BaseRequest creates its services from. It combines an OkHttp
 * client whose interceptor adds the common query parameters, Gson for bodies, and the RxJava 2
 * adapter so services can return Single. init must run before getRetrofit, which returns null
 * until then.
 */
package com.pelvolio.opensdk.account.appinfo;

import com.google.gson.Gson;
import com.pelvolio.opensdk.account.token.AccessTokenManager;
import com.pelvolio.opensdk.di.scope.AppScope;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the request layer that every BaseRequest goes through.
 */
@AppScope
public class SdkInitializer {

    /**
     * Service paths begin with a slash, so Retrofit resolves them against the host root of this
     * URL.
     */
    private static final String BASE_URL = "http://open.pelvolio.example/";

    private final AppInfo appInfo;
    private final AccessTokenManager accessTokenManager;
    private final Gson gson;
    private Retrofit retrofit;

    @Inject
    public SdkInitializer(AppInfo appInfo, AccessTokenManager accessTokenManager, Gson gson) {
        this.appInfo = appInfo;
        this.accessTokenManager = accessTokenManager;
        this.gson = gson;
    }

    /**
     * 每个请求都带上公共参数。参数在发送时读取，所以激活后的 openid 也会带上
     */
    public void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The values are read from AppInfo and the token on each request, not copied
                    // once at init. addQueryParameter appends rather than replaces, so a parameter
                    // of the same name already in a service URL would appear twice.
                    HttpUrl url = chain.request().url().newBuilder()
                            .addQueryParameter("appid", appInfo.getAppId())
                            .addQueryParameter("deviceid", appInfo.getDeviceId())
                            .addQueryParameter("packagename", appInfo.getPackageName())
                            .addQueryParameter("channel", appInfo.getChannel())
                            .addQueryParameter("sdkversion", appInfo.getSdkVersion())
                            .addQueryParameter("openid", accessTokenManager.getKaolaAccessToken().getOpenId())
                            .build();
                    // Sends the original request with only its URL swapped; method, headers and
                    // body stay as they were.
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
        // Services created from this Retrofit share the interceptor above. Calling init again
        // replaces the Retrofit, but services created earlier stay bound to the old one.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
