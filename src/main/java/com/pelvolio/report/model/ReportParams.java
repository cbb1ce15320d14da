/*
 * Carries five init values that have setters only. ReportDispatcher.init keeps the instance in
 * reportParams, and this class offers no getter to read the values back.
 */
package com.pelvolio.report.model;

/**
 * ReportManager.init 传入的基本参数, 由 ReportDispatcher 保存
 */
public class ReportParams {

    private String productId;
    private String imsi;
    private String appId;
    private String packageName;
    private String sdkVersion;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
