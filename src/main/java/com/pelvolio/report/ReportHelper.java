/*
 * Acts as the single process-wide entry point for event reporting. init sets up the report and
 * config databases, a new PlayReportManager and the base parameters in ReportParameterManager,
 * then sets isInitSuccess. Every setter, event method and release returns silently until that flag
 * is set, so calls made before init are lost, not queued. addEvent serializes an event with Gson
 * and either uploads it at once through ReportUploadTask or stores it via ReportDBHelper and
 * queues an insert task on ReportTaskHelper. Playback calls are forwarded to the
 * PlayReportManager, which sends its own start and end events back through addEvent.
 */
package com.pelvolio.report;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvolio.base.util.StringUtils;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.event.BaseReportEventBean;
import com.pelvolio.report.model.PlayReportParameter;
import com.pelvolio.report.model.ReportBean;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;
import com.pelvolio.report.model.ReportTask;
import com.pelvolio.report.util.ConfigDBHelper;
import com.pelvolio.report.util.InitUtil;
import com.pelvolio.report.util.PlayReportManager;
import com.pelvolio.report.util.ReportConstants;
import com.pelvolio.report.util.ReportDBHelper;
import com.pelvolio.report.util.ReportParameterManager;
import com.pelvolio.report.util.ReportTaskHelper;
import com.pelvolio.report.util.ReportTimerManager;
import com.pelvolio.report.util.ReportUploadTask;

public class ReportHelper {

    private Context mContext;

    private static ReportHelper reportHelper;
    private PlayReportManager playReportManager;
    /**
     * Set only by initBySdk; nothing in this class resets it.
     */
    public boolean isUseBySDK = false;
    public boolean isInitSuccess = false;

    private ReportHelper() {

    }

    /**
     * Lazily creates the shared instance, taking the lock only while the instance is still null.
     */
    public static ReportHelper getInstance() {
        if (reportHelper == null) {
            synchronized (ReportHelper.class) {
                if (reportHelper == null) {
                    reportHelper = new ReportHelper();
                }
            }
        }
        return reportHelper;
    }

    public void initBySdk() {
        isUseBySDK = true;
    }

    /**
     * Builds the base parameters from the raw ids with InitUtil.init; otherwise this follows the
     * same steps as init(Context, ReportParameter). The databases are set up before
     * PlayReportManager is created because that manager saves and deletes its playback row through
     * ConfigDBHelper, and its constructor starts the 20-second save timer.
     */
    public void init(Context context, String deviceId, String appid, String openid, String uid, String lib_version) {
        this.mContext = context;
        //初始化数据库
        ReportDBHelper.getInstance().init();

        ConfigDBHelper.getInstance().init();

        playReportManager = new PlayReportManager();
        //设置基本参数
        ReportParameterManager.getInstance().init(InitUtil.init(deviceId, appid, openid, uid, lib_version), playReportManager);

        // Set last so the guarded methods stay no-ops until every step above has run; a later init
        // call replaces playReportManager with a newly constructed one.
        isInitSuccess = true;
    }

    /**
     * Same sequence as the other init, for callers that already hold a ReportParameter.
     */
    public void init(Context context, ReportParameter reportParameter) {
        mContext = context;
        ReportDBHelper.getInstance().init();
        ConfigDBHelper.getInstance().init();
        playReportManager = new PlayReportManager();
        ReportParameterManager.getInstance().init(reportParameter, playReportManager);
        isInitSuccess = true;
    }

