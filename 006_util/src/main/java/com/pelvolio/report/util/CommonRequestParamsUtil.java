package com.pelvolio.report.util;

import android.text.TextUtils;
import android.util.Log;

import com.pelvolio.base.util.MD5;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.model.ReportParameter;

import java.util.Arrays;
import java.util.HashMap;

public class CommonRequestParamsUtil {

    public static HashMap<String, String> getAllParams() {
       return getAllParams(null);
    }

    public static HashMap<String, String> getAllParams( HashMap<String, String> bodyParameter ) {
        HashMap<String, String> all = new HashMap<>();
        if ( bodyParameter != null ) {
            all.putAll( bodyParameter );
        }
        ReportParameter reportParameter = ReportParameterManager.getInstance().getReportParameter();
        all.put( "appid", reportParameter.getAppid() );
        all.put( "deviceid", reportParameter.getDeviceId() );
        all.put( "openid", reportParameter.getOpenid() );
        all.put( "os", "android" );
        all.put( "packagename", ReportHelper.getInstance().getContext().getPackageName() );
        Log.d( "report_tag", "appkey = " + ( TextUtils.isEmpty( reportParameter.getAppKey() ) ? "empty" : "***" ) );
        all.put( "sign", MD5.getMD5Str( madeUrlSign(
                all.toString().replace( "{", "" )
                        .replace( "}", "" )
                        .replace( " ", "" )
                        .split( "," )
                , reportParameter.getAppKey()) ) );
        all.put( "udid", reportParameter.getDeviceId() );
        all.put( "version", reportParameter.getLib_version() );
        return all;
    }

    private static String madeUrlSign( String[] urlParameters, String appSecret ) {
        Arrays.sort( urlParameters );
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append( appSecret );
        int i = 0;
        String temp_value = null;
        for ( String u : urlParameters ) {
            if ( !TextUtils.isEmpty( u ) && !u.equals( temp_value ) ) {
                temp_value = u.trim();
                stringBuilder.append( i++ ).append( temp_value );
            }
        }
        return stringBuilder.append( appSecret ).toString();
    }
}
