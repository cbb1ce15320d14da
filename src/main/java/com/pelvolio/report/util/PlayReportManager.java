/*
 * Tracks one current playback in mPlayReportParameter and turns its life cycle into start and end
 * listen events sent through ReportHelper.addEvent. setPlayReportParameter begins a play: it
 * closes any earlier one, attaches pending search values, makes a play id, saves a JSON snapshot
 * to ConfigDBHelper under ID_PLAY and emits the start event. A 20-second timer started in the
 * constructor rewrites that snapshot, so an interrupted play keeps its latest position and change
 * type. initPlayReportParameter turns such a restored snapshot into an end event, and
 * clearPlayReportParameter deletes the row once a play is closed.
 */
package com.pelvolio.report.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvolio.base.util.MD5;
import com.pelvolio.base.util.StringUtils;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.event.EndListenReportEvent;
import com.pelvolio.report.event.StartListenReportEvent;
import com.pelvolio.report.model.PlayReportParameter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PlayReportManager {

    //播放定时器，每隔 20s 保存当前播放信息数据
    private Disposable mDisposable;
    //记录当前播放信息，开始听，播放，结束听，都需要这个参数
    private PlayReportParameter mPlayReportParameter;
    //保存播放信息的间隔(秒)
    private static final int SAVE_POSITION_TIMER = 20;

    //搜索页面关联播放信息
    private String mPlayType;
    /**
     * One-shot values: setPlayReportParameter copies them into the next play and then nulls them.
     */
    private String mPlayCallBack;

    /**
     * Because the timer starts here, each manager instance saves on its own 20-second schedule
     * from creation.
     */
    public PlayReportManager() {
        //定时保存当前播放信息(间隔20s)
        savePlayPosition();
    }

    public void setPlayReportParameter(PlayReportParameter playReportParameter) {
        if (playReportParameter == null) {
            return;
        }
        //设置播放开始时间
        playReportParameter.setStartTime(String.valueOf(System.currentTimeMillis()));

        // An earlier play that never got an immediate end is closed here with a queued end event
        // carrying whatever change type was last set, and its saved row is deleted before the new
        // play replaces it.
        if (mPlayReportParameter != null && !StringUtils.isEmpty(mPlayReportParameter.getAudioid())) {
            //默认为结束
            addEndEvent();

            //清理播放相关数据
            clearPlayReportParameter();
        }
        mPlayReportParameter = playReportParameter;
        if (!StringUtils.isEmpty(mPlayType)) {
            mPlayReportParameter.setContentObtainType(mPlayType);
            mPlayType = null;
        }
        if (!StringUtils.isEmpty(mPlayCallBack)) {
            mPlayReportParameter.setSearchResultContent(mPlayCallBack);
            mPlayCallBack = null;
        }
        //用于判断是否为第一次播放
        mPlayReportParameter.setIsStartFirstPlay(ReportParameterManager.getInstance().getStartFirst());
        // Sets the flag only when a first listen is reported; otherwise the caller's value is
        // kept.
        if (ReportParameterManager.getInstance().isFirstListen()) {
            mPlayReportParameter.setIsFirst(ReportConstants.FIRST_LISTEN);
        }

        //生成 play id
        makePlayId(playReportParameter.getAudioid());

        //立马保存数据
        saveDB();

        //添加一个开始听事件
        addStartEvent();
    }

    /**
     * 添加一个开始听事件
     */
    private void addStartEvent() {
        // The remarks slots hold the first-play flag (1), content obtain type (2), first-listen
        // flag (4) and search result content (9); immediate sending follows the parameter's
        // isSendEventNow.
        StartListenReportEvent startEvent = new StartListenReportEvent();
        startEvent.setAlbumid(mPlayReportParameter.getAlbumid());
        startEvent.setAudioid(mPlayReportParameter.getAudioid());
        startEvent.setRadioid(mPlayReportParameter.getRadioid());
        startEvent.setType(mPlayReportParameter.getType());
        startEvent.setPosition(mPlayReportParameter.getPosition());
        startEvent.setRemarks1(mPlayReportParameter.getIsStartFirstPlay());
        startEvent.setRemarks2(mPlayReportParameter.getContentObtainType());
        startEvent.setRemarks4(mPlayReportParameter.getIsFirst());
        startEvent.setRemarks9(mPlayReportParameter.getSearchResultContent());
        ReportHelper.getInstance().addEvent(startEvent, mPlayReportParameter.isSendEventNow());
    }

    private void addEndEvent() {
        // Always queued through addEvent's database path, never sent immediately.
        EndListenReportEvent endEvent = new EndListenReportEvent();
        endEvent.playParameterToEvent(mPlayReportParameter);
        ReportHelper.getInstance().addEvent(endEvent, false);
    }

    /**
     * A null current play makes this a no-op. With isSendEventNow true, the play is ended and
     * cleared now, though the event itself is still queued. With false, only the change type is
     * stored, for the end event sent on the next start or from a restored snapshot.
     */
    public void addEndEvent(String changeType, boolean isSendEventNow) {
        if (mPlayReportParameter == null) {
            return;
        }
        mPlayReportParameter.setChangeType(changeType);
        if (isSendEventNow) {
            addEndEvent();
            //清理播放相关数据
            clearPlayReportParameter();
        }
    }

    /**
     * Nulling the field stops further timer saves; deleting the ID_PLAY row keeps the finished
     * play from being restored and ended a second time.
     */
    public void clearPlayReportParameter() {
        mPlayReportParameter = null;
        //清理数据
        ConfigDBHelper.getInstance().deleteData(ConfigDBHelper.ID_PLAY);
    }

    /**
     * 设置播放时间
     *
     * @param position
     * @param duration
     */
    public void setPosition(long position, long duration) {
        // Only updates memory; the position reaches the database at the next 20-second tick or on
        // release.
        if (mPlayReportParameter == null) {
            return;
        }
        mPlayReportParameter.setPlayPosition(position);
        mPlayReportParameter.setTotalLength(duration);
    }

    private void savePlayPosition() {
        Log.d(ReportConstants.REPORT_TAG, "save play position!");
        stopSave();
        // interval waits 20 s before its first tick and then fires every 20 s until disposed;
        // ticks are observed on the Android main thread, so saveDB runs there.
        Observable.interval(SAVE_POSITION_TIMER, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(ReportConstants.REPORT_TAG, "save play position! onSubscribe");
                        // Kept so stopSave can cancel the ticking.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d(ReportConstants.REPORT_TAG, "save play position! onNext");
                        saveDB();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveDB() {
        Log.d(ReportConstants.REPORT_TAG, "save play position db !");
        // A snapshot is written only for a play that has an audio id.
        if (mPlayReportParameter == null || StringUtils.isEmpty(mPlayReportParameter.getAudioid())) {
            Log.d(ReportConstants.REPORT_TAG, "save play position db is null!");
            return;
        }
        String savaData = new Gson().toJson(mPlayReportParameter);
        Log.d(ReportConstants.REPORT_TAG, "save play position db save json = " + savaData);
        if (!StringUtils.isEmpty(savaData)) {
            ConfigData configData = new ConfigData();
            // Every snapshot uses the same ID_PLAY id, the one clearPlayReportParameter deletes.
            configData.setId(ConfigDBHelper.ID_PLAY);
            configData.setType(ReportConstants.UPLOAD_TASK_TYPE_NORMAL);
            configData.setJson(savaData);
            // The insert result is ignored.
            // A failed insert is ignored too.
            ConfigDBHelper.getInstance().insertData(configData).subscribe(aLong -> {

            }, throwable -> {

            });
        }
    }

    private void stopSave() {
        // After disposal the field is nulled, so a second call finds null and does nothing.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Calling this again before the next play keeps only the latest pair; null or empty values
     * leave the next play's fields untouched.
     */
    public void setSearchPlayCallBack(String from, String playCallback) {
        mPlayType = from;
        mPlayCallBack = playCallback;
    }

    /**
     * 生成 play id
     *
     * @param audioid
     */
    private void makePlayId(String audioid) {
        // Either guard leaves the play id unset: no current play, or an empty audio id.
        if (mPlayReportParameter == null) {
            return;
        }
        if (TextUtils.isEmpty(audioid)) {
            return;
        }
        // Hashing the audio id joined with the current millisecond gives distinct ids to two plays
        // of the same audio started at different times.
        final String md5Str = MD5.getMD5Str(StringUtils.join(new Object[]{audioid, System.currentTimeMillis()}));
        mPlayReportParameter.setPlayId(md5Str);
        //保存 播放 play id 用于app 退出
        ReportParameterManager.getInstance().setPlayId(md5Str);
    }

    /**
     * Null means nothing was restored, so an empty parameter is installed. Its empty audio id
     * keeps setPlayReportParameter from sending an end event for it. A restored playback is closed
     * at once with an end event and its row is deleted.
     * saveDB does not save the empty parameter.
     */
    public void initPlayReportParameter(PlayReportParameter playReportParameter) {
        if (playReportParameter == null) {
            mPlayReportParameter = new PlayReportParameter();
            return;
        }
        //将正在播放的播放信息存在
        mPlayReportParameter = playReportParameter;
        //添加结束听事件
        addEndEvent();

        //清理播放相关数据
        clearPlayReportParameter();
    }

    /**
     * The final snapshot is saved, not deleted, so a later initPlayReportParameter can close this
     * play with an end event.
     */
    public void release() {
        //保存播放信息
        saveDB();
        stopSave();
    }
}
