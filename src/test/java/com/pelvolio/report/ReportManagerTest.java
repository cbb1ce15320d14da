/*
 * Drives ReportManager end to end: each test calls start(), feeds events or listen records through
 * m(), then reads the JSON arrays the SDK posts to the report path of the test server. setUp
 * routes RxJava's computation scheduler to a TestScheduler before init. Periodic uploads therefore
 * happen only when tick advances virtual time, while immediate sends and a full batch of ten
 * arrive without it. The main looper is idled between steps so posted work runs. newReportProcess
 * drops the singletons, so a later start() acts like a new process over the same stored rows.
 */
package com.pelvolio.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvolio.opensdk.OpenSDK;
import com.pelvolio.opensdk.SdkTestBase;
import com.pelvolio.opensdk.utils.DateUtil;
import com.pelvolio.report.event.BaseReportEventBean;
import com.pelvolio.report.internal.*;
import com.pelvolio.report.model.ListenRecord;
import com.pelvolio.report.model.ReportItem;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.greenrobot.greendao.AbstractDao;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;

public class ReportManagerTest extends SdkTestBase {
    /**
     * Matched with contains against the request line, so the host part of an absolute proxy-style
     * URI still matches.
     */
    static final String CAR = "open.pelvolio.example/v2/app/carInfo";
    final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Set before init so that any computation-scheduler timer the manager creates runs on
        // virtual time; set later, uploads would wait a real minute.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        ok(true);
        init();
        // Static singletons outlive a test in the same JVM, so each test starts from cleared
        // instances.
        newReportProcess();
    }

    @After
    public void resetRx() {
        // Also drops the error handler set in failedRecordSaveReachesNoGlobalErrorHandler, so
        // neither it nor the TestScheduler leaks into later tests.
        RxJavaPlugins.reset();
    }

    void ok(boolean ok) {
        // The body is the JSON string "ok"; with ok(false) the 500 answer makes every upload fail.
        answers.put("/k", new MockResponse().setResponseCode(ok ? 200 : 500).setBody("\"ok\""));
    }

    /** 模拟进程重启: ReportManager 一侧的单例全部丢弃, 数据库文件保留 */
    static void newReportProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{ReportManager.class, ReportDispatcher.class, BatchReportSender.class, ReportTaskManager.class,
                PlayRecordStore.class, ReportDatabase.class, Class.forName("com.pelvolio.report.internal.ReportNetworkRequester")}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as their own class are cleared; set(null, null) works on
                // static fields only, and an instance field of that type would throw
                // NullPointerException.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    static ReportManager m() {
        return ReportManager.getInstance();
    }

    static void start() {
        m().init(RuntimeEnvironment.getApplication(), "v", "p", "i", "u", "a");
    }

    static BaseReportEventBean event(String code) {
        BaseReportEventBean e = new BaseReportEventBean();
        e.setEventcode(code);
        return e;
    }

    static ListenRecord record(String audio, boolean timely) {
        ListenRecord r = new ListenRecord();
        r.setAudioId(audio);
        r.setReportTimely(timely);
        return r;
    }

    static String item() {
        return new Gson().toJson(ReportDispatcher.getInstance().getReportItem());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 下一个含 path 的请求, 等待中让主线程执行; ms 内没有则为 null */
    RecordedRequest next(String path, long ms) throws Exception {
        // Polls in 20 ms slices and idles the main looper each round, so main-thread work that
        // leads to the request can run; requests on other paths are taken and dropped.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null && r.getRequestLine().contains(path)) {
                return r;
            }
        }
        return null;
    }

    JsonArray upload(long ms) throws Exception {
        RecordedRequest r = next("report.example/k", ms);
        // The body must be a JSON array, or getAsJsonArray throws.
        return r == null ? null : JsonParser.parseString(r.getBody().readUtf8()).getAsJsonArray();
    }

    /** 定时器走 seconds 秒后的上报, ms 内没有则为 null */
    JsonArray tick(int seconds, long ms) throws Exception {
        // Idling first lets pending main-thread work schedule its timer before virtual time moves.
        idle();
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
        return upload(ms);
    }

    JsonArray tick() throws Exception {
        return tick(ReportConstants.ONE_MINUTE_SECONDS, 5000);
    }

    void noUpload() throws Exception {
        // A full minute of virtual time must produce no upload; the short 500 ms real wait keeps
        // negative checks fast.
        assertNull(tick(ReportConstants.ONE_MINUTE_SECONDS, 500));
    }

    /** 第 i 个事件中各 key(空格分隔) 的值, 以空格连接 */
    static String f(JsonArray a, int i, String keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys.split(" ")) {
            JsonElement e = a.get(i).getAsJsonObject().get(key);
            // An absent key joins as "null", e.g. keys "audioid remarks2" on {"audioid":"a1"} give
            // "a1 null".
            values.add(e == null ? null : e.getAsString());
        }
        return String.join(" ", values);
    }

    @Test
    public void immediateEventGoesOutAloneAndIsNotStored() throws Exception {
        start();
        m().reportEvent(event("300"), true);
        JsonArray a = upload(5000);
        assertEquals("1 300 1", a.size() + " " + f(a, 0, "eventcode report_timely"));
        noUpload();
    }

    @Test
    public void queuedEventsGoOutTenAnUploadAndAreDeleted() throws Exception {
        start();
        // Runs TEN + 1 times, e0 to e10: the first ten leave without a tick, e10 waits for the
        // timer.
        for (int i = 0; i <= ReportConstants.TEN; i++) {
            m().reportEvent(event("e" + i), false);
        }
        JsonArray a = upload(5000);
        assertEquals("10 e0 e9 0", a.size() + " " + f(a, 0, "eventcode") + " " + f(a, 9, "eventcode report_timely"));
        a = tick();
        assertEquals("1 e10", a.size() + " " + f(a, 0, "eventcode"));
        noUpload();
    }

    @Test
    public void failedUploadKeepsTheRows() throws Exception {
        start();
        // Called after start so the init requests are unaffected and only uploads get 500.
        ok(false);
        m().reportEvent(event("e0"), false);
        JsonArray a = tick();
        assertEquals("1 e0", a.size() + " " + f(a, 0, "eventcode"));
        // The same event again on the next tick shows the failed upload left its row in place.
        assertEquals(a, tick());
    }

    @Test
    public void listenRecordStartAndEndCarryRemarks() throws Exception {
        start();
        m().setPlayInfo("src", "ref");
        m().startListenRecord(record("a1", true));
        JsonArray a = upload(5000);
        // A timely record sends its start event 100013 at once, with remarks2 and remarks9 from
        // setPlayInfo and remarks4 set to 1.
        assertEquals("100013 a1 src ref 1", f(a, 0, "eventcode audioid remarks2 remarks9 remarks4"));
        String session = ReportDispatcher.getInstance().getSessionId();
        // remarks1 carries the dispatcher's session id, which the end event below reuses.
        assertEquals(session, f(a, 0, "remarks1"));
        m().reportPlayProgress(5000, 60000);
        m().endListenRecord("over", true);
        // The end event 101010 is queued, not sent at once, and carries the last reported playtime
        // and length.
        a = tick();
        assertEquals("101010 a1 5000 60000 over src ref 1 " + session,
                f(a, 0, "eventcode audioid playtime length reason remarks2 remarks9 remarks4 remarks1"));
    }

    @Test
    public void nextRecordClosesPreviousAndFirstPlayAndPlayInfoApplyOnce() throws Exception {
        start();
        m().setPlayInfo("src", "ref");
        m().startListenRecord(record("a1", false));
        m().endListenRecord("2", false);
        m().startListenRecord(record("a2", false));
        JsonArray a = tick();
        assertEquals(3, a.size());
        assertEquals("100013 a1 1", f(a, 0, "eventcode audioid remarks4"));
        assertEquals("101010 a1 2", f(a, 1, "eventcode audioid reason"));
        // The second start event has no remarks2 or remarks4, so play info and the first-play flag
        // went only to a1.
        assertEquals("100013 a2 null null", f(a, 2, "eventcode audioid remarks2 remarks4"));
    }

    @Test
    public void releaseSavesRecordStopsTimerAndNextInitClosesIt() throws Exception {
        start();
        m().startListenRecord(record("a1", true));
        upload(5000);
        m().reportPlayProgress(7000, 9000);
        m().release();
        // No upload after release, since release stopped the timer.
        noUpload();
        newReportProcess();
        start();
        // After the restart the saved record is closed with its saved playtime 7000.
        assertEquals("101010 a1 7000", f(tick(), 0, "eventcode audioid playtime"));
    }

    @Test
    public void emptyRecordIsNotSavedSoRestartSendsNoEndEvent() throws Exception {
        start();
        // With no record started, nothing is saved, so the restart below has nothing to close.
        noUpload();
        newReportProcess();
        start();
        noUpload();
    }

    @Test
    public void failedRecordSaveReachesNoGlobalErrorHandler() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        start();
        Field dao = PlayRecordStore.class.getDeclaredField("configDataDao");
        dao.setAccessible(true);
        ((AbstractDao<?, ?>) dao.get(PlayRecordStore.getInstance())).getDatabase().close();
        m().startListenRecord(record("a1", true));
        assertEquals("a1", f(upload(5000), 0, "audioid"));
        // The save failure neither stops the timely upload nor reaches RxJava's global error
        // handler.
        assertEquals(List.of(), errors);
    }

    @Test
    public void jsonReportsAreQueuedLikeEvents() throws Exception {
        start();
        m().reportPageData("{\"n\":1}");
        m().reportCustomEvent("{\"n\":2}");
        m().reportPageEnd("{\"n\":3}");
        m().reportUserAction("{\"n\":4}");
        m().reportPageEndData("{\"n\":5}");
        // Each payload is uploaded as given, in call order, in one batch.
        assertEquals("[{\"n\":1},{\"n\":2},{\"n\":3},{\"n\":4},{\"n\":5}]", tick().toString());
    }

    @Test
    public void nothingHappensBeforeInit() throws Exception {
        // Every call before init is dropped; only event 2 reaches the server.
        m().reportEvent(event("1"), true);
        m().startListenRecord(record("a", true));
        m().reportPageData("{}");
        m().reportItem(new ReportItem());
        m().reportActivateData(null);
        m().release();
        start();
        m().reportEvent(event("2"), true);
        assertEquals("2", f(upload(5000), 0, "eventcode"));
        noUpload();
    }

    @Test
    public void initRequestsCarInfoOnlyWhenSevenDaysOld() throws Exception {
        answer("/v2/app/carInfo", "{\"carConfig\":{\"reportInterval\":60},\"carInfo\":{\"carBrand\":\"b\"}}");
        start();
        assertNotNull(next(CAR, 5000));
        // Waits up to 250 × 20 ms = 5 s for the car-info answer to fill the report item.
        for (int i = 0; i < 250 && ReportDispatcher.getInstance().getReportItem() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // The stored item merges the carInfo members with carConfig's reportInterval.
        assertTrue(item(), item().contains("\"carBrand\":\"b\",\"reportInterval\":60"));
        newReportProcess();
        start();
        // A fresh report item means no car-info request on the second start.
        assertNull(next(CAR, 500));
        ReportItem old = new ReportItem();
        // A report time exactly seven days before server time counts as old, so the next start
        // asks again.
        old.setReportTime(DateUtil.getServerTime() - 7 * 86400000L);
        m().reportItem(old);
        newReportProcess();
        start();
        assertNotNull(next(CAR, 5000));
    }

    @Test
    public void activationKeepsCarItemAndItsReportInterval() throws Exception {
        start();
        answer("/v2/app/init", "{\"openId\":\"o\",\"carConfig\":{\"reportInterval\":30},\"carInfo\":{\"oem\":\"x\"}}");
        assertEquals(true, call(OpenSDK.getInstance()::activate).value);
        assertTrue(item(), item().contains("\"oem\":\"x\",\"reportInterval\":30"));
        m().reportEvent(event("e"), false);
        // Thirty virtual seconds suffice because the interval of 30 from activation replaced the
        // default.
        assertNotNull(tick(30, 5000));
    }
}
