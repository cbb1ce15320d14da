/*
 * Decides whether car and app info is due for another report. When it is, the info is fetched from
 * the car-info API and turned into a ReportItem that goes to ReportManager.reportItem. The due
 * check reads the last item held by ReportDispatcher and compares its report time with the current
 * server time. The class also builds the ReportParams that ReportManager.init hands to the
 * dispatcher.
 */
package com.pelvolio.report.internal;

import android.util.Log;

import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.opensdk.utils.DateUtil;
import com.pelvolio.report.ReportManager;
import com.pelvolio.report.api.carinfo.CarInfoApi;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.model.ReportItem;
import com.pelvolio.report.model.ReportParams;

public class CarInfoReporter {

    public static void reportCarInfo() {
        // The request is made only when due. A failed request is only logged, and nothing here
        // retries it.
        boolean needReport = isReportDue(DateUtil.getServerTime());
        if (needReport) {
            CarInfoApi api = new CarInfoApi();
            api.getCarInfo(new HttpCallback<CarInfoData>() {
                @Override
                public void onSuccess(CarInfoData data) {
                    handleCarInfo(data);
                }

                @Override
                public void onError(ApiException exception) {
                    Log.e(ReportConstants.LOG_TAG, "请求公共参数接口失败");
                }
            });
        }
    }

    /**
     * Runs in the HTTP success callback. Null
     * data, or a null info or config block, ends here with nothing reported.
     */
    private static void handleCarInfo(CarInfoData carInfoData) {
        Log.e(ReportConstants.LOG_TAG, "请求公共参数接口成功");
        if (carInfoData == null) { return; }

        CarInfoData.CarInfoBean carInfoBean = carInfoData.getCarInfo();
        CarInfoData.CarConfigBean carConfigBean = carInfoData.getCarConfig();

        if (carConfigBean == null) { return; }
        if (carInfoBean == null) { return; }

        ReportItem itemData = new ReportItem();
        itemData.setAppIdType(carInfoBean.getAppIdType());
        itemData.setCarBrand(carInfoBean.getCarBrand());
        itemData.setCarType(carInfoBean.getCarType());
        itemData.setFirstAppId(carInfoBean.getFirstAppId());
        itemData.setFirstAppIdName(carInfoBean.getFirstAppIdName());
        itemData.setMarketType(carInfoBean.getMarketType());
        itemData.setOem(carInfoBean.getOem());

        itemData.setReportInterval(carConfigBean.getReportInterval());

        long serverTime = DateUtil.getServerTime();
        itemData.setReportTime(serverTime);

        // Going through ReportManager rather than straight to the dispatcher means the item is
        // dropped if init has not finished.
        ReportManager.getInstance().reportItem(itemData);
    }

    /**
     * A report is due when there is no stored item, when its report time is 0, or when whole
     * elapsed days reach REPORT_INTERVAL_DAYS. Both times are treated as milliseconds and the
     * division truncates. For example, 6 days 23 hours gives 6, which is not due, while exactly 7
     * days gives 7, which is due. A stored time later than now gives a negative count and is not
     * due.
     */
    private static boolean isReportDue(long currentServerTime) {
        boolean needReport = false;

        ReportDispatcher reportDispatcher = ReportDispatcher.getInstance();
        ReportItem reportItem = reportDispatcher.getReportItem();
        if (reportItem == null) { return true; }
        if (reportItem.getReportTime() == 0) {
            needReport = true;
        } else {
            if ((currentServerTime - reportItem.getReportTime()) / 1000 / 60 / 60 / 24 >= ReportConstants.REPORT_INTERVAL_DAYS) {
                needReport = true;
            }
        }

        return needReport;
    }

    /**
     * Copies the five strings into a new ReportParams without any checks, so null values pass
     * straight through.
     */
    public static ReportParams createReportParams(String sdkVersion, String productId, String imsi, String appid, String packageName) {

        ReportParams reportParams = new ReportParams();
        reportParams.setProductId(productId);
        reportParams.setImsi(imsi);
        reportParams.setAppId(appid);
        reportParams.setPackageName(packageName);
        reportParams.setSdkVersion(sdkVersion);

        return reportParams;
    }
}
