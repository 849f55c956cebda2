/*
 * Drives HttpRequests end to end against a MockWebServer and checks both the wire request and the
 * JsonCallback hooks. Each test queues a canned JSON body and starts a request with the recording
 * callback built by callback(). It then pumps the main looper through waitFor until the callback
 * has stored a parsed response or an error code. setUp starts the server and stores a token before
 * every test, and tearDown shuts the server down.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.messagetip.SyncActions;
import app.util.BroadcastUtil;
import callback.JsonCallback;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpPathTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * 0 means no error code has arrived yet, and waitFor polls this value as its stop condition.
     */
    private final AtomicInteger errorCode = new AtomicInteger(0);
    private BaseResponse<String> parsed;
    private boolean afterParseCalled;

    @Before
    public void setUp() throws Exception {
        server.start();
        // This is the token the authorized request is expected to send back as its Authorization
        // header.
        AppPreferences.putString("pref_login_token", "tok-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void authorizedJsonPostCarriesTokenVersionAndSignedParams() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":\"ok\"}"));
        Map<String, String> params = new HashMap<>();
        params.put("info", "hello");

        HttpRequests.postMapAsJsonAuthorized(server.url("/relation/v1/users/7/request").toString(), params,
                callback(), null);
        // The wait ends on either outcome, so a failing request shows up in the assertions below
        // instead of as a time-out.
        waitFor(() -> parsed != null || errorCode.get() != 0);

        RecordedRequest request = server.takeRequest();
        assertEquals("/relation/v1/users/7/request", request.getPath());
        assertEquals("tok-1", request.getHeader("Authorization"));
        // The client version header is expected on every request, alongside the token.
        assertEquals("android-1.0-1", request.getHeader("X-Client-Ver"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals("hello", body.getString("info"));
        // The JSON body carries the caller's params plus a timestamp added by the signing step.
        assertTrue(body.containsKey("timestamp"));
        assertEquals(200, parsed.code);
        assertEquals("ok", parsed.data);
        // afterParse is expected to run on the success path, next to onSuccess.
        assertTrue(afterParseCalled);
    }

    @Test
    public void unmarkedGetSendsNoTokenAndTokenErrorIsBroadcast() throws Exception {
        final boolean[] tokenError = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokenError[0] = true;
            }
        };
        BroadcastUtil.register(receiver, new IntentFilter(SyncActions.ACTION_TOKEN_ERROR));
        // The body's code is what onErrorCode is expected to receive, and the test expects it also
        // to set off the ACTION_TOKEN_ERROR broadcast.
        server.enqueue(new MockResponse().setBody("{\"code\":40100010}"));

        HttpRequests.get(server.url("/user/v1/person/info").toString(), new HashMap<String, String>(),
                callback(), null);
        waitFor(() -> errorCode.get() != 0);

        RecordedRequest request = server.takeRequest();
        // A plain get is not marked for login, so no Authorization header is sent even though a
        // token is stored.
        assertEquals(null, request.getHeader("Authorization"));
        // For a GET the signed params travel in the query string, and the timestamp is added even
        // when the caller's map is empty.
        assertTrue(request.getPath().startsWith("/user/v1/person/info?timestamp="));
        assertEquals(40100010, errorCode.get());
        assertTrue(tokenError[0]);
        // afterParse is expected to be skipped when the response carries an error code.
        assertFalse(afterParseCalled);
        BroadcastUtil.unregister(receiver);
    }

    private JsonCallback<BaseResponse<String>> callback() {
        return new JsonCallback<BaseResponse<String>>() {
            @Override
            public void afterParse(BaseResponse<String> response) {
                afterParseCalled = true;
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                parsed = response;
            }

            @Override
            public void onErrorCode(int retCode) {
                errorCode.set(retCode);
            }
        };
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all. Idling
     * lets callbacks posted to the main thread run. The final assert fails with "timed out" if the
     * condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
