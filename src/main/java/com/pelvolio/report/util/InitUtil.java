/*
 * Keeps the car-unit report settings fresh and builds the per-user report parameter object.
 * initCarInfo checks the ReportCarParameter held by ReportParameterManager and, if it is missing,
 * has no timestamp or is old enough, calls requestCarInfo. That method fetches car info on an IO
 * thread and passes the body to parseCarInfo, which builds a new ReportCarParameter and hands it
 * to ReportHelper. init is independent and only copies its arguments into a fresh ReportParameter.
 */
package com.pelvolio.report.util;

import android.util.Log;

import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.api.carinfo.CarInfoService;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;

import java.util.HashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
            requestCarInfo();
        }
    }

    /**
     * deviceId comes first in the signature but is set last; callers must pass the arguments in
     * signature order.
     */
    public static ReportParameter init(String deviceId, String appId, String openId, String userId, String libVersion) {
        ReportParameter parameter = new ReportParameter();
        parameter.setAppid(appId);
        parameter.setOpenid(openId);
        parameter.setUid(userId);
        parameter.setLib_version(libVersion);
        parameter.setDeviceId(deviceId);
        return parameter;
    }

    /**
     * 判断是否需要更新车机参数，距上次更新满7天即需要更新
     */
    private static boolean isNeedUpdateReportInfo(long systemTime) {
        ReportParameterManager parameterManager = ReportParameterManager.getInstance();
        if (parameterManager.getReportCarParameter() == null) {
            return true;
        }
        if (parameterManager.getReportCarParameter().getSystemTime() == 0) {
            return true;
        }
        // The stored time comes from the server clock and is compared with the local clock, so a
        // stored time ahead of the device clock gives a negative difference and no refresh.
        long systemSub = systemTime - parameterManager.getReportCarParameter().getSystemTime();
        // Integer division rounds down, so 6.9 days in milliseconds gives day = 6.
        long day = systemSub / 1000 / 24 / 60 / 60;
        if (day >= ReportConstants.UPDATE_REPORT_INFO_MAX_DAY) {
            return true;
        }
        return false;
    }

    private static void requestCarInfo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CarInfoService carInfoService = retrofit.create(CarInfoService.class);
        // execute() is a blocking call, so it runs inside the callable on the io scheduler; the
        // outcome is only logged on the main thread.
        Single.fromCallable(() -> {
            Log.d("report_tag", "请求carinfo");
            HashMap<String, String> params = CommonRequestParamsUtil.getAllParams();
            Response<CarInfoData> response = carInfoService.getReportInfo(params).execute();
            // A non-2xx response still returns true because its body is null and parseCarInfo
            // ignores a null body.
            if (response != null) {
                Log.d("report_tag", "请求carinfo完成. response 不为空");
                parseCarInfo(response.body());
                return true;
            }
            return false;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Log.e("report_tag", "请求carinfo完成. ok " + o);
                }, throwable -> {
                    Log.e("report_tag", "请求carinfo完成. error");
                });
    }

    private static void parseCarInfo(CarInfoData carInfoData) {
        if (carInfoData == null || carInfoData.getResult() == null) {
            return;
        }
        CarInfoData.ResultBean resultBean = carInfoData.getResult();
        CarInfoData.ResultBean.CarConfigBean carConfig = resultBean.getCarConfig();
        CarInfoData.ResultBean.CarInfoBean carInfo = resultBean.getCarInfo();
        // Both beans are required because the new parameter draws fields from each.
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

        // If serverTime is null or not numeric, parseLong throws before setCarParameter runs, so
        // the old parameter is kept and the subscriber's error callback logs the failure.
        reportCarParameter.setSystemTime(Long.parseLong(carInfoData.getServerTime()));
        ReportHelper.getInstance().setCarParameter(reportCarParameter);
    }
}
