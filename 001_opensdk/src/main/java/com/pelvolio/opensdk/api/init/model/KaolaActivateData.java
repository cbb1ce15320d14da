package com.pelvolio.opensdk.api.init.model;

/**
 * 激活接口返回的数据: openId 以及车机配置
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

    public static class CarConfigBean {
        /**
         * 上报间隔
         */
        private int reportInterval;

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
