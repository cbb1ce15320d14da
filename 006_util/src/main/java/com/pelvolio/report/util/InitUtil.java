package com.pelvolio.report.util;

import android.util.Log;

import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.api.carinfo.CarInfoService;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InitUtil {

    /**
     * 获取车机详细信息
     */
    public static void initCarInfo() {
         requestCarInfo();
    }

    /**
     * 设置基本初始化信息
     */
    public static ReportParameter init( String deviceId, String appid, String openId, String uid, String libversion ) {
        ReportParameter  reportParameter = new ReportParameter();
        reportParameter.setAppid( appid );
        reportParameter.setOpenid( openId );
        reportParameter.setUid( uid );
        reportParameter.setLib_version( libversion );
        reportParameter.setDeviceId( deviceId );
        return reportParameter;
    }

    /**
     * 是否需要更新车机信息.
     * 第一次请求时需要。
     */
    private static boolean isNeedUpdateReportInfo( long systemTime ) {
        ReportParameterManager instance = ReportParameterManager.getInstance();
        if ( instance.getReportCarParameter() == null ) {
            return true;
        }

        if ( instance.getReportCarParameter().getSystemTime() == 0 ) {
            return true;
        }
        long day = (systemTime - instance.getReportCarParameter().getSystemTime()) / 1000 / 60 / 60 / 24;
        return day >= 7;
    }

    /**
     * 请求车机信息
     */
    private static void requestCarInfo() {
          CarInfoService service = new Retrofit.Builder()
                .baseUrl("http://open.carradio.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CarInfoService.class);
        Single.fromCallable( new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d("report_tag", "请求carinfo" );
                Response<CarInfoData> response = service.getReportInfo( CommonRequestParamsUtil.getAllParams() ).execute();
                if ( response != null ) {
                    Log.d("report_tag", "请求carinfo完成. response 不为空" );
                    parseCarInfo( response.body() );
                    return true;
                }
                return false;
            }

        }).subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("report_tag", "请求carinfo完成. ok " + aBoolean );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("report_tag", "请求carinfo完成. error" );
                    }
                });

    }

    private static void parseCarInfo( CarInfoData carInfoData ) {
        Log.d("report_tag", "解析 carinfo" );
        if ( carInfoData == null ) {
            return;
        }
        if (carInfoData.getResult() == null) {
            return;
        }
        Log.d("report_tag", "解析 carinfo1" );
        CarInfoData.ResultBean result = carInfoData.getResult();
        CarInfoData.ResultBean.CarConfigBean carConfig = result.getCarConfig();
        CarInfoData.ResultBean.CarInfoBean carInfo = result.getCarInfo();

        if ( carConfig == null || carInfo == null ) {
            return;
        }
        Log.d("report_tag", "解析 carinfo2" );
        ReportCarParameter carParameter = new ReportCarParameter();
        carParameter.setAppIdType( carInfo.getAppIdType() );
        carParameter.setCarBrand( carInfo.getCarBrand() );
        carParameter.setCarType( carInfo.getCarType() );
        carParameter.setFirstAppId( carInfo.getFirstAppId() );
        carParameter.setFirstAppIdName( carInfo.getFirstAppIdName() );
        carParameter.setMarketType( carInfo.getMarketType() );
        carParameter.setOem( carInfo.getOem() );
        Log.d("report_tag", "解析 setFirstAppIdName: " + carInfo.getFirstAppIdName() );

        carParameter.setTimer( carConfig.getReportInterval() );
        Log.d("report_tag", "解析 间隔: " + carConfig.getReportInterval() );
        carParameter.setSystemTime( Long.parseLong( carInfoData.getServerTime() ) );
        Log.d("report_tag", "解析 时间: " + carInfoData.getServerTime() );

        ReportHelper.getInstance().setCarParameter( carParameter );
    }
}
