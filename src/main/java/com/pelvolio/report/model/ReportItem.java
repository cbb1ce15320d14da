/*
 * Carries the ReportDispatcher side's car parameters. Gson stores them in config row 2 and
 * ReportDispatcher.init reads them back. Only reportInterval and reportTime have getters; the car
 * identity fields leave only through Gson.
 */
package com.pelvolio.report.model;

/**
 * 车机参数, 来自激活或云端配置(/v2/app/carInfo). 以 json 存为 id 为 2 的配置, 下次启动时用于 7 天更新判断
 */
public class ReportItem {

    private String appIdType;
    private String carBrand;
    private String carType;
    private String firstAppId;
    private String firstAppIdName;
    private String marketType;
    private String oem;
    //上报间隔(秒)
    private int reportInterval;
    //取得参数时的服务器时间(毫秒)
    private long reportTime;

    public void setAppIdType(String appIdType) {
        this.appIdType = appIdType;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setFirstAppId(String firstAppId) {
        this.firstAppId = firstAppId;
    }

    public void setFirstAppIdName(String firstAppIdName) {
        this.firstAppIdName = firstAppIdName;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    /**
     * ReportTaskManager.start uses this only when it is above 0 and at most TEN_MINUTES_SECONDS;
     * otherwise it keeps ONE_MINUTE_SECONDS.
     */
    public int getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }
}
