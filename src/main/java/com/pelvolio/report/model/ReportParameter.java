/*
 * Holds the base identifiers for reporting. InitUtil.init builds it from the device, app, open,
 * user and library version values. That method never sets appKey or appType, so they stay null
 * there. uid can change later through ReportParameterManager.setUid, which edits this same
 * instance.
 */
package com.pelvolio.report.model;

/**
 * 数据上报的基本参数, 由 ReportHelper.init 传入
 */
public class ReportParameter {

    private String appid;
    private String appKey;
    private String appType;
    private String deviceId;
    private String openid;
    private String uid;
    private String lib_version;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * appType has a setter but no getter.
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLib_version() {
        return lib_version;
    }

    public void setLib_version(String lib_version) {
        this.lib_version = lib_version;
    }
}
