/*
 * Result sink for requests; doHttpDeal calls at most one of these once per request, and none when
 * the callback is null.
 */
package com.pelvolio.opensdk.http.core;

import com.pelvolio.opensdk.http.error.ApiException;

/**
 * 网络请求回调，两个方法都在主线程调用
 */
public interface HttpCallback<T> {

    void onSuccess(T t);

    void onError(ApiException e);
}
