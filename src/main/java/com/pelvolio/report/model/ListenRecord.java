/*
 * Holds one listening session's data as plain fields, which Gson serializes by field name.
 * Renaming a field therefore changes the stored json. Four remarks fields get their meaning only
 * from their setters (setSessionId, setSource, setFirstPlay, setReference), while the getters keep
 * the remarks names. For example, the session id is read back through getRemarks1.
 */
package com.pelvolio.report.model;

/**
 * 一条收听记录. 开始听, 结束听事件都由它生成, 并以 json 存为 id 为 1 的配置
 */
public class ListenRecord {

    private String audioId;
    private String albumId;
    private String radioId;
    private String type;
    private String position;
    private boolean reportTimely;

    /**
     * startTime has a setter but no getter, so only Gson serialization carries it out of this
     * object.
     */
    private String startTime;
    private String playId;
    //已播放到的位置和总长度(毫秒)
    private long currentPosition;
    /**
     * Like currentPosition, this stays 0 when restored json lacks it, since Gson leaves absent
     * primitive fields at their defaults.
     */
    private long totalPosition;
    //会话 id
    private String remarks1;
    //来源
    private String remarks2;
    //结束原因
    private String remarks3;
    //是否首次播放
    private String remarks4;
    //关联 id
    private String remarks9;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isReportTimely() {
        return reportTimely;
    }

    public void setReportTimely(boolean reportTimely) {
        this.reportTimely = reportTimely;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(long totalPosition) {
        this.totalPosition = totalPosition;
    }

    public String getRemarks1() {
        return remarks1;
    }

    /**
     * Writes remarks1; no getSessionId exists, so read the value back with getRemarks1.
     */
    public void setSessionId(String sessionId) {
        this.remarks1 = sessionId;
    }

    public String getRemarks2() {
        return remarks2;
    }

    /**
     * Stores into remarks2; the json key stays remarks2, not source.
     */
    public void setSource(String source) {
        this.remarks2 = source;
    }

    public String getRemarks3() {
        return remarks3;
    }

    public void setRemarks3(String remarks3) {
        this.remarks3 = remarks3;
    }

    public String getRemarks4() {
        return remarks4;
    }

    /**
     * Takes a String, not a boolean, and stores it in remarks4 unchanged.
     */
    public void setFirstPlay(String firstPlay) {
        this.remarks4 = firstPlay;
    }

    public String getRemarks9() {
        return remarks9;
    }

    public void setReference(String reference) {
        this.remarks9 = reference;
    }
}
