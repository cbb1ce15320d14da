/*
 * Serves as the single entry point for analytics reporting. Callers get the lazily created shared
 * instance and call init once. After that they pass page data, items, custom events and playback
 * updates through it. Every public reporting method returns silently until init has finished, so
 * earlier calls are dropped rather than queued. Page, item and action data go to ReportDispatcher,
 * and listening sessions go to a PlayRecordReporter owned here. Generic events are turned into
 * JSON and either sent at once or stored for batch sending, and release saves the current record
 * and shuts down the sender and task manager.
 */
package com.pelvolio.report;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvolio.base.util.StringUtils;
import com.pelvolio.opensdk.api.init.model.KaolaActivateData;
import com.pelvolio.opensdk.utils.DateUtil;
import com.pelvolio.report.event.BaseReportEventBean;
import com.pelvolio.report.internal.BatchReportSender;
import com.pelvolio.report.internal.CarInfoReporter;
import com.pelvolio.report.internal.ImmediateReportTask;
import com.pelvolio.report.internal.PlayRecordReporter;
import com.pelvolio.report.internal.PlayRecordStore;
import com.pelvolio.report.internal.ReportConstants;
import com.pelvolio.report.internal.ReportDatabase;
import com.pelvolio.report.internal.ReportDispatcher;
import com.pelvolio.report.internal.ReportTaskManager;
import com.pelvolio.report.model.BatchReportBean;
import com.pelvolio.report.model.ImmediateReportBean;
import com.pelvolio.report.model.ListenRecord;
import com.pelvolio.report.model.ReportItem;
import com.pelvolio.report.model.ReportParams;

import io.reactivex.Single;

