package com.pelvolio.report.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上报的内容: 立即上报的一个事件, 或从数据库读出的若干行(带行 id, 上报成功后按 id 删除)
 */
public class ImmediateReportBean {

    //见 ReportConstants.TYPE_START, TYPE_END
    private int type;
    private final List<Long> ids = new ArrayList<>();
    private final List<String> jsonList = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 立即上报的那一个事件(不在库中, 没有行 id)
     */
    public void setJson(String json) {
        jsonList.add(json);
    }

    public void addRecord(Long id, String json) {
        ids.add(id);
        jsonList.add(json);
    }

    public List<Long> getIds() {
        return ids;
    }

    public boolean isEmpty() {
        return jsonList.isEmpty();
    }

    /**
     * 上报的 body: 各事件组成的 json 数组
     */
    public String getReportValue() {
        return "[" + TextUtils.join(",", jsonList) + "]";
    }
}
