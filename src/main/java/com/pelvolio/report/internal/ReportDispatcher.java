/*
 * Keeps the reporting state for one launch in a singleton: the init parameters, the car parameters
 * read back from config row 2, a random session id and a first-play flag. init must run after
 * PlayRecordStore.init, since readConfig reads through that store. It then orders its steps so
 * that the timer starts with the restored car parameters, and the pending record is replayed only
 * once ReportManager accepts events. Every report entry point funnels its json into addReport,
 * which queues a task for BatchReportSender rather than writing directly.
 */
package com.pelvolio.report.internal;

import com.google.gson.Gson;
import com.pelvolio.report.ReportManager;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.model.BatchReportBean;
import com.pelvolio.report.model.ListenRecord;
import com.pelvolio.report.model.ReportItem;
import com.pelvolio.report.model.ReportParams;

import java.util.UUID;

/**
 * 保存上报的参数和车机参数, 并把 ReportManager 收到的 json 事件放入待上报队列
 */
public class ReportDispatcher {

    private static final long ID_RECORD = 1L;
    private static final long ID_ITEM = 2L;
    //配置库中车机参数那一行的类型
    private static final int TYPE_ITEM = 2;

    private static ReportDispatcher instance;

    private ReportParams reportParams;
    private ReportItem reportItem;
    //本次启动的会话 id
    private String sessionId;
    private String playId;
    private boolean firstPlay;

    private ReportDispatcher() {
    }

    public static ReportDispatcher getInstance() {
        if (instance == null) {
            synchronized (ReportDispatcher.class) {
                if (instance == null) {
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 保存参数, 恢复上次保存的车机参数, 开始定时上报, 按需请求车机参数,
     * 最后恢复上次未结束的收听记录并为它补发结束听事件
     */
    public void init(ReportParams params, PlayRecordReporter playRecordReporter) {
        reportParams = params;
        // A new UUID is made on each init call, so each launch gets a distinct session id.
        sessionId = UUID.randomUUID().toString();
        // Reset here so that isFirstPlay answers true once more after each init.
        firstPlay = true;
        // This must come before start() below, because ReportTaskManager.start takes its interval
        // from getReportItem. If row 2 is absent, reportItem is null and the default interval
        // applies.
        reportItem = readConfig(ID_ITEM, ReportItem.class);
        ReportTaskManager.getInstance().start();
        CarInfoReporter.reportCarInfo();
        //结束听事件要经过 ReportManager.reportEvent, 它在初始化完成前不受理事件
        ReportManager.getInstance().initialized = true;
        // A missing row 1 gives null, and resetRecord receives that null as is.
        playRecordReporter.resetRecord(readConfig(ID_RECORD, ListenRecord.class));
    }

    private <T> T readConfig(long id, Class<T> clazz) {
        ConfigData configData = PlayRecordStore.getInstance().readRecord(id);
        // A missing row yields null without calling Gson; malformed stored json makes Gson throw
        // JsonSyntaxException out of the caller.
        return configData == null ? null : new Gson().fromJson(configData.getJson(), clazz);
    }

    public ReportItem getReportItem() {
        return reportItem;
    }

    /**
     * 保存到配置库(下次启动时用于 7 天更新判断), 并按新的上报间隔重新计时
     */
    public void reportItem(ReportItem itemData) {
        ConfigData configData = new ConfigData(ID_ITEM, TYPE_ITEM, new Gson().toJson(itemData));
        // With no scheduler set, the write completes on this thread before reportItem changes. The
        // row id it emits is discarded.
        PlayRecordStore.getInstance().saveRecord(configData).subscribe(aLong -> {
        });
        reportItem = itemData;
        // restart reschedules only if a timer is already running, so a call before init's start()
        // does not begin timing.
        ReportTaskManager.getInstance().restart();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 本次启动后的第一次收听返回 true, 之后返回 false
     */
    public boolean isFirstPlay() {
        // Reading the flag clears it, so only the first caller after init gets true. For example,
        // three calls return true, false, false.
        if (firstPlay) {
            firstPlay = false;
            return true;
        }
        return false;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * The five report methods here all pass their json to addReport unchanged, so these events
     * differ only in their json content.
     */
    public void reportPageData(String json) {
        addReport(json);
    }

    public void reportCustomEvent(String json) {
        addReport(json);
    }

    public void reportPageEnd(String json) {
        addReport(json);
    }

    public void reportUserAction(String json) {
        addReport(json);
    }

    public void reportPageEndData(String json) {
        addReport(json);
    }

    /**
     * 和非立即上报的事件一样: 先存数据库, 再交给 BatchReportSender
     */
    private void addReport(String json) {
        // The task is tagged TYPE_START, and the Single from ReportDatabase.insertRecord travels
        // inside it rather than being subscribed here.
        BatchReportBean<Long> report = new BatchReportBean<>();
        report.setType(ReportConstants.TYPE_START);
        report.setData(ReportDatabase.getInstance().insertRecord(json));
        BatchReportSender.getInstance().addReport(report);
    }
}
