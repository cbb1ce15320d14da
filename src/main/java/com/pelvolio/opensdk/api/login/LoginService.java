/*
 * Declares the Retrofit endpoints that LoginRequest calls; each method returns an RxJava Single of
 * BaseResult wrapping that endpoint's model. Arguments are sent as query parameters, singly or as
 * a map, except for linkAccount, which posts a prepared request body. The QR, code-exchange,
 * user-info and link endpoints add the header Domain-Name:open_kaola, which sets them apart from
 * the user and binding endpoints.
 */
package com.pelvolio.opensdk.api.login;

import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.api.login.model.LoginResult;
import com.pelvolio.opensdk.api.login.model.QRCodeInfo;
import com.pelvolio.opensdk.api.login.model.Success;
import com.pelvolio.opensdk.api.login.model.UserInfo;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Package-private, so only code in this package can name it; LoginRequest passes its class to
 * obtainRetrofitService.
 */
interface LoginService {

    /**
     * Query names shared by the phone-number endpoints and login; register instead builds a map
     * whose literal keys in LoginRequest match these spellings.
     */
    String PARAMETER_PHONE_NUMBER = "phoneNumber";
    String PARAMETER_VALIDATE_CODE = "validateCode";

    /**
     * 检测手机是否注册过
     */
    @GET("/v2/user/phone/registered")
    Single<BaseResult<Success>>
    checkPhoneIsRegistered(@Query(PARAMETER_PHONE_NUMBER) String phoneNum);

    /**
     * 获取验证码
     */
    @GET("/v2/user/validatecode")
    Single<BaseResult<Success>>
    getVerificationCode(@Query(PARAMETER_PHONE_NUMBER) String phoneNum);

    /**
     * 注册
     */
    @POST("/v2/user/register")
    Single<BaseResult<LoginResult>>
    register(@QueryMap HashMap<String, String> params);

    /**
     * 登录
     */
    @POST("/v2/user/login")
    Single<BaseResult<LoginResult>>
    login(@Query(PARAMETER_PHONE_NUMBER) String phoneNum, @Query(PARAMETER_VALIDATE_CODE) String verificationCode);

    /**
     * 登出
     */
    @POST("/v2/user/logout")
    Single<BaseResult<Success>>
    logout();

    //************************* K-radio相关 ********************************//

    /**
     * 绑定K-radio
     *
     * @param kaolaCode 扫描生成的code
     */
    @POST("/v2/kradio/bind")
    Single<BaseResult<UserInfo>>
    bindKradio(@Query("code") String kaolaCode);

    /**
     * 解绑K-radio
     */
    @POST("/v2/kradio/unbind")
    Single<BaseResult<UserInfo>>
    unbindKradio();

    /**
     * 检测用户是否绑定kradio设备
     */
    @GET("/v2/kradio/isbind")
    Single<BaseResult<UserInfo>>
    isBindKradio();

    //*********************** 获取Kradio登陆二维码相关 ******************************//

    /**
     * 请求K_radio扫码登陆二维码信息
     */
    @Headers("Domain-Name:open_kaola")
    @GET("/v2/oauth2/qrcode")
    Single<BaseResult<QRCodeInfo>>
    getQRCode(@QueryMap Map<String, String> options);

    /**
     * 检测用户扫描状态
     */
    @Headers("Domain-Name:open_kaola")
    @GET("/v2/oauth2/qrcheck")
    Single<BaseResult<QRCodeInfo>>
    checkQRStatus(@Query("uuid") String uuid);

    /**
     * 根据uuid获取code
     */
    @Headers("Domain-Name:open_kaola")
    @GET("/v2/oauth2/fetchcode")
    Single<BaseResult<QRCodeInfo>>
    fetchCode(@Query("uuid") String uuid);

    /**
     * 获取用户信息
     */
    @Headers("Domain-Name:open_kaola")
    @POST("/v2/oauth2/kradio")
    Single<BaseResult<UserInfo>>
    getUserInfo(@Query("code") String code);

    /**
     * Takes a ready RequestBody, so the caller sets both the JSON content and its media type; the
     * Success result carries the code that LoginRequest checks.
     */
    @Headers("Domain-Name:open_kaola")
    @POST("/v2/api/checkUidAndToken")
    Single<BaseResult<Success>> linkAccount(@Body RequestBody body);
}
