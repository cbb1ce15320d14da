/*
 * One history entry as Gson reads it; the fields are read-only and have no setters.
 */
package com.pelvolio.opensdk.api.history.model;

/**
 * 一条收听历史
 */
public class ListeningHistory {

    /**
     * The only field that can be null; the long fields read 0 when their key is absent.
     */
    private String type;
    /**
     * 电台ID
     */
    private long radioId;
    /**
     * 音频ID
     */
    private long audioId;
    /**
     * 播放的时长
     */
    private long playedTime;
    /**
     * 音源的总时长
     */
    private long duration;
    /**
     * 播放的时间戳
     */
    private long timeStamp;

    public String getType() {
        return type;
    }

    public long getRadioId() {
        return radioId;
    }

    public long getAudioId() {
        return audioId;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
