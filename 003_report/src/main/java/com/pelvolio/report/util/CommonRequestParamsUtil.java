package com.pelvolio.report.util;

import android.text.TextUtils;

import com.pelvolio.base.util.MD5;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.model.ReportParameter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * desc: 获取请求的必要参数。
 */

public class CommonRequestParamsUtil {

    /**
     * 添加所有的参数到请求中
     */
    public static HashMap<String, String> getAllParams() {
        return getAllParams(null);
    }

    /**
     * Caller entries are copied first, so a caller key that matches a common key is overwritten.
     * The signature covers everything put before it; udid is added afterwards and is not signed.
     */
    public static HashMap<String, String> getAllParams(HashMap<String, String> params) {
        HashMap<String, String> paramsData = new HashMap<>();
        if (params != null) {
            paramsData.putAll(params);
        }
        ReportParameter parameter = ReportParameterManager.getInstance().getReportParameter();
        paramsData.put("appid", parameter.getAppid());
        paramsData.put("deviceid", parameter.getDeviceId());
        paramsData.put("openid", parameter.getOpenid());
        paramsData.put("os", "android");
        paramsData.put("version", parameter.getLib_version());
        paramsData.put("packagename", ReportHelper.getInstance().getContext().getPackageName());
        // The map's toString "{a=1, b=2}" becomes the entries "a=1" and "b=2" after the braces and
        // spaces are removed and the text is split on commas.
        paramsData.put("sign", MD5.getMD5Str(madeUrlSign(
                paramsData.toString().replace("{", "").replace("}", "").replace(" ", "").split(","), parameter.getAppKey())));
        paramsData.put("udid", parameter.getDeviceId());
        return paramsData;
    }

    /**
     * 将排序后的url参数与key拼接成待签名的字符串
     * @param paramsData "key=value" 形式的参数
     * @param sKey 签名用的key
     */
    private static String madeUrlSign(String[] paramsData, String sKey) {
        // 按照url参数名称排序
        Arrays.sort(paramsData);

        // Example: key K with sorted entries "a=1", "b=2" gives "K0a=11b=2K", which is then
        // MD5-hashed.
        StringBuilder sb = new StringBuilder();
        // 循环遍历paramsData，拼装url
        sb.append(sKey);
        String preStr = null;
        int index = 0;
        for (String aParamsData : paramsData) {
            // Empty entries and an entry equal to the one just appended are skipped, and index
            // counts only appended entries.
            if (!TextUtils.isEmpty(aParamsData) && !aParamsData.equals(preStr)) {
                preStr = aParamsData.trim();
                sb.append(index++);
                sb.append(preStr);
            }
        }
        sb.append(sKey);
        return sb.toString();
    }


}
