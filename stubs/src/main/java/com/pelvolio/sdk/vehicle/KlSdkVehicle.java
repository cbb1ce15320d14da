// Stand-in for the maker's vehicle SDK (not served by any registry): keeps what it is given.
package com.pelvolio.sdk.vehicle;

import android.content.Context;

public class KlSdkVehicle {

    private static KlSdkVehicle instance;

    private Context context;
    private String appId;
    private String appKey;
    private String channel;
    private String packageName;
    private String access_token;
    private String open_uid;

    public static synchronized KlSdkVehicle getInstance() {
        if (instance == null) {
            instance = new KlSdkVehicle();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOpen_uid(String open_uid) {
        this.open_uid = open_uid;
    }

    /**
     * The real SDK starts its vehicle services here; the callback (null from OpenSDK) is not used.
     */
    public void initKlSdkVehicle(Context context, Object callback) {
        this.context = context;
    }
}
