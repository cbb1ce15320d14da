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
import com.pelvolio.report.util.ReportDBHelper;
import com.pelvolio.report.util.ReportParameterManager;
import com.pelvolio.report.util.ReportTaskHelper;
import com.pelvolio.report.util.ReportTimerManager;
import com.pelvolio.report.util.ReportUploadTask;

/**
 * Process-wide entry point for reporting. Every public setter except initBySdk does nothing until
 * one of the init overloads has finished.
 */
public class ReportHelper {

    private static ReportHelper reportHelper = null;

    private Context mContext;

    /**
     * 音频播放状态的变化
     */
    private PlayReportManager playReportManager;

    private ReportHelper() {
    }

    public boolean isUseBySDK = false;

    public boolean isInitSuccess = false;

    /**
     * Creates the single instance lazily and takes the class lock only while it is still null.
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
     * Builds the parameters from the separate ids, then runs the same steps as the overload that
     * takes a ReportParameter.
     */
    public void init(Context context, String deviceId, String appId, String openId, String userId, String libVersion) {
        mContext = context;
        // Both databases are opened before the parameter manager is set up. The play manager is
        // created first because it is passed to that manager.
        ReportDBHelper.getInstance().init();
        ConfigDBHelper.getInstance().init();
        playReportManager = new PlayReportManager();
        ReportParameterManager.getInstance().init(InitUtil.init(deviceId, appId, openId, userId, libVersion), playReportManager);
        // Set last, so no call is forwarded into a half-built state.
        isInitSuccess = true;
    }

    public void init(Context context, ReportParameter reportParameter) {
        mContext = context;
        ReportDBHelper.getInstance().init();
        ConfigDBHelper.getInstance().init();
        playReportManager = new PlayReportManager();
        ReportParameterManager.getInstance().init(reportParameter, playReportManager);
        isInitSuccess = true;

    }

    /**
     * 更新uid的接口
     *
     * @param uid 用户uid
     */
    public void initUid(String uid) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setUid(uid);
    }

    public void setCarParameter(ReportCarParameter reportCarParameter) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setReportCarParameter(reportCarParameter);
    }

    /**
     * 根据接口返回的结果更新车机参数
     */
    public void setCarParameter(CarInfoData.ResultBean resultBean) {
        if (!isInitSuccess) {
            return;
        }
        if (resultBean == null) {
            return;
        }
        CarInfoData.ResultBean.CarConfigBean carConfig = resultBean.getCarConfig();
        CarInfoData.ResultBean.CarInfoBean carInfo = resultBean.getCarInfo();
        // An incomplete result is dropped whole rather than applied in part.
        if (carConfig == null || carInfo == null) {
            return;
        }
        // Copies the same fields as the car info parse in InitUtil but sets no system time, which
        // that class's seven-day check reads.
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

    /**
     * 播放过程中需要设置的position 和 duration
     *
     * @param position 歌曲的播放进度
     * @param duration 歌曲的总时长
     */
    public void setPlayPosition(long position, long duration) {
        if (!isInitSuccess) {
            return;
        }
        playReportManager.setPosition(position, duration);
    }


    /**
     * 使用sdk搜索切换的逻辑
     *
     * @param play_type     播放类型
     * @param callback_json 后台返回的json格式的回调
     */
    public void setSearchAudioPlayCallBack(String play_type, String callback_json) {
        if (!isInitSuccess) {
            return;
        }
        playReportManager.setSearchPlayCallBack(play_type, callback_json);
    }

    /**
     * 设置纬度
     */
    public void setLat(String lat) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setLat(lat);
    }

    /**
     * 设置经度
     */
    public void setLon(String lon) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setLon(lon);
    }

    /**
     * 设置页面
     */
    public void setPage(String page) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setPage(page);
    }



    /**
     * Null until init runs. Building the common request parameters calls getPackageName on it.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 添加一个数据上报
     *
     * @param eventBean       需要上报的事件数据
     * @param isReportRightNow 是否需要立即上报，单独调用一次接口结束任务
     */

    public void addEvent(BaseReportEventBean eventBean, boolean isReportRightNow) {
        if (!isInitSuccess) {
            return;
        }
        if (eventBean == null) {
            return;
        }
        // Events without an event code are dropped without a log line.
        if (StringUtils.isEmpty(eventBean.getEventcode())) {
            return;
        }
        if (isReportRightNow) {
            // Must be set before serializing so the flag is carried in the JSON.
            eventBean.setReport_timely("1");
        }
        String dataJson = new Gson().toJson(eventBean);
        Log.d("report_tag", "添加数据上报事件.是否立即:" + isReportRightNow + "事件id = " + eventBean.getEventcode() + " json = " + dataJson);
        if (isReportRightNow) {
            // An immediate event skips the database and goes out alone in an upload of type 1.
            ReportBean reportBean = new ReportBean();
            reportBean.setType(1);
            reportBean.addData(dataJson);
            new ReportUploadTask(reportBean).report();
        } else {
            // A deferred event is first stored in the report database. The insert result becomes
            // the task's single task, and the task helper takes it from there.
            ReportTask reportTask = new ReportTask<>();
            reportTask.setType(1);
            reportTask.setSingleTask(ReportDBHelper.getInstance().insertData(dataJson));
            ReportTaskHelper.getInstance().insertTask(reportTask);
        }
    }

    /**
     * 点击播放或者搜索语音播放的切歌逻辑
     */
    public void addStartListenReport(PlayReportParameter playReportParameter) {
        if (!isInitSuccess) {
            return;
        }
        playReportManager.setPlayReportParameter(playReportParameter);
    }

    /**
     * 任何形式结束播放的结束接口
     */
    public void addEndListenReport(String reason, boolean needReport) {
        if (!isInitSuccess) {
            return;
        }
        playReportManager.addEndEvent(reason, needReport);
    }

    public void addAppStart(String type) {
        if (!isInitSuccess) {
            return;
        }
        ReportParameterManager.getInstance().setAppStartType(type);
    }

    public void release() {
        if (!isInitSuccess) {
            return;
        }
        Log.d("report_tag", "数据上报 release");
        if (playReportManager != null) {
            playReportManager.release();
        }
        // Playback, task and timer managers are released in this order.
        ReportTaskHelper.getInstance().release();
        ReportTimerManager.getInstance().release();
    }
}
