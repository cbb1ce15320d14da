/*
 * Shared Robolectric fixture for SDK tests. Before each test it drops the SDK singletons, writes
 * the SDK meta-data into the shadow package manager and starts a MockWebServer that plain HTTP
 * reaches through the system proxy properties. answers maps a URL path to a canned response, and
 * requests records every request in arrival order. Tests call init and activate, then use call to
 * run an asynchronous request and wait for its HttpCallback while the main looper is idled.
 */
package com.pelvolio.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.pelvolio.opensdk.account.token.KaolaAccessToken;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.opensdk.player.LivePlayerManager;
import com.pelvolio.opensdk.player.MusicPlayerManager;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.sdk.core.dao.InitManager;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app whose manifest holds the SDK's meta-data (put into the package manager: Robolectric's binary
 * resource mode reads a manifest only from a compiled APK), and a MockWebServer as HTTP proxy
 * answering by path (404 otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because the server's dispatcher thread writes them while the test
     * thread reads them.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Every test starts from the state of a fresh process, even if an earlier test left
        // singletons behind.
        newProcess();
        PackageInfo app = appPackage();
        app.versionName = "2.1";
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putString("com.pelvolio.open.sdk.AppId", "app-1");
        app.applicationInfo.metaData.putString("com.pelvolio.open.sdk.AppKey", "key-1");
        app.applicationInfo.metaData.putString("com.pelvolio.open.sdk.Channel", "car");
        app.applicationInfo.metaData.putBoolean("com.pelvolio.open.sdk.Suffix", true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Chosen by encoded path only, so query parameters never change which answer is
                // returned.
                MockResponse answer = answers.get(url(request).encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Through a proxy the request line holds the absolute URL, which url parses to find path
        // and query.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // Cleared after each test so that later tests do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** Drops the singletons, as a new process of the app would start without them. */
    protected static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{OpenSDK.class, ReportHelper.class, KlSdkVehicle.class,
                InitManager.class, MusicPlayerManager.class, LivePlayerManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields of the class's own type, the singleton instances, are set to
                // null; other static state is kept.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static PackageInfo appPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info lets a test change the version name and meta-data that the SDK
        // reads through the package manager.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    protected static void init() {
        OpenSDK.getInstance().initSDK(RuntimeEnvironment.getApplication());
    }

    protected void answer(String path, String result) {
        // Wraps the result in the envelope the SDK parses, with serverTime as a string.
        answers.put(path, new MockResponse().setBody("{\"result\":" + result + ",\"serverTime\":\"1000\"}"));
    }

    protected void activate(String openId) {
        answer("/v2/app/init", "{\"openId\":\"" + openId + "\"}");
        assertEquals(true, call(OpenSDK.getInstance()::activate).value);
    }

    protected static KaolaAccessToken token() {
        return OpenSDK.getInstance().accessTokenManager.getKaolaAccessToken();
    }

    protected static HttpUrl url(RecordedRequest request) {
        // The second token of a proxied request line is the absolute URL; HttpUrl.get throws if it
        // is not a full URL.
        return HttpUrl.get(request.getRequestLine().split(" ")[1]);
    }

    /** The last request sent to the path. */
    protected RecordedRequest request(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : requests) {
            // Each later match overwrites found, so the last match wins; null when the path was
            // never requested.
            if (url(r).encodedPath().equals(path)) found = r;
        }
        return found;
    }

    /** The named query parameters of the request, joined by spaces. */
    protected static String params(RecordedRequest request, String... names) {
        List<String> values = new ArrayList<>();
        // A missing parameter adds the text null to the joined string, while an empty one adds
        // nothing between its spaces.
        for (String name : names) values.add(url(request).queryParameter(name));
        return String.join(" ", values);
    }

    protected static Object field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found; an inherited field throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static void expect(String message, ThrowingRunnable run) {
        // Fails unless a RuntimeException with exactly this message is thrown.
        assertEquals(message, assertThrows(RuntimeException.class, run).getMessage());
    }

    /** Runs the request and idles the main looper until its callback is called. */
    protected <T> Result<T> call(Consumer<HttpCallback<T>> request) {
        Result<T> result = new Result<>();
        request.accept(result);
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // that callbacks posted to the main thread can run.
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", result.done);
        return result;
    }

    public static class Result<T> implements HttpCallback<T> {
        public T value;
        public ApiException error;
        /**
         * volatile, because the callback may run on a thread other than the waiting test; value
         * and error are written before done, so they are visible once done is seen.
         */
        volatile boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
            done = true;
        }
    }
}
