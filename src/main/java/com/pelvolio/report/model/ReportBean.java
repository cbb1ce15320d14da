/*
 * Collects event json for one upload, optionally with row ids. addData(String) adds json without
 * an id, so ids can be shorter than data and is not index-aligned with it.
 */
package com.pelvolio.report.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上报的内容: 若干事件 json, 取自数据库的还带着各自的行 id, 上报成功后按 id 删除
 */
public class ReportBean {

    //见 ReportConstants.UPLOAD_TASK_TYPE_*
    private int type;
    private final List<Long> ids = new ArrayList<>();
    private final List<String> data = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public void addData(String json) {
        data.add(json);
    }

    public void addData(Long id, String json) {
        ids.add(id);
        data.add(json);
    }

    public List<Long> getIds() {
        return ids;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * 上报的 body: 各事件组成的 json 数组
     */
    public String getReportValue() {
        // For example, data holding {"a":1} and {"b":2} gives [{"a":1},{"b":2}]; with no data the
        // body is [].
        return "[" + TextUtils.join(",", data) + "]";
    }
}
