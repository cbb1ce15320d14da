/*
 * Model for the car configuration response that fits two JSON shapes. When the whole body is
 * parsed, data lands in result and serverTime. When only the inner result object is parsed,
 * carConfig and carInfo are filled at the top level instead. In either case the other pair stays
 * null, so callers must use the getters that match how the JSON was parsed.
 */
package com.pelvolio.report.api.carinfo.model;

/**
 * 云端车机配置. 服务器返回 {"result":{"carConfig":{..},"carInfo":{..}},"serverTime":".."}:
 * 整体解析时从 getResult() 取; 只解析 result 对象时(005 经 c&lt;CarInfoData&gt; 取得)
 * 从本类的 getCarConfig()/getCarInfo() 取
 */
public class CarInfoData {

    /**
     * Null when only the inner result object was parsed.
     */
    private ResultBean result;
    private String serverTime;
    private CarConfigBean carConfig;
    private CarInfoBean carInfo;

    public ResultBean getResult() {
        return result;
    }

    public String getServerTime() {
        return serverTime;
    }

    public CarConfigBean getCarConfig() {
        return carConfig;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public static class ResultBean {

        private CarConfigBean carConfig;
        private CarInfoBean carInfo;

        public CarConfigBean getCarConfig() {
            return carConfig;
        }

        public CarInfoBean getCarInfo() {
            return carInfo;
        }

        /**
         * These subclasses add no fields, so values read through ResultBean can be passed wherever
         * the outer CarConfigBean or CarInfoBean is expected.
         */
        public static class CarConfigBean extends CarInfoData.CarConfigBean {
        }

        public static class CarInfoBean extends CarInfoData.CarInfoBean {
        }
    }

    public static class CarConfigBean {

        //上报间隔(秒)
        private int reportInterval;

        /**
         * Returns 0 when the key is missing, because the field is a primitive int.
         */
        public int getReportInterval() {
            return reportInterval;
        }
    }

    public static class CarInfoBean {

        private String appIdType;
        private String carBrand;
        private String carType;
        private String firstAppId;
        private String firstAppIdName;
        private String marketType;
        private String oem;

        public String getAppIdType() {
            return appIdType;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public String getCarType() {
            return carType;
        }

        public String getFirstAppId() {
            return firstAppId;
        }

        public String getFirstAppIdName() {
            return firstAppIdName;
        }

        public String getMarketType() {
            return marketType;
        }

        public String getOem() {
            return oem;
        }
    }
}