    /**
     * 初始化 uid
     *
     * @param uid
     */
    public void initUid(String uid) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setUid(uid);
    }


    /**
     * 设置车机参数信息
     *
     * @param reportCarParameter
     */
    public void setCarParameter(ReportCarParameter reportCarParameter) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setReportCarParameter(reportCarParameter);
    }

    /**
     * 设置车机参数信息
     *
     * @param resultBean
     */
    public void setCarParameter(CarInfoData.ResultBean resultBean) {
        if (!isInitSuccess) {
            return;
        }
        if (resultBean == null) {
            return;
        }
        final CarInfoData.ResultBean.CarConfigBean carConfig = resultBean.getCarConfig();
        final CarInfoData.ResultBean.CarInfoBean carInfo = resultBean.getCarInfo();

        // Both parts are needed: car info supplies the identity fields and car config only the
        // report interval, which becomes the timer value; with either missing, the stored car
        // parameter is left unchanged.
        if (carConfig == null || carInfo == null) {
            return;
        }

        ReportCarParameter reportCarParameter = new ReportCarParameter();

        reportCarParameter.setAppIdType(carInfo.getAppIdType());
        reportCarParameter.setCarBrand(carInfo.getCarBrand());
        reportCarParameter.setCarType(carInfo.getCarType());
        reportCarParameter.setFirstAppId(carInfo.getFirstAppId());
        reportCarParameter.setFirstAppIdName(carInfo.getFirstAppIdName());
        reportCarParameter.setMarketType(carInfo.getMarketType());
        reportCarParameter.setOem(carInfo.getOem());
        reportCarParameter.setTimer(carConfig.getReportInterval());

        ReportParameterManager.getInstance().setReportCarParameter(reportCarParameter);
    }

    public void setPlayPosition(long position, long totalLength) {
        if (!isInitSuccess) {
            return;
        }
        // Ignored by PlayReportManager when no play is current; the values reach the config
        // database at the next 20-second save or on release.
        playReportManager.setPosition(position, totalLength);
    }

    public void setSearchAudioPlayCallBack(String from, String playCallback) {
        if (!isInitSuccess) {
            return;
        }
        // The two values wait in PlayReportManager and are attached only to the next play started
        // through addStartListenReport.
        playReportManager.setSearchPlayCallBack(from, playCallback);
    }

    public void setLat(String lat) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setLat(lat);
    }

    public void setLon(String lon) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setLon(lon);
    }

    public void setPage(String page) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setPage(page);
    }

    /**
     * Returns the context from the most recent init, or null before any init.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 新增数据上报事件
     *
     * @param eventBean           事件
     * @param isSendEventRightNow true：立即发送
     */
    public void addEvent(BaseReportEventBean eventBean, boolean isSendEventRightNow) {
        // An event is dropped silently when reporting is not initialized, when the bean is null,
        // or when its event code is empty.
        if (!isInitSuccess) {
            return;
        }
        if (eventBean == null) {
            return;
        }
        if (StringUtils.isEmpty(eventBean.getEventcode())) {
            return;
        }
        //判断是否需要立即上报
        if (isSendEventRightNow) {
            // Marks the payload itself as urgent: REPORT_EVENT_RIGHT_NOW is 1, so report_timely
            // becomes the string "1" before serialization.
            eventBean.setReport_timely(ReportConstants.REPORT_EVENT_RIGHT_NOW + "");
        }
        final String json = new Gson().toJson(eventBean);
        Log.d(ReportConstants.REPORT_TAG, "添加数据上报事件.是否立即:" + isSendEventRightNow + "事件id = " + eventBean.getEventcode() + " json = " + json);
        // Immediate events skip the database and go out as a one-item ReportBean of normal upload
        // type.
        if (isSendEventRightNow) {
            //type 用普通的
            final ReportBean reportBean = new ReportBean();
            reportBean.setType(ReportConstants.UPLOAD_TASK_TYPE_NORMAL);
            reportBean.addData(json);
            //立即执行上报任务
            new ReportUploadTask(reportBean).report();
        } else {
            //存入数据库，并加入任务队列
            final ReportTask<Long> longReportTask = new ReportTask();
            longReportTask.setType(ReportConstants.TASK_TYPE_INSERT);
            longReportTask.setSingleTask(ReportDBHelper.getInstance().insertData(json));
            ReportTaskHelper.getInstance().insertTask(longReportTask);
        }
    }

    /**
     * 开始播放
     *
     * @param playReportParameter
     */
    public void addStartListenReport(PlayReportParameter playReportParameter) {
        if (!isInitSuccess) {
            return;
        }
        // Starting a play ends any current one first; see
        // PlayReportManager.setPlayReportParameter.
        playReportManager.setPlayReportParameter(playReportParameter);
    }

    /**
     * 结束播放
     *
     * @param changeType    结束播放原因
     * @param isSendEventNow 是否立即发送数据
     */
    public void addEndListenReport(String changeType, boolean isSendEventNow) {
        if (!isInitSuccess) {
            return;
        }
        // With isSendEventNow false, only the change type is recorded, and the end event is
        // emitted when the next play starts.
        playReportManager.addEndEvent(changeType, isSendEventNow);
    }

    /**
     * 设置 APP 启动类型
     *
     * @param appStartType
     */
    public void addAppStart(String appStartType) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setAppStartType(appStartType);
    }

    /**
     * 清理 数据资源
     */
    public void release() {
        // Saves the last playback snapshot and stops its timer, then releases the task and timer
        // helpers. isInitSuccess stays true, so guarded calls still go through afterwards.
        if (!isInitSuccess) {
            return;
        }
        Log.d(ReportConstants.REPORT_TAG, "数据上报 release");
        if (playReportManager != null) {
            playReportManager.release();
        }
        ReportTaskHelper.getInstance().release();
        ReportTimerManager.getInstance().release();
    }
}
