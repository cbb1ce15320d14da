/*
 * Caches the current KaolaAccessToken in memory and mirrors it to private SharedPreferences as
 * Gson JSON. The first read loads from storage. Each write replaces both the cached object and the
 * stored JSON.
 */
package com.pelvolio.opensdk.account.token;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelvolio.opensdk.di.scope.AppScope;

import javax.inject.Inject;

/**
 * Keeps the current token in SharedPreferences, as JSON, so a new process finds it again.
 */
@AppScope
public class AccessTokenManager {

    private static final String SP_NAME = "pelvolio_open_sdk";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private final SharedPreferences preferences;
    private final Gson gson;
    /**
     * Null until first loaded; after loadCurrentAccessToken it is never null, so
     * getKaolaAccessToken returns a usable token even before activation.
     */
    private KaolaAccessToken kaolaAccessToken;

    @Inject
    public AccessTokenManager(Application application, Gson gson) {
        this.preferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * 读取本地保存的 token，没有时为空的 token
     */
    public void loadCurrentAccessToken() {
        // Gson returns null for a null string, which is what getString gives when nothing is
        // stored, and the check below turns that into an empty token.
        kaolaAccessToken = gson.fromJson(preferences.getString(KEY_ACCESS_TOKEN, null), KaolaAccessToken.class);
        if (kaolaAccessToken == null) {
            kaolaAccessToken = new KaolaAccessToken();
        }
    }

    public KaolaAccessToken getKaolaAccessToken() {
        if (kaolaAccessToken == null) {
            loadCurrentAccessToken();
        }
        return kaolaAccessToken;
    }

    public void setCurrentAccessToken(KaolaAccessToken accessToken) {
        kaolaAccessToken = accessToken;
        // apply writes to disk in the background, while the cached value changes at once.
        preferences.edit().putString(KEY_ACCESS_TOKEN, gson.toJson(accessToken)).apply();
    }

    /**
     * 退出登录: 清除用户的 token，保留激活得到的 openId
     */
    public void logoutKaola() {
        // The fields are cleared on the shared cached object, so any code holding it sees the
        // change before it is stored again.
        KaolaAccessToken accessToken = getKaolaAccessToken();
        accessToken.setToken(null);
        accessToken.setUserId(null);
        accessToken.setWechatDeviceId(null);
        setCurrentAccessToken(accessToken);
    }
}
