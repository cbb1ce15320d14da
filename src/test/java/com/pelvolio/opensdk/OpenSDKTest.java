/*
 * Robolectric tests of the SDK lifecycle. Initialisation reads the manifest meta-data that
 * SdkTestBase writes, activation asks the mock server's init path for an open id, and release
 * tears the components down. newProcess drops singletons to show which state survives a restart,
 * and the recorded requests show the parameters that every call carries.
 */
package com.pelvolio.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvolio.opensdk.account.appinfo.AppInfo;
import com.pelvolio.opensdk.api.history.HistoryRequest;
import com.pelvolio.opensdk.player.LivePlayerManager;
import com.pelvolio.opensdk.player.MusicPlayerManager;
import com.pelvolio.opensdk.utils.DeviceUtil;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.util.ReportParameterManager;
import com.pelvolio.report.util.ReportTimerManager;
import com.pelvolio.sdk.core.dao.InitManager;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OpenSDKTest extends SdkTestBase {

    @Test
    public void initSdkLoadsAppInfoAndHandsItOn() throws Exception {
        OpenSDK sdk = OpenSDK.getInstance();
        // The callback form of initSDK; call idles the main looper until its result arrives.
        assertEquals(true, this.<Boolean>call(cb -> sdk.initSDK(RuntimeEnvironment.getApplication(), cb)).value);

        AppInfo info = sdk.appInfoProvider.getAppInfo();
        // Joined into one string so a single assertion covers every field; the package name is
        // Robolectric's default application package.
        assertEquals("org.robolectric.default.car 2.1 app-1 key-1 car", info.getPackageName() + " "
                + info.getVersionName() + " " + info.getAppId() + " " + info.getAppKey() + " " + info.getChannel());
        assertEquals(DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()), info.getDeviceId());
        // The random code is six decimal digits.
        assertTrue(info.getRandomCode().matches("[0-9]{6}"));
        KlSdkVehicle vehicle = KlSdkVehicle.getInstance();
        // Init passes the same app id, key, channel and package name on to the vehicle singleton.
        assertEquals("app-1 key-1 car org.robolectric.default.car", field(vehicle, "appId") + " " + field(vehicle, "appKey")
                + " " + field(vehicle, "channel") + " " + field(vehicle, "packageName"));
        assertNotNull(field(MusicPlayerManager.getInstance(), "playerBinder"));
        assertNotNull(field(LivePlayerManager.getInstance(), "playerBinder"));

        Object component = sdk.getAppComponent();
        // A second init still answers true and keeps the same component, so repeated init does not
        // rebuild it.
        assertEquals(true, this.<Boolean>call(cb -> sdk.initSDK(RuntimeEnvironment.getApplication(), cb)).value);
        assertSame(component, sdk.getAppComponent());
    }

    @Test
    public void initSdkWithoutMetaDataThrows() {
        appPackage().applicationInfo.metaData = null;
        // Without meta-data, init must throw with exactly this message.
        expect("必须在AndroidManifest.xml中设置AppId、AppKey、Channel", SdkTestBase::init);
    }

    @Test
    public void activateKeepsTheOpenIdForTheNextProcess() throws Exception {
        // activate before init throws instead of sending a request.
        expect("请先初始化sdk", () -> OpenSDK.getInstance().activate(null));
        init();
        activate("open-1");
        assertTrue(OpenSDK.getInstance().isActivate());
        assertEquals("open-1", field(KlSdkVehicle.getInstance(), "open_uid"));
        assertEquals("open-1", field(InitManager.getInstance(), "openId"));
        assertTrue(ReportHelper.getInstance().isInitSuccess);

        // After the singletons are dropped, a fresh init finds the SDK already activated, so the
        // open id outlives the in-memory objects.
        newProcess();
        init();
        assertTrue(OpenSDK.getInstance().isActivate());
        assertEquals("open-1", field(KlSdkVehicle.getInstance(), "open_uid"));
        assertTrue(ReportHelper.getInstance().isInitSuccess);
        // This activate succeeds without contacting the server, so the init path is requested only
        // once in the whole test.
        assertEquals(true, call(OpenSDK.getInstance()::activate).value);
        assertEquals(1, requests.stream().filter(r -> url(r).encodedPath().equals("/v2/app/init")).count());
    }

    @Test
    public void emptyOpenIdOrServerErrorLeavesTheSdkNotActivated() {
        init();
        // An empty open id comes back as success with false and leaves the SDK not activated.
        answer("/v2/app/init", "{\"openId\":\"\"}");
        assertEquals(false, call(OpenSDK.getInstance()::activate).value);
        assertFalse(OpenSDK.getInstance().isActivate());

        // An HTTP 500 reaches onError with the status as its code.
        answers.put("/v2/app/init", new MockResponse().setResponseCode(500));
        assertEquals(500, call(OpenSDK.getInstance()::activate).error.getCode());
        assertFalse(OpenSDK.getInstance().isActivate());
    }

    @Test
    public void locationIsKeptOnlyAfterInit() {
        OpenSDK sdk = OpenSDK.getInstance();
        // A longitude set before init is not kept.
        sdk.setLongitude("120.1");
        init();
        AppInfo info = sdk.appInfoProvider.getAppInfo();
        assertNull(info.getLongitude());

        activate("open-1");
        // After activation the location setters update both the app info and the report
        // parameters.
        sdk.setLongitude("120.2");
        sdk.setLatitude("30.3");
        assertEquals("120.2 30.3", info.getLongitude() + " " + info.getLatitude());
        ReportParameterManager report = ReportParameterManager.getInstance();
        assertEquals("120.2 30.3", report.getLon() + " " + report.getLat());
    }

    @Test
    public void appComponentExistsOnlyBetweenInitAndRelease() throws Exception {
        expect("OpenSDK必现先初始化", OpenSDK.getInstance()::getAppComponent);
        init();
        activate("open-1");
        // Activation starts the report timer; release disposes it and removes the component again.
        assertNotNull(field(ReportTimerManager.getInstance(), "mDisposable"));

        OpenSDK.getInstance().release();
        assertNull(field(ReportTimerManager.getInstance(), "mDisposable"));
        expect("OpenSDK必现先初始化", OpenSDK.getInstance()::getAppComponent);
    }

    @Test
    public void everyRequestCarriesTheCommonParameters() {
        init();
        activate("open-1");
        // Any request, here the history list, must carry the common query parameters; the SDK
        // version comes from BuildConfig.
        call(new HistoryRequest()::getHistoryList);
        assertEquals("app-1 " + OpenSDK.getInstance().appInfoProvider.getAppInfo().getDeviceId()
                        + " org.robolectric.default.car car " + BuildConfig.VERSION_NAME + " open-1",
                params(request("/v2/history/list"), "appid", "deviceid", "packagename", "channel", "sdkversion", "openid"));
    }
}
