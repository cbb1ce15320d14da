/*
 * Page wrapper whose dataList Gson fills from the answer; it stays null when the key is missing.
 */
package com.pelvolio.opensdk.api;

import java.util.List;

/**
 * 分页数据
 */
public class BasePageResult<T> {

    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }
}
