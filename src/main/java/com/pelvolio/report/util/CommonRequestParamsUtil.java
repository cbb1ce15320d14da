/*
 * Builds request parameter maps that merge caller entries with app and device fields from the
 * shared report parameters and add an MD5 "sign" over the sorted entries wrapped in the app key;
 * it also makes six-digit random codes.
 */
package com.pelvolio.report.util;

import android.text.TextUtils;

import com.pelvolio.base.util.MD5;
import com.pelvolio.report.model.ReportParameter;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class CommonRequestParamsUtil {


    public static HashMap<String, String> getAllParams(){

        return getAllParams(null);
    }

    public static HashMap<String, String> getAllParams(HashMap<String, String> params){
        HashMap<String, String> paramsMap = new HashMap<>();
        if(params != null)
            paramsMap.putAll(params);

        ReportParameter reportParameter = ReportParameterManager.getInstance().getReportParameter();

        // These fixed fields overwrite any caller entries with the same keys before signing.
        paramsMap.put("appid", reportParameter.getAppid());
        paramsMap.put("deviceid", reportParameter.getDeviceId());
        paramsMap.put("openid", reportParameter.getOpenid());
        paramsMap.put("udid", reportParameter.getDeviceId());
        paramsMap.put("os", "android");
        paramsMap.put("version", reportParameter.getLib_version());

        // The map's text form becomes comma-separated key=value pairs, e.g. {os=android, appid=a}
        // gives "os=android,appid=a".
        String paramsText = paramsMap.toString().replace("{","").replace("}", "").
                replace(" ", "");
        String[] paramStr = paramsText.split(",");
        String str = madeUrlSign(paramStr, reportParameter.getAppKey());

        String sign = MD5.getMD5Str(str);

        paramsMap.put("sign", sign);

        return paramsMap;
    }



    /**
     * Example: ["os=android","appid=a"] with key K sorts to "appid=a","os=android" and yields
     * "K0appid=a1os=androidK".
     */
    private static String madeUrlSign(String[] params, String appSecret) {
        // 对参数进行去重和非空判断
        Arrays.sort(params);
        int i = 0;
        StringBuilder encyrptStr = new StringBuilder();
        String oldParam = null;
        encyrptStr.append(appSecret);
        for (String param : params) {
            // Sorting makes equal entries adjacent, so comparing with the previous one drops
            // duplicates; skipped entries do not advance the index.
            if (!TextUtils.isEmpty(param) && !param.equals(oldParam)) {
                oldParam = param.trim();
                encyrptStr.append(i).append(oldParam);
                i++;
            }
        }
        encyrptStr.append(appSecret);
        return encyrptStr.toString();
    }


    /**
     * Each of the six digits is drawn from SecureRandom, so leading zeros are kept.
     */
    public static String createValidate(){
        String AllString = "0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(AllString.length());
            sb.append(AllString.charAt(number) + "");
        }
        return sb.toString();
    }
}
