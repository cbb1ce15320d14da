/*
 * End-of-listen event that carries the start event's fields plus play position, total length and
 * end reason. It is filled by either overload, from a live PlayReportParameter or from a stored
 * ListenRecord. Both overloads set the same fields, so they produce events of one shape.
 */
package com.pelvolio.report.event;

import com.pelvolio.report.model.ListenRecord;
import com.pelvolio.report.model.PlayReportParameter;
import com.pelvolio.report.util.ReportConstants;

/**
 * 结束听事件: 开始听事件的字段, 加上播放到的位置, 总长度和结束原因
 */
public class EndListenReportEvent extends StartListenReportEvent {

    private String playtime;
    private String length;
    private String reason;

    public EndListenReportEvent() {
        // Runs after the StartListenReportEvent constructor and replaces the start code it set
        // with the end code.
        setEventcode(ReportConstants.EVENT_ID_LISTEN_END);
    }

    public void playParameterToEvent(PlayReportParameter parameter) {
        setAudioid(parameter.getAudioid());
        setAlbumid(parameter.getAlbumid());
        setRadioid(parameter.getRadioid());
        setType(parameter.getType());
        setPosition(parameter.getPosition());
        setRemarks1(parameter.getIsStartFirstPlay());
        setRemarks2(parameter.getContentObtainType());
        setRemarks4(parameter.getIsFirst());
        setRemarks9(parameter.getSearchResultContent());
        //事件属于这次播放, 不取当前的 play id
        setPlayid(parameter.getPlayId());
        playtime = String.valueOf(parameter.getPlayPosition());
        length = String.valueOf(parameter.getTotalLength());
        reason = parameter.getChangeType();
    }

    /**
     * ListenRecord keeps the same values under remarks names. Its remarks3 carries the reason, and
     * its current and total positions become playtime and length.
     */
    public void playParameterToEvent(ListenRecord record) {
        setAudioid(record.getAudioId());
        setAlbumid(record.getAlbumId());
        setRadioid(record.getRadioId());
        setType(record.getType());
        setPosition(record.getPosition());
        setRemarks1(record.getRemarks1());
        setRemarks2(record.getRemarks2());
        setRemarks4(record.getRemarks4());
        setRemarks9(record.getRemarks9());
        setPlayid(record.getPlayId());
        playtime = String.valueOf(record.getCurrentPosition());
        length = String.valueOf(record.getTotalPosition());
        reason = record.getRemarks3();
    }
}
