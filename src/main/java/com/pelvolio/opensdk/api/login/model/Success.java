/*
 * Generic code and message pair that Gson fills from an answer; both stay null when absent.
 */
package com.pelvolio.opensdk.api.login.model;

public class Success {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
