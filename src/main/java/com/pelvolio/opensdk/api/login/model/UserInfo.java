/*
 * Read-only user fields filled by Gson. Because status is an int, a missing key also reads 0, the
 * same as the success value.
 */
package com.pelvolio.opensdk.api.login.model;

/**
 * K-radio 用户信息
 */
public class UserInfo {

    private String uid;
    private String nickName;
    private String avatar;
    /**
     * 绑定状态，0 为成功
     */
    private int status;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }
}
