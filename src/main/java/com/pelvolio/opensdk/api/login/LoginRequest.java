/*
 * Drives account operations against LoginService: QR-code status checks, exchanging a uuid for a
 * code, fetching user info, phone register/login/logout, device binding and account linking. Each
 * method sends one service call, or two in sequence, through the inherited doHttpDeal. It passes a
 * mapper that turns the BaseResult into the callback's value or throws ApiException. Successful
 * login-type results write into the KaolaAccessToken held by the lazily obtained access token
 * manager, and most of them also push the user id to ReportHelper.
 */
package com.pelvolio.opensdk.api.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvolio.opensdk.account.token.AccessTokenManager;
import com.pelvolio.opensdk.account.token.KaolaAccessToken;
import com.pelvolio.opensdk.api.BaseRequest;
import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.api.login.model.LinkAccountInfo;
import com.pelvolio.opensdk.api.login.model.LoginResult;
import com.pelvolio.opensdk.api.login.model.QRCodeInfo;
import com.pelvolio.opensdk.api.login.model.Success;
import com.pelvolio.opensdk.api.login.model.UserInfo;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.report.ReportHelper;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginRequest extends BaseRequest {
    private final LoginService mLoginService;
    /**
     * Result code that saveAccessToken, getVerificationCode and logout compare against;
     * linkAccount compares against a different literal instead.
     */
    private static final String AUTHOR_SUCCESS_CODE = "20000";

    public LoginRequest() {
        mLoginService = obtainRetrofitService(LoginService.class);
    }

    /**
     * 获取K-radio登陆二维码信息
     *
     * @param callback 回调
     */
    public void getKaolaQRCode(final HttpCallback<QRCodeInfo> callback) {
        // Capacity 4 matches the four fixed parameters put below; they are the same on every call,
        // so the request carries no caller input.
        HashMap<String, String> options = new HashMap<>(4);
        options.put("redirect_uri", "");
        options.put("response_type", "code");
        options.put("scope", "basis");
        options.put("state", "0");

        // The QRCodeInfo result is handed on as is, with no null check.
        doHttpDeal(mLoginService.getQRCode(options),
                BaseResult::getResult,
                callback);
    }

    /**
     * 检测二维码扫描状态
     *
     * @param uuid     uuid
     * @param callback 回调
     */
    public void checkQRCodeStatus(String uuid, final HttpCallback<Integer> callback) {
        doHttpDeal(mLoginService.checkQRStatus(uuid),
                baseResult -> {
                    QRCodeInfo data = baseResult.getResult();
                    // Unlike getKaolaQRCode, a missing result becomes an ApiException instead of a
                    // null status.
                    if (data == null) {
                        throw new ApiException("获取二维码状态失败");
                    }
                    return data.getStatus();
                },
                callback);
    }

    public void fetchCode(String uuid, final HttpCallback<String> callback) {
        doHttpDeal(mLoginService.fetchCode(uuid),
                baseResult -> {
                    QRCodeInfo data = baseResult.getResult();
                    if (data != null) {
                        String code = data.getCode();
                        // A missing result and a missing code both collapse to an empty string, so
                        // callers test with TextUtils.isEmpty, as bindKradioByUuid does, rather
                        // than for null.
                        return code != null ? code : "";
                    }
                    return "";
                },
                callback);
    }

    public void getUserInfoByCode(String code, final HttpCallback<UserInfo> callback) {
        doHttpDeal(mLoginService.getUserInfo(code),
                baseResult -> {
                    UserInfo userInfo = baseResult.getResult();
                    if (userInfo != null) {
                        // Only the user id of the shared token object is updated and the token
                        // itself is left as it was; unlike getUserInfoByUuid, ReportHelper's uid
                        // is not refreshed here.
                        KaolaAccessToken kaolaAccessToken = mAccessTokenManagerLazy.get().getKaolaAccessToken();
                        kaolaAccessToken.setUserId(userInfo.getUid());
                    }
                    return userInfo;

                },
                callback);
    }

    /**
     * 根据uuid获取用户信息
     *
     * @param uuid     uuid
     * @param callback 回调
     */
    public void getUserInfoByUuid(String uuid, final HttpCallback<UserInfo> callback) {
        // Chains two calls: flatMap waits for fetchCode to succeed, then uses the code from its
        // result to request user info, so one callback covers both steps and an error in either
        // ends the chain.
        doHttpDeal(mLoginService.fetchCode(uuid).flatMap(
                qrCodeInfoBaseResult -> mLoginService.getUserInfo(qrCodeInfoBaseResult.getResult().getCode())),
                baseResult -> {
                    UserInfo userInfo = baseResult.getResult();
                    if (userInfo != null) {
                        KaolaAccessToken kaolaAccessToken = mAccessTokenManagerLazy.get().getKaolaAccessToken();
                        String uid = userInfo.getUid();
                        kaolaAccessToken.setUserId(uid);
                        //更新上报SDK的uid;
                        ReportHelper.getInstance().initUid(uid);
                    }
                    return userInfo;
                },
                callback);
    }

    /**
     * Copies the token, user id and device id from a login or register result onto the manager's
     * KaolaAccessToken. It pushes the id to ReportHelper and sets the token as current. It returns
     * true only for a non-null result whose code equals AUTHOR_SUCCESS_CODE; any other result
     * leaves the token untouched and returns false.
     */
    private Boolean saveAccessToken(LoginResult result) {
        if (result != null && AUTHOR_SUCCESS_CODE.equals(result.getCode())) {
            KaolaAccessToken kaolaAccessToken = mAccessTokenManagerLazy.get().getKaolaAccessToken();
            kaolaAccessToken.setToken(result.getToken());
            kaolaAccessToken.setUserId(result.getUserId());
            kaolaAccessToken.setWechatDeviceId(result.getWechatDeviceId());
            //更新上报SDK的uid;
            ReportHelper.getInstance().initUid(result.getUserId());
            mAccessTokenManagerLazy.get().setCurrentAccessToken(kaolaAccessToken);
            return true;
        }
        return false;
    }

    private void checkPhoneIsRegistered(String phoneNum, final HttpCallback<Success> callback) {
        doHttpDeal(mLoginService.checkPhoneIsRegistered(phoneNum),
                BaseResult::getResult,
                callback);
    }

    private void getVerificationCode(String phoneNum, final HttpCallback<Boolean> callback) {
        doHttpDeal(mLoginService.getVerificationCode(phoneNum),
                baseResult -> {
                    Success success = baseResult.getResult();
                    // Success is judged by the code string, not by whether a result is present.
                    return success != null && AUTHOR_SUCCESS_CODE.equals(success.getCode());
                },
                callback);
    }

    private void register(String phoneNum, String verificationCode, int sex, String age,
                          final HttpCallback<Boolean> callback) {

        HashMap<String, String> options = new HashMap<>();
        options.put("phoneNumber", phoneNum);
        options.put("validateCode", verificationCode);
        // All values go into a String map, so sex is converted here, while age arrives already as
        // a String.
        options.put("sex", String.valueOf(sex));
        options.put("age", age);
        // The register response is treated like a login: a success code stores the returned token
        // at once.
        doHttpDeal(mLoginService.register(options),
                baseResult -> saveAccessToken(baseResult.getResult()),
                callback);
    }

    private void login(String phoneNum, String verificationCode, final HttpCallback<Boolean> callback) {
        doHttpDeal(mLoginService.login(phoneNum, verificationCode),
                baseResult -> saveAccessToken(baseResult.getResult()),
                callback);
    }

    private void logout(final HttpCallback<Boolean> callback) {
        doHttpDeal(mLoginService.logout(),
                baseResult -> {
                    Success success = baseResult.getResult();
                    // Local sign-out through logoutKaola happens only after the server answers
                    // with the success code; a failed or unknown response leaves the local token
                    // in place and yields false.
                    if (success != null && AUTHOR_SUCCESS_CODE.equals(success.getCode())) {
                        mAccessTokenManagerLazy.get().logoutKaola();
                        return true;
                    }
                    return false;
                },
                callback);
    }

    private void bindKradio(String code, final HttpCallback<UserInfo> callback) {
        doHttpDeal(mLoginService.bindKradio(code),
                BaseResult::getResult,
                callback);
    }

    private void bindKradioByUuid(String uuid, final HttpCallback<UserInfo> callback) {
        // Binding needs a code, so the uuid is first exchanged through fetchCode; the nested
        // callback then forwards either to bindKradio or to the outer callback.
        fetchCode(uuid, new HttpCallback<String>() {

            @Override
            public void onSuccess(String code) {
                // fetchCode returns an empty string when no code came back, so that case is
                // reported as a bind failure instead of being sent to bindKradio.
                if (!TextUtils.isEmpty(code)) {
                    bindKradio(code, callback);
                } else if (callback != null) {
                    callback.onError(new ApiException("绑定K-radio失败"));
                }
            }

            @Override
            public void onError(ApiException throwable) {
                // A null outer callback is allowed on both paths; the outcome is then dropped.
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }

    private void unbindKradio(final HttpCallback<Boolean> callback) {
        doHttpDeal(mLoginService.unbindKradio(),
                baseResult -> {
                    final UserInfo userInfo = baseResult.getResult();
                    // Status 0 is the only value accepted as success, so the mapper never returns
                    // false: every other outcome, a null result included, throws.
                    boolean isSuccess = userInfo != null && userInfo.getStatus() == 0;
                    if (isSuccess) {
                        return true;
                    }
                    throw new ApiException("解绑失败");
                },
                callback);
    }

    private void isBindKradio(final HttpCallback<UserInfo> callback) {
        doHttpDeal(mLoginService.isBindKradio(),
                BaseResult::getResult,
                callback);
    }

    /**
     * 反向登录
     *
     * @param uid              用户id
     * @param token            用户token
     * @param tokenActiveTime  token有效时间
     * @param httpCallback     回调
     */
    public void linkAccount(String uid, String token, long tokenActiveTime, final HttpCallback<Boolean> httpCallback){
        // Builds the payload from the caller's uid, token and token lifetime plus the app id from
        // the profile, then serializes it with Gson into a JSON request body instead of query
        // parameters.
        LinkAccountInfo linkAccountInfo = new LinkAccountInfo();
        linkAccountInfo.setUserId(uid);
        linkAccountInfo.setUserToken(token);
        linkAccountInfo.setAppId(mProfileLazy.get().getAppId());
        linkAccountInfo.setTokenActiveTime(tokenActiveTime);
        String param = mGsonLazy.get().toJson(linkAccountInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        doHttpDeal(mLoginService.linkAccount(body), baseResult -> {
            Success success = baseResult.getResult();
            // Here the accepted code is the literal 10000, not AUTHOR_SUCCESS_CODE, and
            // TextUtils.equals treats a null code as a mismatch.
            if (success != null && TextUtils.equals(success.getCode(), "10000")){
                return true;
            }else {
                // Any other outcome becomes ApiException with code 40100, so the mapper never
                // returns false.
                throw new ApiException(40100, "身份验证未通过");
            }
        }, httpCallback);
    }
}
