/*
 * Start-of-listen event that adds audio, album, radio, type, position and remark fields to the
 * common fields. Its setters are also how EndListenReportEvent fills these inherited values.
 */
package com.pelvolio.report.event;

import com.pelvolio.report.util.ReportConstants;

/**
 * 开始听事件
 */
public class StartListenReportEvent extends BaseReportEventBean {

    /**
     * There is no remarks3 field here; the end event sends the matching value as reason.
     */
    private String audioid;
    private String albumid;
    private String radioid;
    private String type;
    private String position;
    private String remarks1;
    private String remarks2;
    private String remarks4;
    private String remarks9;

    public StartListenReportEvent() {
        // The base constructor has already filled the common fields, so only the event code is set
        // here.
        setEventcode(ReportConstants.EVENT_ID_LISTEN_START);
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setRadioid(String radioid) {
        this.radioid = radioid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemarks1(String remarks1) {
        this.remarks1 = remarks1;
    }

    public void setRemarks2(String remarks2) {
        this.remarks2 = remarks2;
    }

    public void setRemarks4(String remarks4) {
        this.remarks4 = remarks4;
    }

    public void setRemarks9(String remarks9) {
        this.remarks9 = remarks9;
    }
}
