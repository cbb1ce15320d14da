/*
 * Holds car parameters as a Gson bean that ReportParameterManager stores in config row 2. InitUtil
 * reads systemTime from it to decide whether to refresh.
 */
package com.pelvolio.report.model;

/**
 * 车机参数, 来自云端配置(/v2/app/carInfo)或应用设置
 */
public class ReportCarParameter {

    private String appIdType;
    private String carBrand;
    private String carType;
    private String firstAppId;
    private String firstAppIdName;
    private String marketType;
    private String oem;
    //上报间隔(秒)
    private int timer;
    //取得配置时的服务器时间(毫秒), 用于 7 天更新判断
    private long systemTime;

    public String getAppIdType() {
        return appIdType;
    }

    public void setAppIdType(String appIdType) {
        this.appIdType = appIdType;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * firstAppId and firstAppIdName have setters only; they reach the stored json through Gson,
     * but no getter reads them.
     */
    public void setFirstAppId(String firstAppId) {
        this.firstAppId = firstAppId;
    }

    public void setFirstAppIdName(String firstAppIdName) {
        this.firstAppIdName = firstAppIdName;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public long getSystemTime() {
        return systemTime;
    }

    /**
     * InitUtil fills this with Long.parseLong of the server time string; a non-numeric value
     * throws there, before this setter runs.
     */
    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }
}
