package com.pelvolio.opensdk.utils;

import android.text.TextUtils;

/**
 * Keeps the gap between the server's clock and the device's, as seen in the last answer.
 */
public class DateUtil {

    private static long serverTimeOffset;

    /**
     * 记录服务器时间，为空时不变
     */
    public static void setServerTime(String serverTime) {
        if (!TextUtils.isEmpty(serverTime)) {
            serverTimeOffset = Long.parseLong(serverTime) - System.currentTimeMillis();
        }
    }

    /**
     * 当前的服务器时间，未收到过服务器时间时为本机时间
     */
    public static long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
