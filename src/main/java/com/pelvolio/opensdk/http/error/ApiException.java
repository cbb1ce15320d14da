package com.pelvolio.opensdk.http.error;

/**
 * Every failed request reaches HttpCallback.onError as this exception. The code is the HTTP status
 * or a code of the SDK, and -1 when none was given.
 */
public class ApiException extends Exception {

    private int code = -1;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
