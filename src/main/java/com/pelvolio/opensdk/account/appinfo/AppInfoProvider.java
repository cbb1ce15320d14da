/*
 * Fills the shared AppInfo with the host app's package name, version name, app id, key and channel
 * from manifest meta-data, the device id, the SDK version and a random six-digit code, then serves
 * those values to the rest of the SDK. init must run before the getters return loaded values;
 * OpenSDK calls it first during setup. The setters write through to the same AppInfo instance that
 * getAppInfo returns.
 */
package com.pelvolio.opensdk.account.appinfo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolio.opensdk.BuildConfig;
import com.pelvolio.opensdk.di.scope.AppScope;
import com.pelvolio.opensdk.utils.DeviceUtil;

import java.util.Random;

import javax.inject.Inject;

@AppScope
public class AppInfoProvider {
    /**
     * Manifest meta-data keys read by loadMetaData; the Suffix entry is read as a boolean.
     */
    private static final String APP_ID_KEY = "com.pelvolio.open.sdk.AppId";
    private static final String APP_KEY_KEY = "com.pelvolio.open.sdk.AppKey";
    private static final String CHANNEL_KEY = "com.pelvolio.open.sdk.Channel";
    private static final String SUFFIX_KEY = "com.pelvolio.open.sdk.Suffix";

    @Inject
    AppInfo sdkData;

    @Inject
    @AppScope
    Application application;

    /**
     * Set by loadPackageInfo and needed by loadMetaData, so the order of calls in init matters.
     */
    private String packageName;

    @Inject
    public AppInfoProvider() {

    }

    public void init() {
        // Runs before loadMetaData because it sets packageName; loadMetaData may then replace the
        // AppInfo package name with a suffixed one.
        loadPackageInfo();
        loadMetaData();
        sdkData.setDeviceId(DeviceUtil.getDeviceId(application));
        sdkData.setSdkVersion(BuildConfig.VERSION_NAME);
        generateRandomCode();
    }

    private void generateRandomCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each digit comes from nextInt(9), so it is 0 to 8; six of them give a code such as
            // "305182".
            int n = new Random().nextInt(9);
            builder.append(n);
        }

        sdkData.setRandomCode(builder.toString());
    }

    private void loadPackageInfo() {
        packageName = application.getPackageName();
        sdkData.setPackageName(packageName);

        PackageManager pm = application.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the app's own package cannot be found, the error becomes an unchecked exception
            // and init stops.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            String versionName = packageInfo.versionName;
            sdkData.setVersionName(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void loadMetaData() {
        // If the app id and key are already set, for example through setAppId and setAppKey before
        // init, the manifest is not read and the channel is not loaded.
        if (!TextUtils.isEmpty(sdkData.getAppId()) && !TextUtils.isEmpty(sdkData.getAppKey())) {
            return;
        }

        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String appId = metaData.getString(APP_ID_KEY);
            String appKey = metaData.getString(APP_KEY_KEY);
            String channel = metaData.getString(CHANNEL_KEY);
            // getBoolean returns false when the key is absent, so no suffix is added.
            boolean suffix = metaData.getBoolean(SUFFIX_KEY);

            // Only the id and key are required; an empty channel passes this check.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("必须在AndroidManifest.xml中设置AppId、AppKey、Channel");
            }

            sdkData.setAppId(appId);
            sdkData.setAppKey(appKey);
            sdkData.setChannel(channel);

            // 是否给包名加上渠道后缀
            if (suffix && !TextUtils.isEmpty(channel)) {
                // For example, package "com.example.car" with channel "beta" becomes
                // "com.example.car.beta"; only the AppInfo value changes and the packageName field
                // keeps the original.
                sdkData.setPackageName(packageName + "." + channel);
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            throw new RuntimeException("必须在AndroidManifest.xml中设置AppId、AppKey、Channel");
        }
    }

    /**
     * Returns the same injected instance each time, so later setter calls show through it.
     */
    public AppInfo getAppInfo() {
        return sdkData;
    }

    public void setAppId(String appId) {
        sdkData.setAppId(appId);
    }

    public void setAppKey(String appKey) {
        sdkData.setAppKey(appKey);
    }

    public void setChannel(String channel) {
        sdkData.setChannel(channel);
    }

    public void setLongitude(String longitude) {
        sdkData.setLongitude(longitude);
    }

    public void setLatitude(String latitude) {
        sdkData.setLatitude(latitude);
    }

    public String getAppId() {
        return sdkData.getAppId();
    }

    public String getAppKey() {
        return sdkData.getAppKey();
    }

    public String getChannel() {
        return sdkData.getChannel();
    }
}
