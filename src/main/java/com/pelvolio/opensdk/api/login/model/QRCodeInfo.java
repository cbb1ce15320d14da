/*
 * Read-only holder filled by Gson; its uuid keys the later status and user lookups, and status
 * reads 0 when absent.
 */
package com.pelvolio.opensdk.api.login.model;

/**
 * 登录二维码: uuid、二维码图片地址、扫描状态，以及扫码确认后的 code
 */
public class QRCodeInfo {

    private String uuid;
    private String qrCodeImg;
    private int status;
    private String code;

    public String getUuid() {
        return uuid;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
