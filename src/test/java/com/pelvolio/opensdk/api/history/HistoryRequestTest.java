/*
 * Tests HistoryRequest against the mock server of SdkTestBase after a plain init. They cover the
 * list, save and clear calls, how a null result or an unexpected status maps to null or false, and
 * how an HTTP failure or an unreachable server reaches onError.
 */
package com.pelvolio.opensdk.api.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelvolio.opensdk.SdkTestBase;
import com.pelvolio.opensdk.api.history.model.ListeningHistory;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;

public class HistoryRequestTest extends SdkTestBase {

    @Before
    public void setUp() {
        init();
    }

    @Test
    public void getHistoryListAnswersTheServersList() {
        answer("/v2/history/list", "{\"dataList\":[{\"type\":\"radio\",\"radioId\":1,\"audioId\":2,\"playedTime\":3,\"duration\":4,\"timeStamp\":5}]}");
        List<ListeningHistory> list = call(new HistoryRequest()::getHistoryList).value;
        assertEquals(1, list.size());
        // Only type, audio id and timestamp are checked from the parsed entry.
        assertEquals("radio 2 5", list.get(0).getType() + " " + list.get(0).getAudioId() + " " + list.get(0).getTimeStamp());
    }

    @Test
    public void saveListeningHistorySendsTheValues() {
        answer("/v2/history/save", "{\"status\":1}");
        assertEquals(true, this.<Boolean>call(cb -> new HistoryRequest().saveListeningHistory("radio", 1, 2, 3, 4, 5, cb)).value);
        RecordedRequest request = request("/v2/history/save");
        // Save is a POST whose values travel as query parameters, checked in argument order.
        assertEquals("POST radio 1 2 3 4 5", request.getMethod() + " "
                + params(request, "type", "radioId", "audioId", "playedTime", "duration", "timeStamp"));
    }

    @Test
    public void clearListeningHistoryAnswersTrue() {
        answer("/v2/history/clear", "{\"status\":1}");
        assertEquals(true, call(new HistoryRequest()::clearLinsteningHistory).value);
    }

    @Test
    public void noPageAnswersNullAndOtherStatusFalse() {
        answer("/v2/history/list", "null");
        Result<List<ListeningHistory>> list = call(new HistoryRequest()::getHistoryList);
        // A null result is a success with a null list, not an error.
        assertNull(list.value);
        assertNull(list.error);
        answer("/v2/history/save", "{\"status\":0}");
        assertEquals(false, this.<Boolean>call(cb -> new HistoryRequest().saveListeningHistory("radio", 1, 2, 3, 4, 5, cb)).value);
        // A result without status counts as false.
        answer("/v2/history/clear", "{}");
        assertEquals(false, call(new HistoryRequest()::clearLinsteningHistory).value);
    }

    @Test
    public void failedRequestsReachOnError() throws Exception {
        // No answer is registered for the path, so the dispatcher's 404 comes back as the error
        // code.
        assertEquals(404, call(new HistoryRequest()::getHistoryList).error.getCode());
        server.shutdown();
        // With the server shut down only the presence of an error is checked.
        assertNotNull(call(new HistoryRequest()::clearLinsteningHistory).error);
    }
}
