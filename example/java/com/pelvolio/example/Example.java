/*
 * Runs the SDK end to end under Robolectric. It initialises and activates the SDK, saves, lists
 * and clears listening history, walks the QR-code login requests, then pushes listen and event
 * reports through ReportHelper and ReportManager. Each request goes through call, which hands in a
 * callback that records the answer. call then alternates between draining the main looper and
 * sleeping until the callback fires. The order matters: BaseRequest injects itself from OpenSDK's
 * component in its constructor, so initSDK has to finish before HistoryRequest or LoginRequest is
 * built. The status and user lookups also reuse the uuid from getKaolaQRCode.
 */
package com.pelvolio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelvolio.opensdk.OpenSDK;
import com.pelvolio.opensdk.api.history.HistoryRequest;
import com.pelvolio.opensdk.api.login.LoginRequest;
import com.pelvolio.opensdk.api.login.model.QRCodeInfo;
import com.pelvolio.opensdk.api.login.model.UserInfo;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.ReportManager;
import com.pelvolio.report.event.StartListenReportEvent;
import com.pelvolio.report.model.PlayReportParameter;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as an app uses it, against the server stand-in (stubs/Backend.java) reached through the
 * JVM's proxy setting. The app's manifest (example/AndroidManifest.xml) holds the three meta-data
 * entries. Run it as the README says; it prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit type argument is needed because an implicitly typed lambda gives Java
        // nothing to infer T from; the method references further down need none.
        Example.<Boolean>call("initSDK", callback -> OpenSDK.getInstance().initSDK(app, callback));
        Example.<Boolean>call("activate", callback -> OpenSDK.getInstance().activate(callback));

        HistoryRequest history = new HistoryRequest();
        Example.<Boolean>call("saveListeningHistory", callback -> history.saveListeningHistory("audio", 11, 22, 30, 180, System.currentTimeMillis(), callback));
        call("getHistoryList", history::getHistoryList);
        call("clearLinsteningHistory", history::clearLinsteningHistory);

        LoginRequest login = new LoginRequest();
        // The uuid of this code is passed to the next three login calls.
        QRCodeInfo qrCode = call("getKaolaQRCode", login::getKaolaQRCode);
        // The status is asked for twice in a row, and each call waits for its own answer before
        // the next one starts.
        Example.<Integer>call("checkQRCodeStatus", callback -> login.checkQRCodeStatus(qrCode.getUuid(), callback));
        Example.<Integer>call("checkQRCodeStatus", callback -> login.checkQRCodeStatus(qrCode.getUuid(), callback));
        Example.<UserInfo>call("getUserInfoByUuid", callback -> login.getUserInfoByUuid(qrCode.getUuid(), callback));
        Example.<Boolean>call("linkAccount", callback -> login.linkAccount("user-1", "token-1", 3600, callback));

        PlayReportParameter play = new PlayReportParameter();
        play.setAudioid("22");
        play.setRadioid("11");
        play.setSendEventNow(true);
        // Each ReportHelper call here does nothing unless ReportHelper.init has already run,
        // because every one returns early while isInitSuccess is false.
        ReportHelper.getInstance().addStartListenReport(play);
        ReportHelper.getInstance().setPlayPosition(30000, 180000);
        ReportHelper.getInstance().addEndListenReport("1", true);
        StartListenReportEvent event = new StartListenReportEvent();
        event.setAudioid("33");
        // addEvent drops a bean whose event code is empty; with true it is uploaded at once
        // through ReportUploadTask and never written to the database.
        ReportHelper.getInstance().addEvent(event, true);
        System.out.println("ReportHelper: listen start sent, listen end queued, event 100013 sent");

        ReportManager.getInstance().init(app, "1.4.1", "product-1", "imsi-1", "uuid-1", "example-app");
        ReportManager.getInstance().reportEvent(new StartListenReportEvent(), true);
        System.out.println("ReportManager: event 100013 sent");
        // Gives the reports sent above three seconds, draining the main looper before and after,
        // so work they posted there can run before the method returns.
        idle(3000);
    }

    /**
     * Starts one request and runs the main looper until its callback answers; prints the answer.
     */
    @SuppressWarnings("unchecked")
    private static <T> T call(String name, Consumer<HttpCallback<T>> request) {
        // One-element arrays let the anonymous callback store its result, since an inner class can
        // only capture effectively final locals.
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        request.accept(new HttpCallback<T>() {
            @Override
            public void onSuccess(T t) {
                answer[0] = t;
                done[0] = true;
            }

            @Override
            public void onError(ApiException e) {
                // The error takes the answer's place; the print below tells the two cases apart
                // with instanceof.
                answer[0] = e;
                done[0] = true;
            }
        });
        // Gives up after 500 rounds of at least 20 ms, about 10 s. On timeout the answer stays
        // null, which Gson prints as null and which is returned as is.
        for (int i = 0; i < 500 && !done[0]; i++) {
            idle(20);
        }
        Object value = answer[0];
        System.out.println(name + ": " + (value instanceof ApiException ? "error " + ((ApiException) value).getCode()
                + " " + ((ApiException) value).getMessage() : new Gson().toJson(value)));
        return (T) value;
    }

    /**
     * Runs what is already queued on the main looper, then sleeps so background threads such as
     * the io scheduler can finish and post their results, then runs what they posted. An interrupt
     * cuts the sleep short and restores the thread's interrupt flag.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
