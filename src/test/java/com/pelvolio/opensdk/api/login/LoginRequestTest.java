/*
 * Tests the QR login and account calls of LoginRequest against the mock server. Each test answers
 * one path, runs the call through SdkTestBase.call, and checks both the parsed value and the
 * parameters or body that were sent. Some tests also check side effects on the shared access token
 * and on the report parameters.
 */
package com.pelvolio.opensdk.api.login;

import static org.junit.Assert.assertEquals;

import com.pelvolio.opensdk.SdkTestBase;
import com.pelvolio.opensdk.api.login.model.UserInfo;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.report.util.ReportParameterManager;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

public class LoginRequestTest extends SdkTestBase {

    @Before
    public void setUp() {
        init();
    }

    @Test
    public void getKaolaQRCodeSendsTheFixedParameters() {
        answer("/v2/oauth2/qrcode", "{\"uuid\":\"u1\",\"qrCodeImg\":\"http://img.example/u1.png\",\"status\":0}");
        assertEquals("http://img.example/u1.png", call(new LoginRequest()::getKaolaQRCode).value.getQrCodeImg());
        // The leading space comes from an empty redirect_uri value; a missing parameter would show
        // as null.
        assertEquals(" code basis 0", params(request("/v2/oauth2/qrcode"), "redirect_uri", "response_type", "scope", "state"));
    }

    @Test
    public void checkQRCodeStatusAnswersTheStatus() {
        answer("/v2/oauth2/qrcheck", "{\"uuid\":\"u1\",\"status\":2}");
        assertEquals(Integer.valueOf(2), this.<Integer>call(cb -> new LoginRequest().checkQRCodeStatus("u1", cb)).value);
        assertEquals("u1", params(request("/v2/oauth2/qrcheck"), "uuid"));
    }

    @Test
    public void fetchCodeAnswersTheCodeOrEmpty() {
        answer("/v2/oauth2/fetchcode", "{\"uuid\":\"u1\",\"code\":\"c1\"}");
        assertEquals("c1", this.<String>call(cb -> new LoginRequest().fetchCode("u1", cb)).value);
        answer("/v2/oauth2/fetchcode", "{\"uuid\":\"u1\"}");
        // Without a code field the answer is an empty string, not null.
        assertEquals("", this.<String>call(cb -> new LoginRequest().fetchCode("u1", cb)).value);
    }

    @Test
    public void getUserInfoByCodeSetsTheTokensUserId() {
        answer("/v2/oauth2/kradio", "{\"uid\":\"9\",\"nickName\":\"n\"}");
        assertEquals("n", this.<UserInfo>call(cb -> new LoginRequest().getUserInfoByCode("c1", cb)).value.getNickName());
        // The uid from the answer becomes the access token's user id.
        assertEquals("9", token().getUserId());
    }

    @Test
    public void getUserInfoByUuidChainsBothRequests() {
        // The chained call sends the fetched code to the second path, and the returned uid ends up
        // in both the token and the report parameters.
        activate("open-1");
        answer("/v2/oauth2/fetchcode", "{\"code\":\"c2\"}");
        answer("/v2/oauth2/kradio", "{\"uid\":\"7\"}");
        UserInfo user = this.<UserInfo>call(cb -> new LoginRequest().getUserInfoByUuid("u2", cb)).value;
        assertEquals("7", user.getUid());
        assertEquals("c2", params(request("/v2/oauth2/kradio"), "code"));
        assertEquals("7 7", token().getUserId() + " " + ReportParameterManager.getInstance().getReportParameter().getUid());
    }

    @Test
    public void accountRequestsCanBeMadeAndLogoutClearsTheLogin() throws Exception {
        LoginRequest login = new LoginRequest();
        // The private service is read through reflection so that its methods can be called
        // directly.
        LoginService service = (LoginService) field(login, "mLoginService");
        // Retrofit reads a method's annotations when it is called; the Single sends nothing yet.
        service.checkPhoneIsRegistered("1");
        service.getVerificationCode("1");
        service.register(new HashMap<>());
        service.login("1", "2");
        service.bindKradio("c");
        service.unbindKradio();
        service.isBindKradio();
        token().setUserId("9");
        answer("/v2/user/logout", "{\"code\":\"20000\"}");
        // logout is not public, so it is looked up and invoked through reflection with the test
        // callback.
        Method logout = LoginRequest.class.getDeclaredMethod("logout", HttpCallback.class);
        logout.setAccessible(true);
        assertEquals(true, this.<Boolean>call(cb -> {
            try {
                logout.invoke(login, cb);
            } catch (ReflectiveOperationException e) {
                // The Consumer lambda cannot throw checked exceptions, so reflection failures
                // become assertion errors.
                throw new AssertionError(e);
            }
        }).value);
        // A successful logout clears the user id that was set at the start.
        assertEquals(null, token().getUserId());
    }

    @Test
    public void linkAccountPostsTheJsonBody() {
        answer("/v2/api/checkUidAndToken", "{\"code\":\"10000\"}");
        assertEquals(true, this.<Boolean>call(cb -> new LoginRequest().linkAccount("u1", "t1", 3600, cb)).value);
        // The body is compared as exact JSON text, so field order, number types and the appId from
        // the meta-data all matter.
        assertEquals("{\"userId\":\"u1\",\"userToken\":\"t1\",\"appId\":\"app-1\",\"tokenActiveTime\":3600}",
                request("/v2/api/checkUidAndToken").getBody().readUtf8());
    }

    @Test
    public void linkAccountRefusedFailsWith40100() {
        answer("/v2/api/checkUidAndToken", "{\"code\":\"10001\"}");
        // A refused link ends in onError with code 40100 rather than a false value.
        assertEquals(40100, this.<Boolean>call(cb -> new LoginRequest().linkAccount("u1", "t1", 3600, cb)).error.getCode());
    }
}
