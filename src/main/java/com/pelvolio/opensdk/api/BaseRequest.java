/*
 * Base for request classes. Its constructor injects the scoped helpers from OpenSDK's component,
 * and obtainRetrofitService creates service proxies from SdkInitializer's Retrofit. doHttpDeal
 * runs a Single on the io scheduler, records the server time, maps the result and delivers it to
 * an HttpCallback. Subclasses build their services in their own constructors, which run after this
 * one has injected mSdkInitializer.
 */
package com.pelvolio.opensdk.api;

import com.google.gson.Gson;
import com.pelvolio.opensdk.OpenSDK;
import com.pelvolio.opensdk.account.appinfo.AppInfo;
import com.pelvolio.opensdk.account.appinfo.SdkInitializer;
import com.pelvolio.opensdk.account.token.AccessTokenManager;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.opensdk.utils.DateUtil;

import dagger.Lazy;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.HttpException;

/**
 * 网络请求基类。构造时注入，所以必须先调用 OpenSDK.initSDK
 */
public class BaseRequest {

    /**
     * Lazy defers getting the instance until get is called; the object is still the scoped one.
     */
    @Inject
    protected Lazy<AccessTokenManager> mAccessTokenManagerLazy;

    @Inject
    protected Lazy<AppInfo> mProfileLazy;

    @Inject
    protected Lazy<Gson> mGsonLazy;

    /**
     * Injected directly, so it is set before any subclass constructor calls obtainRetrofitService.
     */
    @Inject
    SdkInitializer mSdkInitializer;

    public BaseRequest() {
        OpenSDK.getInstance().getAppComponent().inject(this);
    }

    protected <T> T obtainRetrofitService(Class<T> service) {
        // Each call creates a new proxy and fails if SdkInitializer.init has not built the
        // Retrofit yet.
        return mSdkInitializer.getRetrofit().create(service);
    }

    /**
     * Sends the request on the io scheduler and maps the answer there; the callback is called on
     * the main thread. A mapper may return null, which reaches onSuccess as null. Every error
     * reaches onError as an ApiException.
     */
    protected <T, R> void doHttpDeal(Single<BaseResult<T>> single, Function<BaseResult<T>, R> mapper, HttpCallback<R> callback) {
        // subscribeOn puts the network call on the io scheduler. observeOn below moves only the
        // callbacks to the main thread, so the mapper itself runs on io.
        single.subscribeOn(Schedulers.io())
                .flatMapMaybe(result -> {
                    // Each answer updates the server clock offset before mapping, even if the
                    // mapper then throws.
                    DateUtil.setServerTime(result.getServerTime());
                    R value = mapper.apply(result);
                    // RxJava does not allow null values, so a null mapping becomes an empty Maybe;
                    // it completes and reaches onSuccess(null) through the third handler.
                    return value != null ? Maybe.just(value) : Maybe.<R>empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onSuccess(callback, value),
                        throwable -> {
                            // With a null callback the error is dropped, but supplying an onError
                            // handler still keeps RxJava from sending it to its global error
                            // handler.
                            if (callback != null) {
                                callback.onError(toApiException(throwable));
                            }
                        },
                        () -> onSuccess(callback, null));
    }

    private static <R> void onSuccess(HttpCallback<R> callback, R value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    /**
     * An ApiException passes through unchanged, and a Retrofit HttpException keeps its status,
     * such as 404, as the code. Anything else, such as an IOException, gets the default code -1.
     */
    private static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            return new ApiException(((HttpException) throwable).code(), throwable.getMessage());
        }
        return new ApiException(throwable.getMessage());
    }
}
