/*
 * The envelope Gson reads for every answer; doHttpDeal hands serverTime to DateUtil before the
 * mapper reads result.
 */
package com.pelvolio.opensdk.api;

/**
 * 服务器返回的数据: {"result": T, "serverTime": "毫秒"}
 */
public class BaseResult<T> {

    private T result;
    private String serverTime;

    public T getResult() {
        return result;
    }

    public String getServerTime() {
        return serverTime;
    }
}
