package com.pelvolio.report.util;

import android.util.Log;

import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.api.carinfo.CarInfoService;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InitUtil {

    /**
     * 本地车机配置缺失或过期时请求网络更新
     */
    public static void initCarInfo() {
        final long systemTime = System.currentTimeMillis();
        //如果本地没有配置，需要请求网络
        if (isNeedUpdateReportInfo(systemTime)) {
            initNetwork();
        }

    }

    /**
     * 初始化 基础参数信息
     *
     * @return
     */
    public static ReportParameter init(String deviceId, String appId, String openId, String uid, String libVersion) {
        ReportParameter reportParameter = new ReportParameter();
        reportParameter.setAppid(appId);
        reportParameter.setOpenid(openId);
        reportParameter.setUid(uid);
        reportParameter.setLib_version(libVersion);
        reportParameter.setDeviceId(deviceId);
        return reportParameter;
    }

    /**
     * 判断本地的配置是否需要更新
     *
     * @param systemTime
     * @return
     */
    private static boolean isNeedUpdateReportInfo(long systemTime) {
        final ReportParameterManager reportParameterManager = ReportParameterManager.getInstance();
        //是不是没有配置
        if (reportParameterManager.getReportCarParameter() == null) {
            return true;
        }
        if (reportParameterManager.getReportCarParameter().getSystemTime() == 0) {
            return true;
        }
        //判断 时间差
        final long day = (systemTime - reportParameterManager.getReportCarParameter().getSystemTime()) / 1000 / 60 / 60 / 24;
        return day >= ReportConstants.UPDATE_REPORT_INFO_MAX_DAY;
    }

    /**
     * The blocking execute() runs on the io scheduler, and the outcome is only logged on the main
     * thread. Any exception ends in the error callback and leaves the stored configuration
     * unchanged.
     */
    private static void initNetwork() {
        final Retrofit build = new Retrofit.Builder()
                .baseUrl(ReportConstants.CAR_INFO_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final CarInfoService carInfoService = build.create(CarInfoService.class);
        Single
                .fromCallable(() -> {
                    Log.d(ReportConstants.REPORT_TAG, "请求数");
                    final Response<CarInfoData> carInfoDataResponse = carInfoService.getReportInfo(getParam()).execute();
                    // For a non-2xx response body() is null, so parseCarInfo returns early while
                    // the callable still reports true.
                    if (carInfoDataResponse != null) {
                        final CarInfoData body = carInfoDataResponse.body();
                        parseCarInfo(body);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> Log.e(ReportConstants.REPORT_TAG, "执行网络请求 返回结果: " + aBoolean),
                        throwable -> Log.e(ReportConstants.REPORT_TAG, "执行网络请求 返回结果为 false"));
    }

    /**
     * Only appid, deviceid and openid are sent. ReportParameterManager must already hold the base
     * parameters from init.
     */
    private static Map getParam() {
        final ReportParameterManager reportParameterManager = ReportParameterManager.getInstance();
        final ReportParameter reportParameter = reportParameterManager.getReportParameter();
        final HashMap<String, String> map = new HashMap<>();
        map.put(ReportConstants.APP_ID, reportParameter.getAppid());
        map.put(ReportConstants.DEVICE_ID, reportParameter.getDeviceId());
        map.put(ReportConstants.OPEN_ID, reportParameter.getOpenid());
        return map;
    }

    private static void parseCarInfo(CarInfoData carInfoData) {
        if (carInfoData == null || carInfoData.getResult() == null) {
            return;
        }
        final CarInfoData.ResultBean result = carInfoData.getResult();
        final CarInfoData.ResultBean.CarConfigBean carConfig = result.getCarConfig();
        final CarInfoData.ResultBean.CarInfoBean carInfo = result.getCarInfo();
        if (carConfig == null || carInfo == null) {
            return;
        }

        ReportCarParameter reportCarParameter = new ReportCarParameter();

        reportCarParameter.setAppIdType(carInfo.getAppIdType());
        reportCarParameter.setCarBrand(carInfo.getCarBrand());
        reportCarParameter.setCarType(carInfo.getCarType());
        reportCarParameter.setFirstAppId(carInfo.getFirstAppId());
        reportCarParameter.setFirstAppIdName(carInfo.getFirstAppIdName());
        reportCarParameter.setMarketType(carInfo.getMarketType());
        reportCarParameter.setOem(carInfo.getOem());
        reportCarParameter.setTimer(carConfig.getReportInterval());
        // The server time becomes the reference for the 7-day check. A null or non-numeric value
        // throws here, before anything is saved.
        reportCarParameter.setSystemTime(Long.parseLong(carInfoData.getServerTime()));

        // This goes through ReportHelper, so the result is dropped if ReportHelper.init has not
        // completed.
        ReportHelper.getInstance().setCarParameter(reportCarParameter);
    }


}
