/*
 * greenDAO entity for one stored configuration: a key, an int type tag and the configuration as a
 * JSON string, mapped to CONFIG_DATA by ConfigDataDao.
 */
package com.pelvolio.report.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一条配置, 以 json 保存. id 为 1 的一条是当前播放信息
 */
@Entity
public class ConfigData {

    /**
     * There is no autoincrement, so a row can be inserted with a fixed id, and a null id lets
     * SQLite pick one.
     */
    @Id
    private Long id;
    private int type;
    private String json;

    public ConfigData(Long id, int type, String json) {
        this.id = id;
        this.type = type;
        this.json = json;
    }

    public ConfigData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
