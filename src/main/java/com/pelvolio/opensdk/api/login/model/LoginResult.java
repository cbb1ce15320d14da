/*
 * Read-only result filled by Gson; its token, userId and wechatDeviceId parallel the fields that
 * logoutKaola clears on KaolaAccessToken.
 */
package com.pelvolio.opensdk.api.login.model;

/**
 * 注册、登录的结果
 */
public class LoginResult {

    private String code;
    private String token;
    private String userId;
    private String wechatDeviceId;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getWechatDeviceId() {
        return wechatDeviceId;
    }
}
