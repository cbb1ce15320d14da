/*
 * Tracks the one listening record that is currently playing. It reports a start event when a
 * record begins and an end event when the record is finished or replaced. A copy is kept in
 * PlayRecordStore under the fixed id 1. A timer started in the constructor saves the record every
 * 20 seconds, and setListenRecord and flushAndStop also save at once. Source and reference given
 * through setSessionIds wait in pending fields until the next record is set, while position
 * updates change only the in-memory record and reach storage with the next save.
 */
package com.pelvolio.report.internal;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvolio.base.util.MD5;
import com.pelvolio.base.util.StringUtils;
import com.pelvolio.report.ReportManager;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.event.EndListenReportEvent;
import com.pelvolio.report.event.StartListenReportEvent;
import com.pelvolio.report.model.ListenRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PlayRecordReporter {

    /**
     * Period of the save timer, and also the delay before its first save.
     */
    private static final int SAVE_INTERVAL_SECONDS = 20;
    private ListenRecord listenRecord;
    private Disposable saveDisposable;
    /**
     * Held until the next setListenRecord applies and clears them. A second setSessionIds call
     * before that overwrites both.
     */
    private String pendingSource, pendingReference;

    /**
     * The periodic save starts as soon as the reporter exists. It writes nothing while no record
     * is set.
     * Nor does it write a record without an audio id.
     */
    public PlayRecordReporter() {
        startSaveTimer();
    }

    /**
     * The start time is stamped first. A previous record that has an audio id gets its end event,
     * and its stored copy is deleted. A previous record without an audio id is replaced with no
     * end event. The new record then takes the pending values, session id, first-play flag and
     * play id, and it is saved before its start event goes out.
     */
    public void setListenRecord(ListenRecord listenRecord) {
        if (listenRecord == null) { return; }
        listenRecord.setStartTime(String.valueOf(System.currentTimeMillis()));

        //上一条收听记录不为空, 发送结束事件
        if (this.listenRecord != null) {
            if (!StringUtils.isEmpty(this.listenRecord.getAudioId())) {
                sendEndEvent();
                clearRecord();
            }
        }

        this.listenRecord = listenRecord;
        // Only non-empty pending values are applied. Each one is cleared once used, so it marks a
        // single record.
        if (!StringUtils.isEmpty(pendingSource)) {
            this.listenRecord.setSource(pendingSource);
            pendingSource = null;
        }
        if (!StringUtils.isEmpty(pendingReference)) {
            this.listenRecord.setReference(pendingReference);
            pendingReference = null;
        }

        this.listenRecord.setSessionId(ReportDispatcher.getInstance().getSessionId());

        if (ReportDispatcher.getInstance().isFirstPlay()) {
            this.listenRecord.setFirstPlay("1");
        }

        // The play id is built from the audio id. A record without an audio id gets no play id,
        // and every save skips it.
        generateRecordId(listenRecord.getAudioId());
        saveRecordToDb();
        sendStartEvent();

    }

    private void sendStartEvent() {
        //上报收听记录
        StartListenReportEvent event = new StartListenReportEvent();
        event.setAlbumid(listenRecord.getAlbumId());
        event.setAudioid(listenRecord.getAudioId());
        event.setRadioid(listenRecord.getRadioId());
        event.setType(listenRecord.getType());
        event.setPosition(listenRecord.getPosition());
        event.setRemarks1(listenRecord.getRemarks1());
        event.setRemarks2(listenRecord.getRemarks2());
        event.setRemarks4(listenRecord.getRemarks4());
        event.setRemarks9(listenRecord.getRemarks9());

        // The record's own timely flag decides whether the start event is sent at once or stored
        // for batch sending.
        ReportManager.getInstance().reportEvent(event, listenRecord.isReportTimely());
    }

    private void sendEndEvent() {
        //上报收听记录 end
        EndListenReportEvent event = new EndListenReportEvent();
        event.playParameterToEvent(listenRecord);
        // End events always go the batch route, through the database.
        ReportManager.getInstance().reportEvent(event, false);
    }

    public void finishRecord(String msg, boolean isComplete) {
        if (listenRecord == null) { return; }

        // The message is stored even when isComplete is false. In that case the record stays
        // active with the message attached until a later complete finish or a replacement sends
        // it.
        listenRecord.setRemarks3(msg);

        if (isComplete) {
            sendEndEvent();
            clearRecord();
        }
    }

    public void clearRecord() {
        this.listenRecord = null;
        // Deletes under the same fixed id 1 that saveRecordToDb writes.
        PlayRecordStore.getInstance().deleteRecord(1L);
    }

    public void updatePosition(long currentPosition, long totalPosition) {
        if (listenRecord == null) { return; }

        listenRecord.setCurrentPosition(currentPosition);
        listenRecord.setTotalPosition(totalPosition);
    }

    private void startSaveTimer() {
        Log.d(ReportConstants.LOG_TAG, "save play position!");
        // Disposes any running subscription first, so a restart does not leave two timers ticking.
        stopSaveTimer();
        // Each tick is delivered on the main thread, where saveRecordToDb reads the current
        // record. Ticks keep coming until stopSaveTimer disposes the subscription.
        saveDisposable = Observable.interval(SAVE_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> saveRecordToDb());
    }

    private void saveRecordToDb() {
        Log.d(ReportConstants.LOG_TAG, "save play position db !");
        if (listenRecord == null || StringUtils.isEmpty(listenRecord.getAudioId())) {
            Log.d(ReportConstants.LOG_TAG, "save play position db is null!");
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(listenRecord);
        Log.d(ReportConstants.LOG_TAG, "save play position db save json = " + json);
        if (!StringUtils.isEmpty(json)) {
            ConfigData configData = new ConfigData();
            // Every save uses the fixed id 1, which is the same id clearRecord deletes.
            configData.setId(1L);
            configData.setType(1);
            configData.setJson(json);
            // The returned id is not used.
            // A failed save is ignored.
            PlayRecordStore.getInstance().saveRecord(configData)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long id) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    private void stopSaveTimer() {
        if (saveDisposable != null) {
            if (!saveDisposable.isDisposed()) {
                saveDisposable.dispose();
                saveDisposable = null;
            }
        }
    }

    public void setSessionIds(String source, String uId) {
        pendingSource = source;
        pendingReference = uId;
    }

    private void generateRecordId(String audioId) {
        if (listenRecord == null) { return; }
        if (TextUtils.isEmpty(audioId)) { return; }

        // The audio id is combined with the current milliseconds before hashing, so the same audio
        // played twice gets two different play ids. The dispatcher receives the same id.
        String audioIdTimestamp = StringUtils.join(audioId, System.currentTimeMillis());
        //对音频id加时间戳进行md5
        String md5String = MD5.getMD5Str(audioIdTimestamp);
        listenRecord.setPlayId(md5String);
        ReportDispatcher.getInstance().setPlayId(md5String);
    }

    /**
     * A null record installs an empty record and sends nothing. Otherwise the given record is
     * adopted only to send its end event, and is then cleared.
     * The empty record is never saved.
     */
    public void resetRecord(ListenRecord listenRecord) {
        if (listenRecord == null) {
            this.listenRecord = new ListenRecord();
            return;
        }
        this.listenRecord = listenRecord;
        sendEndEvent();
        clearRecord();
    }

    /**
     * Saves before stopping so the last position is kept. The timer is not restarted on this
     * object afterwards.
     */
    public void flushAndStop() {
        saveRecordToDb();
        stopSaveTimer();
    }

}
