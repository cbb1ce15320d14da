/*
 * Gson fills status from the answer; a missing key reads 0, which is not the success value.
 */
package com.pelvolio.opensdk.api.history.model;

/**
 * 同步收听历史的结果，1 为成功
 */
public class SyncHistoryStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
