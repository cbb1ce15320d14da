/*
 * Collects the shared string and integer constants of the reporting code. These include request
 * parameter and report field keys, service URLs and paths, database read limits, task type codes,
 * event codes and the coded string values placed in report fields. Each is a plain literal whose
 * meaning is fixed only by how callers use it, for example ReportHelper tagging immediate events
 * with REPORT_EVENT_RIGHT_NOW.
 */
package com.pelvolio.report.util;

public class ReportConstants {

    /******************************** 默认参数设置  ********************************************************/

    public static final String SIGN = "sign"; //验签

    /**
     * Request parameter names; several repeat values of the KEY_ constants below, for example
     * APP_ID and KEY_APPID are both appid.
     */
    public static final String OPEN_ID = "openid";
    public static final String APP_ID = "appid";
    public static final String APP_KEY = "appkey";
    public static final String DEVICE_ID = "deviceid";
    public static final String OS = "os"; //操作系统
    public static final String CHANNEL = "channel"; //渠道
    public static final String PACKAGE_NAME = "packagename"; //包名
    public static final String OS_NAME = "android"; //ios  为 ios 其他为 android
    public static final String USER_ID = "uid"; //用户 ID
    public static final String VERSION = "version"; //移动端版本号
    public static final String SDK_VERSION = "sdkversion"; //sdk版本号
    public static final String LAT = "lat"; //纬度信息
    public static final String LNG = "lng"; //经度信息
    public static final String TOKEN = "token"; //用户 token
    public static final String UDID = "udid";
    public static final String REPORT_TAG = "report_tag";


    /******************************** 网络配置  ********************************************************/
    public static final String REPORT_BASE_URL = "https://msg.reportservice.example/";
    /**
     * Unlike REPORT_BASE_URL, this base has no trailing slash; GET_CAR_INFO starts with one, and
     * Retrofit resolves such a path from the host root.
     */
    public static final String CAR_INFO_BASE_URL = "https://open.reportservice.example";
    public static final String GET_CAR_INFO = "/v2/app/carInfo";
    /**
     * READ_DATE_BASE_MAX_TIMER is 10*60 = 600, ten times READ_DATE_BASE_TIMER;
     * READ_DATA_BASE_MAX_COUNT is 10.
     */
    public static final int READ_DATE_BASE_TIMER = 60;
    public static final int READ_DATE_BASE_MAX_TIMER = 10*60;
    public static final int READ_DATA_BASE_MAX_COUNT = 10;
    /********************************************************************************/

    public static final int TASK_TYPE_INSERT = 1;
    /**
     * Task codes (1 insert, 2 send, 3 delete) and upload codes (1 and 2) reuse the same numbers,
     * so the two sets must not be mixed. ReportHelper puts TASK_TYPE_INSERT on a ReportTask and
     * UPLOAD_TASK_TYPE_NORMAL on a ReportBean, and PlayReportManager tags its saved ConfigData
     * with UPLOAD_TASK_TYPE_NORMAL.
     */
    public static final int TASK_TYPE_SEND_DATA = 2;
    public static final int TASK_TYPE_DELETE = 3;
    public static final int UPLOAD_TASK_TYPE_NORMAL = 1; //发送到普通的接口
    public static final int UPLOAD_TASK_TYPE_BY_DATA_BASE = 2;

    /******************************** 事件 ************************************************************/
    public static final String EVENT_ID_START = "100010";//开始事件
    /**
     * Like the start code above, these are string event codes for a bean's eventcode; addEvent
     * drops any event whose code is empty.
     */
    public static final String EVENT_ID_BUFFER_START = "300030";//缓冲开始事件
    public static final String EVENT_ID_BUFFER_END = "300022";//缓冲结束事件
    public static final String EVENT_ID_UPDATE = "100005"; //更新事件
    public static final String EVENT_ID_LISTEN_START = "100013";//开始听事件
    public static final String EVENT_ID_LISTEN_END = "101010";//结束听事件
    public static final String EVENT_ID_REQUEST_ERROR = "992000"; //服务异常
    public static final String EVENT_ID_CRASH = "999999"; //应用错误
    public static final String EVENT_ID_AUDIO_SEARCH = "100022";//音频搜索事件


    //统一对外暴露 key
    public static final String KEY_APPID = "appid";
    /**
     * Field names for report payloads, kept together as one set of public keys.
     */
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_UID = "uid";
    public static final String KEY_EVENT = "eventcode";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_LON = "lon";
    public static final String KEY_LAT = "lat";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_PAGE = "page";
    public static final String KEY_OS = "os";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_APP_VERSION2 = "app_version2";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_LIB_VERSION = "lib_version";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_ACTION_ID = "action_id";
    public static final String KEY_WIFI = "wifi";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_CAR_ID = "car_id";
    public static final String KEY_MARKET_TYPE = "market_type";
    public static final String KEY_APPID_TYPE = "appid_type";
    public static final String KEY_OEM = "oem";
    public static final String KEY_CAR_BRAND = "car_brand";
    public static final String KEY_CAR_TYPE = "car_type";
    public static final String KEY_SCREEN_DIRECTION = "screen_direction";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PLAY_ID = "playid";

    public static final String VALUE_OS_ANDROID = "android";
    public static final String BLANK_STR = "";

    //是在线还是假在线播放
    public static final String PLAY_TYPE_OFF_LINE = "0";
    /**
     * These and the following codes are strings, not ints, so they are stored and compared as
     * text.
     */
    public static final String PLAY_TYPE_ON_LINE = "1";

    //播放结束原因
    public static final String PLAY_CHANGE_BY_AUTO = "1"; //自动播放
    public static final String PLAY_CHANGE_BY_OTHER = "2"; //手动切歌

    //播放开始位置
    public static final String POSITION_INNER_APP = "1"; //应用内部
    public static final String POSITION_OUT_APP = "2"; //应用外部

    //点击位置
    public static final String COTENT_BY_AUDIO = "1";  // 音频首页
    public static final String COTENT_BY_SEARCH = "2";  // 搜索触发
    public static final String COTENT_BY_OTHER = "3";  // 其他

    //运营商
    public static final String CARRIER_UN_KNOW = "0";
    /**
     * Carrier codes run from 0 to 3, with 0 for CARRIER_UN_KNOW.
     */
    public static final String CARRIER_YIDONG = "1";
    public static final String CARRIER_LIANTONG = "2";
    public static final String CARRIER_DIANXIN = "3";

    //是否为首次音乐点播
    public static final String FIRST_LISTEN = "1";

    //qq 音乐 code
    public static final String QQ_API_AUDIO_ID = "qqapi";
    public static final String QQ_RADIO_AUDIO_ID = "qqradio";

    public static final int UPDATE_REPORT_INFO_MAX_DAY = 7;  //车机配置信息更新间隔(天)
    public static final int REPORT_EVENT_NORMAL = 0; //普通计数
    /**
     * addEvent appends this to an empty string, so an immediate event carries report_timely "1";
     * REPORT_EVENT_NORMAL is 0.
     */
    public static final int REPORT_EVENT_RIGHT_NOW = 1; //立即发送
}
