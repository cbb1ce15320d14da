/*
 * End-to-end tests of ReportHelper with a real report database and all HTTP traffic sent to mock
 * servers. Plain requests such as car info reach server through the http proxy properties. Uploads
 * go over HTTPS through a CONNECT tunnel into tls, whose generated certificate is trusted through
 * a temporary trust store. The computation scheduler is replaced by a TestScheduler, so the report
 * timer fires only when tick advances it. reset drops the singletons but keeps the database, so a
 * test can restart the process and see what persists.
 */
package com.pelvolio.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvolio.report.api.carinfo.model.CarInfoData;
import com.pelvolio.report.event.BaseReportEventBean;
import com.pelvolio.report.model.PlayReportParameter;
import com.pelvolio.report.model.ReportCarParameter;
import com.pelvolio.report.model.ReportParameter;
import com.pelvolio.report.util.*;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.greenrobot.greendao.AbstractDao;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {
    /**
     * One day in milliseconds, used to age the server time of the car info.
     */
    static final long DAY = 86400000L;
    final MockWebServer server = new MockWebServer();
    /** 上报走 HTTPS: 经 CONNECT 隧道到这个服务端, 其证书由测试信任 */
    final MockWebServer tls = new MockWebServer();
    /**
     * Returned for the computation scheduler, so the interval in ReportTimerManager moves only
     * when tick calls advanceTimeBy.
     */
    final TestScheduler timer = new TestScheduler();
    /** 接下来失败的上传次数 (由服务端线程在应答时扣减, 不与取请求竞争) */
    volatile int failing;
    /**
     * Body returned for car info requests; null makes them fail with 404.
     */
    volatile String car;

    @Before
    public void setUp() throws Exception {
        // Every request for the computation scheduler gets the test scheduler, including the
        // default one that Observable.interval uses.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getRequestLine().contains("carInfo")) {
                    return car == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(car);
                }
                // failing-- compares before it decrements, so with failing = 1 the next request
                // other than car info gets 500 and later ones get 200.
                return new MockResponse().setResponseCode(failing-- > 0 ? 500 : 200).setBody("\"ok\"");
            }
        });
        server.start();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("msg.reportservice.example").build();
        // true makes tls act as a tunnel proxy: it answers CONNECT in clear text before switching
        // the connection to TLS.
        tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        // Tunnelled uploads use the plain server's dispatcher, so both servers share the failing
        // counter and car answer.
        Dispatcher answer = server.getDispatcher();
        tls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // A CONNECT gets the upgrade response; requests inside the tunnel go to the shared
                // dispatcher.
                return r.getMethod().equals("CONNECT") ? peek() : answer.dispatch(r);
            }

            @Override
            public MockResponse peek() {
                // While setting up a tunnel the server reads this socket policy;
                // UPGRADE_TO_SSL_AT_END switches to TLS after the CONNECT answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        tls.start();
        // An in-memory PKCS12 store holding only the test certificate, written to a temporary file
        // because the trust store property takes a path.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("tls", cert.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "trust".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trust");
        // HTTPS goes through tls as its proxy and plain HTTP through server, so each kind of
        // request ends up on its own mock.
        System.setProperty("https.proxyHost", tls.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Singletons are dropped before each test as well, so nothing built by an earlier test is
        // reused.
        reset();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        tls.shutdown();
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(p);
        }
        // Restores the default schedulers and error handler for the next test.
        RxJavaPlugins.reset();
    }

    /** 模拟进程重启: 单例全部丢弃, 数据库文件保留 */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ReportHelper.class, ReportParameterManager.class, ConfigDBHelper.class, ReportDBHelper.class,
                ReportTaskHelper.class, ReportTimerManager.class, Class.forName("com.pelvolio.report.util.ReportNetworkHelper")}) {
            for (Field f : c.getDeclaredFields()) {
                // Fields of the class's own type hold the singletons; clearing them makes the next
                // getInstance build a new one.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    static ReportHelper h() {
        return ReportHelper.getInstance();
    }

    static void init() {
        // The values a, u, o and v come back in uploads as appid, uid, openid and lib_version.
        h().init(RuntimeEnvironment.getApplication(), "d", "a", "o", "u", "v");
    }

    static BaseReportEventBean event(String code) {
        BaseReportEventBean e = new BaseReportEventBean();
        e.setEventcode(code);
        return e;
    }

    static PlayReportParameter play(String audio, boolean now) {
        PlayReportParameter p = new PlayReportParameter();
        p.setAudioid(audio);
        p.setSendEventNow(now);
        return p;
    }

    static String carJson(long serverTime) {
        // Car info inside the server envelope, with a 60 second report interval and the given
        // server time, which sets the age of the stored data.
        return "{\"result\":{\"carConfig\":{\"reportInterval\":60},\"carInfo\":{\"carBrand\":\"b\"}},\"serverTime\":\"" + serverTime + "\"}";
    }

    /** 下一个路径含 path 的请求, 等待中让主线程执行; ms 内没有则为 null */
    RecordedRequest next(String path, long ms) throws Exception {
        return next(server, path, ms);
    }

    static RecordedRequest next(MockWebServer server, String path, long ms) throws Exception {
        // Idles the main looper between 20 ms polls so that task results and upload callbacks can
        // run; requests to other paths are taken and dropped.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null && r.getRequestLine().contains(path)) {
                return r;
            }
        }
        return null;
    }

    JsonArray upload(long ms) throws Exception {
        // Uploads are matched by the path part /k on the tunnelled server, and their body is a
        // JSON array of events.
        RecordedRequest r = next(tls, "/k", ms);
        return r == null ? null : JsonParser.parseString(r.getBody().readUtf8()).getAsJsonArray();
    }

    JsonArray upload() throws Exception {
        return upload(5000);
    }

    JsonArray tick() throws Exception {
        // Pending main-thread work runs first, then the timer advances 60 seconds and the test
        // waits half a second; null means no upload was sent.
        shadowOf(Looper.getMainLooper()).idle();
        timer.advanceTimeBy(60, TimeUnit.SECONDS);
        return upload(500);
    }

    static String f(JsonArray a, int i, String key) {
        JsonElement e = a.get(i).getAsJsonObject().get(key);
        // A missing key gives null, which joined strings show as the text null.
        return e == null ? null : e.getAsString();
    }

    static void waitCarParameter() throws Exception {
        // Waits at most about five seconds for the car info answer to be stored.
        for (int i = 0; i < 250 && ReportParameterManager.getInstance().getReportCarParameter() == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void immediateEventIsUploadedAloneWithCommonFields() throws Exception {
        init();
        // An immediate event skips the database, so the array holds only this event, marked as
        // timely.
        h().addEvent(event("300"), true);
        JsonArray a = upload();
        assertEquals(1, a.size());
        assertEquals("300", f(a, 0, "eventcode"));
        assertEquals("1", f(a, 0, "report_timely"));
        assertEquals("a u o v android", f(a, 0, "appid") + " " + f(a, 0, "uid") + " " + f(a, 0, "openid") + " "
                + f(a, 0, "lib_version") + " " + f(a, 0, "os"));
        assertNotNull(f(a, 0, "timestamp"));
    }

    @Test
    public void queuedEventsGoOutTogetherAtMaxCountThenAreDeleted() throws Exception {
        init();
        // Exactly READ_DATA_BASE_MAX_COUNT queued events make the insert task start a send without
        // the timer.
        for (int i = 0; i < ReportConstants.READ_DATA_BASE_MAX_COUNT; i++) {
            h().addEvent(event("e" + i), false);
        }
        JsonArray a = upload();
        assertEquals(ReportConstants.READ_DATA_BASE_MAX_COUNT, a.size());
        assertEquals("e9", f(a, 9, "eventcode"));
        assertEquals("0", f(a, 0, "report_timely"));
        // The next tick sends nothing, so the sent rows were deleted after the successful upload.
        assertNull(tick());
    }

    @Test
    public void timerSendsPendingAndFailedUploadKeepsThem() throws Exception {
        init();
        // The first upload gets 500, so its rows stay and the next tick sends the same array
        // again.
        failing = 1;
        h().addEvent(event("e0"), false);
        h().addEvent(event("e1"), false);
        String failed = tick().toString();
        JsonArray a = tick();
        assertEquals(failed, a.toString());
        assertEquals(2, a.size());
        // After the second upload succeeds the rows are gone.
        assertNull(tick());
    }

    @Test
    public void nothingHappensBeforeInitOrWithoutEventcode() throws Exception {
        // Calls made before init, including setLat and release, have no effect; the later event
        // carries no lat.
        h().addEvent(event("1"), true);
        h().addStartListenReport(play("x", true));
        h().setLat("1");
        h().release();
        init();
        // An event without eventcode is dropped, so event 2 is the only upload and nothing follows
        // it.
        h().addEvent(new BaseReportEventBean(), true);
        h().addEvent(event("2"), true);
        JsonArray a = upload();
        assertEquals("2", f(a, 0, "eventcode"));
        assertNull(f(a, 0, "lat"));
        assertNull(upload(300));
    }

    @Test
    public void startAndEndListenEvents() throws Exception {
        init();
        // The search callback values appear as remarks2 and remarks9 on the next start event.
        h().setSearchAudioPlayCallBack("2", "cb");
        h().addStartListenReport(play("a1", true));
        JsonArray a = upload();
        assertEquals("100013 a1 2 cb 1", f(a, 0, "eventcode") + " " + f(a, 0, "audioid") + " " + f(a, 0, "remarks2") + " "
                + f(a, 0, "remarks9") + " " + f(a, 0, "remarks4"));
        // Position and length become playtime and length of the end event; queued, it goes out on
        // the next tick.
        h().setPlayPosition(5000, 60000);
        h().addEndListenReport("1", true);
        a = tick();
        assertEquals("101010 a1 5000 60000 1", f(a, 0, "eventcode") + " " + f(a, 0, "audioid") + " " + f(a, 0, "playtime") + " "
                + f(a, 0, "length") + " " + f(a, 0, "reason"));
    }

    @Test
    public void secondStartClosesFirstAndSearchCallbackAppliesOnce() throws Exception {
        init();
        h().setSearchAudioPlayCallBack("2", "cb");
        // Only three events: the explicit end shares the playid of its start, the second start
        // adds no further end for a1, and the search callback marks only the first start.
        h().addStartListenReport(play("a1", false));
        h().addEndListenReport("2", false);
        h().addStartListenReport(play("a2", false));
        JsonArray a = tick();
        assertEquals(3, a.size());
        assertEquals("100013 a1 2", f(a, 0, "eventcode") + " " + f(a, 0, "audioid") + " " + f(a, 0, "remarks2"));
        assertEquals("101010 a1 2", f(a, 1, "eventcode") + " " + f(a, 1, "audioid") + " " + f(a, 1, "reason"));
        assertEquals(f(a, 0, "playid"), f(a, 1, "playid"));
        assertEquals("100013 a2 null", f(a, 2, "eventcode") + " " + f(a, 2, "audioid") + " " + f(a, 2, "remarks2"));
    }

    @Test
    public void releaseSavesPlaybackAndStopsTimerAndNextInitClosesIt() throws Exception {
        init();
        h().addStartListenReport(play("a1", true));
        upload();
        h().setPlayPosition(7000, 9000);
        // release stores the playing item and stops the timer, so the tick finds no upload.
        h().release();
        assertNull(tick());
        // After the restart, init turns the stored playback into a queued end event with the last
        // position.
        reset();
        init();
        JsonArray a = tick();
        assertEquals("101010 a1 7000", f(a, 0, "eventcode") + " " + f(a, 0, "audioid") + " " + f(a, 0, "playtime"));
    }

    @Test
    public void emptyPlaybackIsNotSavedSoRestartSendsNoEndEvent() throws Exception {
        init();
        // With nothing played, neither the first run nor the restarted one sends an end event.
        assertNull(tick());
        reset();
        init();
        assertNull(tick());
    }

    @Test
    public void failedPlaybackSaveReachesNoGlobalErrorHandler() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        init();
        Field dao = ConfigDBHelper.class.getDeclaredField("mConfigDataDao");
        dao.setAccessible(true);
        ((AbstractDao<?, ?>) dao.get(ConfigDBHelper.getInstance())).getDatabase().close();
        h().addStartListenReport(play("a1", true));
        assertEquals("a1", f(upload(), 0, "audioid"));
        assertEquals(List.of(), errors);
    }

    @Test
    public void settersApplyToLaterEvents() throws Exception {
        init();
        h().initUid("u2");
        h().setLat("30");
        h().setLon("120");
        h().setPage("p");
        h().addAppStart("3");
        ReportCarParameter c = new ReportCarParameter();
        c.setCarBrand("b1");
        c.setOem("o1");
        h().setCarParameter(c);
        // Car parameters parsed from a car info result replace the earlier ones as a whole, so oem
        // becomes null and the brand becomes b2.
        h().setCarParameter(new Gson().fromJson("{\"carConfig\":{},\"carInfo\":{\"carBrand\":\"b2\"}}", CarInfoData.ResultBean.class));
        h().addStartListenReport(play("a1", true));
        JsonArray a = upload();
        assertEquals("u2 30 120 p 3 b2 null", f(a, 0, "uid") + " " + f(a, 0, "lat") + " " + f(a, 0, "lon") + " " + f(a, 0, "page")
                + " " + f(a, 0, "remarks1") + " " + f(a, 0, "car_brand") + " " + f(a, 0, "oem"));
    }

    @Test
    public void initRequestsSignedCarInfoAndKeepsIt() throws Exception {
        // A current server time makes the stored car info fresh.
        car = carJson(System.currentTimeMillis());
        ReportParameter p = new ReportParameter();
        p.setAppid("a");
        p.setAppKey("k");
        p.setDeviceId("d");
        p.setOpenid("o");
        p.setLib_version("v");
        h().init(RuntimeEnvironment.getApplication(), p);
        // Car info is a plain HTTP request, so its request line holds the absolute URL with the
        // sign parameter.
        HttpUrl url = HttpUrl.get(next("api.service.example/v2/app/carInfo", 5000).getRequestLine().split(" ")[1]);
        // md5("k0appid=a1deviceid=d2openid=o3os=android4udid=d5version=vk")
        assertEquals("3072d58f0240db405c5bf65c12b3c18f", url.queryParameter("sign"));
        waitCarParameter();
        h().addEvent(event("1"), true);
        // The brand from the car info answer is added to later events.
        assertEquals("b", f(upload(), 0, "car_brand"));
    }

    @Test
    public void carInfoIsRequestedOnlyWhenSevenDaysOld() throws Exception {
        // Six days old: the first init requests car info because none is stored, but after the
        // restart the stored copy is still recent enough that no request is sent.
        car = carJson(System.currentTimeMillis() - 6 * DAY);
        init();
        assertNotNull(next("carInfo", 5000));
        waitCarParameter();
        reset();
        init();
        assertNull(next("carInfo", 500));
        ReportCarParameter c = new ReportCarParameter();
        // Dating the stored parameters seven days back makes the next init request car info again.
        c.setSystemTime(System.currentTimeMillis() - 7 * DAY);
        h().setCarParameter(c);
        reset();
        init();
        assertNotNull(next("carInfo", 5000));
    }

    @Test
    public void carInfoParsesInBothShapesAndValidateHasSixDigits() {
        String json = carJson(5);
        CarInfoData whole = new Gson().fromJson(json, CarInfoData.class);
        assertEquals("b 60 5", whole.getResult().getCarInfo().getCarBrand() + " " + whole.getResult().getCarConfig().getReportInterval()
                + " " + whole.getServerTime());
        // The same class also parses the bare result object, because it has fields for both the
        // envelope and the result.
        CarInfoData result = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("result"), CarInfoData.class);
        assertEquals("b 60", result.getCarInfo().getCarBrand() + " " + result.getCarConfig().getReportInterval());
        // The validate value is six decimal digits.
        assertTrue(CommonRequestParamsUtil.createValidate().matches("\\d{6}"));
    }
}
