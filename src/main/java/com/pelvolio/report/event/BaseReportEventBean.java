/*
 * Collects the fields common to every uploaded event and snapshots them when the event is built.
 * The constructor stamps the time and copies app, user, location, page, play and car values from
 * the ReportParameterManager singleton. Subclasses add their own fields and set the event code,
 * and the setters let callers override the timing mode and play id afterwards.
 */
package com.pelvolio.report.event;

import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;
import com.pelvolio.report.util.ReportConstants;
import com.pelvolio.report.util.ReportParameterManager;

/**
 * 上报事件. 字段名即上报 json 的 key(见 ReportConstants.KEY_*), 公共字段在创建事件时
 * 从 ReportParameterManager 取当时的值
 */
public class BaseReportEventBean {

    private String eventcode;
    private String timestamp;
    /**
     * Stored as the string form of the constant, like every field in this class.
     */
    private String report_timely = ReportConstants.REPORT_EVENT_NORMAL + "";

    private String appid;
    private String uid;
    private String openid;
    private String lib_version;
    private String os = ReportConstants.VALUE_OS_ANDROID;
    private String lat;
    private String lon;
    private String page;
    private String playid;

    private String market_type;
    private String appid_type;
    private String oem;
    private String car_brand;
    private String car_type;

    public BaseReportEventBean() {
        // Milliseconds at creation time, not at upload, so a queued event keeps its original time.
        timestamp = String.valueOf(System.currentTimeMillis());
        ReportParameterManager manager = ReportParameterManager.getInstance();
        ReportParameter parameter = manager.getReportParameter();
        // Without a report parameter or car parameter, those fields stay null, while location,
        // page and play id are read regardless.
        if (parameter != null) {
            appid = parameter.getAppid();
            uid = parameter.getUid();
            openid = parameter.getOpenid();
            lib_version = parameter.getLib_version();
        }
        lat = manager.getLat();
        lon = manager.getLon();
        page = manager.getPage();
        playid = manager.getPlayId();
        ReportCarParameter carParameter = manager.getReportCarParameter();
        if (carParameter != null) {
            market_type = carParameter.getMarketType();
            appid_type = carParameter.getAppIdType();
            oem = carParameter.getOem();
            car_brand = carParameter.getCarBrand();
            car_type = carParameter.getCarType();
        }
    }

    public String getEventcode() {
        return eventcode;
    }

    public void setEventcode(String eventcode) {
        this.eventcode = eventcode;
    }

    public void setReport_timely(String report_timely) {
        this.report_timely = report_timely;
    }

    public void setPlayid(String playid) {
        this.playid = playid;
    }
}
