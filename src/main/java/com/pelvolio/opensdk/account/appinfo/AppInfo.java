/*
 * Holds app and device values as plain mutable fields, one instance per component through AppScope
 * and the injectable empty constructor. SdkInitializer reads appid, deviceid, packagename, channel
 * and sdkversion from it each time a request is sent. Values changed after init therefore still
 * show up in later requests.
 */
package com.pelvolio.opensdk.account.appinfo;

import com.pelvolio.opensdk.di.scope.AppScope;

import javax.inject.Inject;

/**
 * App 和设备的信息，由 AppInfoProvider 在 initSDK 时填入
 */
@AppScope
public class AppInfo {

    /**
     * Setters store values as given, with no checks or trimming, so null or empty strings pass
     * straight into the query parameters.
     */
    private String packageName;
    private String versionName;
    /**
     * Sent as the deviceid query parameter on every request.
     */
    private String deviceId;
    private String sdkVersion;
    private String randomCode;
    /**
     * Sent as the appid query parameter on every request.
     */
    private String appId;
    private String appKey;
    private String channel;
    /**
     * Has a getter but no setter in this class.
     */
    private String appType;
    private String longitude;
    private String latitude;

    @Inject
    public AppInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppType() {
        return appType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
