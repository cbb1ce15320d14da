package com.pelvolio.opensdk.api.login.a;

/**
 * 注册、登录的结果
 */
public class a {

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
