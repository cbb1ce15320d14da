/*
 * greenDAO entity for one queued event awaiting upload: an auto-incremented id and the event's
 * JSON, stored in REPORT_DATA through ReportDataDao.
 */
package com.pelvolio.report.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一条待上报的事件
 */
@Entity
public class ReportData {

    /**
     * Autoincrement keeps ids rising, so ids of deleted rows are not handed out again.
     */
    @Id(autoincrement = true)
    private Long id;
    //事件 json
    private String json;

    public ReportData(Long id, String json) {
        this.id = id;
        this.json = json;
    }

    public ReportData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
