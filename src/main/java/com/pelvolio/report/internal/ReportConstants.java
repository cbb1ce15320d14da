/*
 * Holds the shared constants of the reporting code: the log tag, endpoint and header strings,
 * event codes, JSON parameter keys, string values, and small counts and limits. In the code shown,
 * LOG_TAG tags every log line, and TYPE_START marks the beans ReportManager builds for both
 * immediate and batch sending. TYPE_END marks the beans built by ReportDatabase.queryRecords, and
 * TEN caps how many stored rows one query reads. REPORT_INTERVAL_DAYS sets the number of days
 * CarInfoReporter waits between car-info reports.
 */
package com.pelvolio.report.internal;

public class ReportConstants {

    public static final String LOG_TAG = "report_tag";

    public static final String BASE_URL = "http://report.example/";
    public static final String SDK_NAME = "ReportSDK";
    /**
     * Built from the header prefix plus SDK_NAME, so renaming SDK_NAME changes this header value
     * too.
     */
    public static final String DOMAIN_NAME_HEADER = "Domain-Name:" + SDK_NAME;

    //公共参数上报接口
    public static final String CAR_INFO_PATH = "/v2/app/carInfo";
    //一分钟的时间
    public static final int ONE_MINUTE_SECONDS = 60;
    //十分钟的时间
    public static final int TEN_MINUTES_SECONDS = 60 * 10;
    //十条数据
    public static final int TEN = 10;
    //类型
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_THREE = 3;

    //模式一
    public static final int MODE_ONE = 1;
    //模式二
    public static final int MODE_TWO = 2;

    public static final String CODE_NORMAL = "100010";
    public static final String CODE_PLAY = "300030";
    public static final String CODE_PAGE = "300022";
    public static final String CODE_LISTEN = "100005";
    public static final String CODE_CAR = "100013";
    public static final String CODE_SYSTEM = "101010";
    public static final String CODE_DEFAULT = "992000";
    public static final String CODE_UNKNOWN = "999999";
    public static final String CODE_EXTRA = "100022";

    /*******************    通用参数设置   *********************/
    public static final String PARAM_APPID = "appid";
    public static final String PARAM_IMSI = "imsi";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_EVENTCODE = "eventcode";
    public static final String PARAM_TIMESTAMP = "timestamp"; //当前上报时间戳
    public static final String PARAM_LON = "lon"; //经度
    public static final String PARAM_LAT = "lat"; //纬度
    public static final String PARAM_OPENID = "openid";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_OS = "os";
    public static final String PARAM_SCREEN_HEIGHT = "screen_height";
    public static final String PARAM_SCREEN_WIDTH = "screen_width";
    public static final String PARAM_OS_VERSION = "os_version";
    public static final String PARAM_APP_VERSION2 = "app_version2";
    public static final String PARAM_APP_VERSION = "app_version";
    public static final String PARAM_LIB_VERSION = "lib_version";
    public static final String PARAM_SESSIONID = "sessionid";
    public static final String PARAM_ACTION_ID = "action_id";
    public static final String PARAM_WIFI = "wifi";
    public static final String PARAM_NETWORK_TYPE = "network_type";
    public static final String PARAM_CARRIER = "carrier";
    public static final String PARAM_CAR_ID = "car_id";
    public static final String PARAM_MARKET_TYPE = "market_type";
    public static final String PARAM_APPID_TYPE = "appid_type";
    public static final String PARAM_OEM = "oem";
    public static final String PARAM_CAR_BRAND = "car_brand";
    public static final String PARAM_CAR_TYPE = "car_type";
    public static final String PARAM_SCREEN_DIRECTION = "screen_direction";
    public static final String PARAM_MANUFACTURER = "manufacturer";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_PLAYID = "playid";

    public static final String OS_ANDROID = "android";

    public static final String EMPTY = "";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE_A = "1";
    public static final String VALUE_ONE_B = "1";
    public static final String VALUE_TWO_A = "2";
    public static final String VALUE_ONE_C = "1";
    public static final String VALUE_TWO_B = "2";
    public static final String VALUE_ONE_D = "1";
    public static final String VALUE_TWO_C = "2";

    public static final String VALUE_THREE_A = "3";
    public static final String VALUE_ZERO_B = "0";
    public static final String VALUE_ONE_E = "1";
    public static final String VALUE_TWO_D = "2";
    public static final String VALUE_THREE_B = "3";
    public static final String VALUE_ONE_F = "1";
    //QQ 渠道
    public static final String SOURCE_QQAPI = "qqapi";
    public static final String SOURCE_QQRADIO = "qqradio";

    //七天
    public static final int REPORT_INTERVAL_DAYS = 7;

    public static final int ZERO = 0;
    public static final int ONE = 1;

}
