/*
 * Holds the play being tracked as plain fields, which Gson serializes by name into the row 1 json
 * that ReportParameterManager.init reads back through ConfigDBHelper. It carries the content ids,
 * where playback started and reached, the total length, an end reason, search details and two
 * first-play markers. No setter checks its input, so after a restore from json lacking a key,
 * object fields are null and numeric ones are zero.
 */
package com.pelvolio.report.model;

/**
 * 当前播放信息. 开始听, 结束听事件都由它生成, 并以 json 存在配置库第 1 行
 */
public class PlayReportParameter {

    private String audioid;
    private String albumid;
    private String radioid;
    private String type;
    //播放开始位置, 见 ReportConstants.POSITION_*
    private String position;
    /**
     * Defaults to false, including when restored json lacks the key.
     */
    private boolean sendEventNow;

    /**
     * startTime has no getter, so only Gson serialization carries it out of this object.
     */
    private String startTime;
    private String playId;
    //已播放到的位置和总长度(毫秒)
    private long playPosition;
    private long totalLength;
    //结束原因
    private String changeType;
    //内容获取方式和搜索结果, 来自 setSearchAudioPlayCallBack
    private String contentObtainType;
    private String searchResultContent;
    /**
     * isStartFirstPlay and isFirst are Strings, not booleans; they hold whatever text the caller
     * sets and stay null until then.
     */
    private String isStartFirstPlay;
    private String isFirst;

    public String getAudioid() {
        return audioid;
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getRadioid() {
        return radioid;
    }

    public void setRadioid(String radioid) {
        this.radioid = radioid;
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

    public boolean isSendEventNow() {
        return sendEventNow;
    }

    public void setSendEventNow(boolean sendEventNow) {
        this.sendEventNow = sendEventNow;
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

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getContentObtainType() {
        return contentObtainType;
    }

    public void setContentObtainType(String contentObtainType) {
        this.contentObtainType = contentObtainType;
    }

    public String getSearchResultContent() {
        return searchResultContent;
    }

    public void setSearchResultContent(String searchResultContent) {
        this.searchResultContent = searchResultContent;
    }

    /**
     * The json key is the field name isStartFirstPlay, since Gson serializes fields rather than
     * getters.
     */
    public String getIsStartFirstPlay() {
        return isStartFirstPlay;
    }

    public void setIsStartFirstPlay(String isStartFirstPlay) {
        this.isStartFirstPlay = isStartFirstPlay;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }
}
