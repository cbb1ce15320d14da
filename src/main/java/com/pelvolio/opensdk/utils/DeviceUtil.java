/*
 * Returns a device id kept in private SharedPreferences. The first call, or any call after the
 * value is lost or empty, stores a new random UUID written as 32 hex digits without dashes. Later
 * calls read the stored value back.
 */
package com.pelvolio.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String SP_NAME = "pelvolio_open_sdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备 id: 第一次调用时生成并保存，之后一直不变
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // apply saves in the background, but the in-memory preferences give the new value to
            // later calls at once.
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
