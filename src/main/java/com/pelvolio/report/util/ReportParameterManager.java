/*
 * Keeps the shared values that events read when they are built: base parameters, car parameters
 * restored from config row 2, location, page, play id, app start type and a first-listen flag.
 * init must run after ConfigDBHelper.init, since readConfig goes through it. It reads the car
 * parameters before InitUtil.initCarInfo checks them, and replays the pending play only after
 * ReportHelper accepts events. setReportCarParameter writes row 2 synchronously, then replaces the
 * field and restarts the timer.
 */
package com.pelvolio.report.util;

import com.google.gson.Gson;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.model.PlayReportParameter;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;

/**
 * 保存事件的公共参数, 事件创建时从这里取
 */
public class ReportParameterManager {

    //配置库中车机参数那一行的类型
    private static final int TYPE_CAR_PARAMETER = 2;

    private static ReportParameterManager reportParameterManager;

    private ReportParameter mReportParameter;
    private ReportCarParameter mReportCarParameter;
    private String mLat;
    private String mLon;
    private String mPage;
    private String mPlayId;
    private String mAppStartType;
    private boolean isFirstListen;

    private ReportParameterManager() {
    }

    public static ReportParameterManager getInstance() {
        if (reportParameterManager == null) {
            synchronized (ReportParameterManager.class) {
                if (reportParameterManager == null) {
                    reportParameterManager = new ReportParameterManager();
                }
            }
        }
        return reportParameterManager;
    }

    /**
     * 保存参数, 恢复上次保存的车机参数, 开始定时上报, 按需请求车机参数,
     * 最后恢复上次未结束的播放并为它补发结束听事件
     */
    public void init(ReportParameter reportParameter, PlayReportManager playReportManager) {
        mReportParameter = reportParameter;
        // Reset on each init, so isFirstListen answers true once more.
        isFirstListen = true;
        // This must precede InitUtil.initCarInfo below, which reads this field. A null here makes
        // it request new car info at once.
        mReportCarParameter = readConfig(ConfigDBHelper.ID_CAR, ReportCarParameter.class);
        ReportTimerManager.getInstance().start();
        // The request runs on the io scheduler, so new car parameters may arrive through
        // ReportHelper after init has returned.
        InitUtil.initCarInfo();
        //结束听事件要经过 ReportHelper.addEvent, 它在初始化完成前不受理事件
        ReportHelper.getInstance().isInitSuccess = true;
        // A missing row 1 gives null, and initPlayReportParameter receives that null as is.
        playReportManager.initPlayReportParameter(readConfig(ConfigDBHelper.ID_PLAY, PlayReportParameter.class));
    }

    private <T> T readConfig(long id, Class<T> clazz) {
        ConfigData configData = ConfigDBHelper.getInstance().readData(id);
        // A missing row yields null without calling Gson; malformed stored json makes Gson throw
        // JsonSyntaxException.
        return configData == null ? null : new Gson().fromJson(configData.getJson(), clazz);
    }

    public ReportParameter getReportParameter() {
        return mReportParameter;
    }

    public void setUid(String uid) {
        // Edits the shared ReportParameter in place, so init must have run; before it,
        // mReportParameter is null.
        mReportParameter.setUid(uid);
    }

    public ReportCarParameter getReportCarParameter() {
        return mReportCarParameter;
    }

    /**
     * 保存到配置库(下次启动时用于 7 天更新判断), 并按新的上报间隔重新计时
     */
    public void setReportCarParameter(ReportCarParameter reportCarParameter) {
        ConfigData configData = new ConfigData(ConfigDBHelper.ID_CAR, TYPE_CAR_PARAMETER, new Gson().toJson(reportCarParameter));
        // With no scheduler set, row 2 is written on this thread before the field and timer
        // change; the emitted row id is dropped.
        ConfigDBHelper.getInstance().insertData(configData).subscribe(aLong -> {
        });
        mReportCarParameter = reportCarParameter;
        ReportTimerManager.getInstance().restart();
    }

    public String getLat() {
        return mLat;
    }

    public void setLat(String lat) {
        mLat = lat;
    }

    public String getLon() {
        return mLon;
    }

    public void setLon(String lon) {
        mLon = lon;
    }

    public String getPage() {
        return mPage;
    }

    public void setPage(String page) {
        mPage = page;
    }

    public String getPlayId() {
        return mPlayId;
    }

    public void setPlayId(String playId) {
        mPlayId = playId;
    }

    public void setAppStartType(String appStartType) {
        mAppStartType = appStartType;
    }

    /**
     * APP 启动类型, 写入开始听事件的 remarks1
     */
    public String getStartFirst() {
        // Returns the value given to setAppStartType, which is null until that is called.
        return mAppStartType;
    }

    /**
     * 本次启动后的第一次收听返回 true, 之后返回 false
     */
    public boolean isFirstListen() {
        // The first call after init returns true and clears the flag. For example, three calls
        // give true, false, false.
        if (isFirstListen) {
            isFirstListen = false;
            return true;
        }
        return false;
    }
}
