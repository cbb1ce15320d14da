/*
 * Write-only holder that the caller fills and the converter turns into JSON; it needs no getters
 * because Gson reads fields directly.
 */
package com.pelvolio.opensdk.api.login.model;

/**
 * 反向登录的请求体
 */
public class LinkAccountInfo {

    private String userId;
    private String userToken;
    private String appId;
    /**
     * A long, so it is sent as a number and is 0 when never set.
     */
    private long tokenActiveTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTokenActiveTime(long tokenActiveTime) {
        this.tokenActiveTime = tokenActiveTime;
    }
}
