/*
 * Plain holder that AccessTokenManager stores through a default Gson, so the JSON keys are the
 * field names.
 */
package com.pelvolio.opensdk.account.token;

/**
 * 用户的 token 和激活得到的 openId
 */
public class KaolaAccessToken {

    private String accessToken;
    private String openId;
    private String userId;
    private String wechatDeviceId;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Writes the accessToken field despite its name; logoutKaola clears the token through it.
     */
    public void setToken(String token) {
        this.accessToken = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * No getter exists here, so the value only travels inside the stored JSON.
     */
    public void setWechatDeviceId(String wechatDeviceId) {
        this.wechatDeviceId = wechatDeviceId;
    }
}