public class ReportManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ReportManager instance;

    /**
     * ReportDatabase.openDatabase reads this back through getContext, so it must be set before the
     * database is opened.
     */
    private Context context;

    /**
     * Null until init runs. The methods that use it are guarded by initialized, and release also
     * checks it for null.
     */
    private PlayRecordReporter playRecordReporter;

    public boolean released = false;

    /**
     * init sets this as its very last step, and release leaves it true.
     */
    public boolean initialized = false;

    private ReportManager() {

    }

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }

        return instance;
    }

    public void markReleased() {
        released = true;
    }

    /**
     * The order matters. The context is stored first because openDatabase reads it back. The
     * database and the play-record store are opened before the reporter is built, because its
     * constructor starts a 20-second save timer that writes through the store. initialized is set
     * last so no guarded method runs against half-built state.
     */
    public void init(Context context, String version, String productId, String imsi, String uuid, String appid) {
        this.context = context;
        ReportDatabase.getInstance().openDatabase();
        PlayRecordStore.getInstance().init();
        playRecordReporter = new PlayRecordReporter();
        ReportParams params = CarInfoReporter.createReportParams(version, productId, imsi, uuid, appid);
        ReportDispatcher.getInstance().init(params, playRecordReporter);
        initialized = true;
    }

    public void reportPageData(String json) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportPageData(json);
    }

    public void reportItem(ReportItem itemData) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportItem(itemData);
    }

    /**
     * 上报 激活,车型相关数据
     *
     * @param activateData
     */
    public void reportActivateData(KaolaActivateData activateData) {
        // If the data, its car config or its car info is null, the report is dropped and nothing
        // is sent. The item copies the car fields and the report interval, is stamped with server
        // time and goes straight to the dispatcher.
        if (!initialized) { return; }
        if (activateData == null) { return; }

        KaolaActivateData.CarConfigBean carConfigBean = activateData.getCarConfig();
        KaolaActivateData.CarInfoBean carInfoBean = activateData.getCarInfo();

        if (carConfigBean == null) { return; }
        if (carInfoBean == null) { return; }

        ReportItem itemData = new ReportItem();
        itemData.setAppIdType(carInfoBean.getAppIdType());
        itemData.setCarBrand(carInfoBean.getCarBrand());
        itemData.setCarType(carInfoBean.getCarType());
        itemData.setFirstAppId(carInfoBean.getFirstAppId());
        itemData.setFirstAppIdName(carInfoBean.getFirstAppIdName());
        itemData.setMarketType(carInfoBean.getMarketType());
        itemData.setOem(carInfoBean.getOem());

        itemData.setReportInterval(carConfigBean.getReportInterval());

        // Uses server time from DateUtil, not the device clock.
        long serverTime = DateUtil.getServerTime();
        itemData.setReportTime(serverTime);

        ReportDispatcher.getInstance().reportItem(itemData);
    }

    /**
     * Only the in-memory record changes here. The new position reaches the database on the next
     * periodic save or when release flushes.
     */
    public void reportPlayProgress(long currentPosition, long totalPosition) {
        if (!initialized) { return; }
        playRecordReporter.updatePosition(currentPosition, totalPosition);
    }

    /**
     * The two values are held and applied to the next record passed to startListenRecord, not to
     * the record already playing.
     */
    public void setPlayInfo(String source, String uId) {
        if (!initialized) { return; }
        playRecordReporter.setSessionIds(source, uId);
    }

    public void reportCustomEvent(String json) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportCustomEvent(json);
    }

    public void reportPageEnd(String json) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportPageEnd(json);
    }

    public void reportUserAction(String json) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportUserAction(json);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Events that are null or have an empty event code are dropped. The timely flag is set on the
     * bean before it is turned into JSON, so it appears in the payload. For example, isTimely true
     * gives report_timely "1" and a direct send. False leaves the flag untouched and queues a
     * database insert.
     */
    public void reportEvent(BaseReportEventBean eventBean, boolean isTimely) {
        if (!initialized) { return; }

        if (eventBean == null) { return; }
        if (StringUtils.isEmpty(eventBean.getEventcode())) { return; }

        if (isTimely) {
            eventBean.setReport_timely("1");
        }

        Gson gson = new Gson();
        String json = gson.toJson(eventBean);

        Log.d(ReportConstants.LOG_TAG, "添加数据上报事件.是否立即:" + isTimely + "事件id = " + eventBean.getEventcode() + " json = " + json);

        if (isTimely) { //立即上报的不存数据库
            ImmediateReportBean scheduleBean = new ImmediateReportBean();
            scheduleBean.setType(ReportConstants.TYPE_START);
            scheduleBean.setJson(json);

            ImmediateReportTask immediateReportTask = new ImmediateReportTask(scheduleBean);
            immediateReportTask.execute();
        } else {
            //先存数据库
            BatchReportBean reportScheduleMessage = new BatchReportBean<>();
            reportScheduleMessage.setType(ReportConstants.TYPE_START);

            Single<Long> single = ReportDatabase.getInstance().insertRecord(json);
            reportScheduleMessage.setData(single);
            BatchReportSender.getInstance().addReport(reportScheduleMessage);
        }
    }

    /**
     * The reporter sends an end event for any previous record that has an audio id. It then sends
     * a start event for this record.
     */
    public void startListenRecord(ListenRecord record) {
        if (!initialized) { return; }
        playRecordReporter.setListenRecord(record);
    }

    /**
     * The message is always stored on the record. Only isComplete true sends the end event and
     * clears the record.
     */
    public void endListenRecord(String msg, boolean isComplete) {
        if (!initialized) { return; }
        //收听记录 stop接口
        playRecordReporter.finishRecord(msg, isComplete);
    }

    public void reportPageEndData(String json) {
        if (!initialized) { return; }
        ReportDispatcher.getInstance().reportPageEndData(json);
    }

    /**
     * Saves the current record once more and stops its timer before the sender and task manager
     * are released. initialized stays true, so later reporting calls still get past the guard.
     */
    public void release() {
        if (!initialized) { return; }
        Log.d(ReportConstants.LOG_TAG, "数据上报 release");
        if (playRecordReporter != null) { playRecordReporter.flushAndStop(); }
        BatchReportSender.getInstance().release();
        ReportTaskManager.getInstance().release();
    }

}
