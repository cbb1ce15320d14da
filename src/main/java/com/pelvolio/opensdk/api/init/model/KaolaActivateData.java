/*
 * The activation answer as Gson reads it. The nested bean types only extend the car-info beans, so
 * they carry the same fields and can be passed wherever those are expected.
 */
package com.pelvolio.opensdk.api.init.model;

import com.pelvolio.report.api.carinfo.model.CarInfoData;

/**
 * 激活接口返回的数据: openId 以及车机配置 (与车机配置接口同样的字段)
 */
public class KaolaActivateData {

    private String openId;
    private CarConfigBean carConfig;
    private CarInfoBean carInfo;

    public String getOpenId() {
        return openId;
    }

    public CarConfigBean getCarConfig() {
        return carConfig;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public static class CarConfigBean extends CarInfoData.CarConfigBean {
    }

    public static class CarInfoBean extends CarInfoData.CarInfoBean {
    }
}
