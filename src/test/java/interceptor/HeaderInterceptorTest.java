/*
 * Checks that HeaderInterceptor puts the stored login token into the Authorization header only on
 * requests that carry the login marker header. Two requests go through an OkHttp client with the
 * interceptor to a MockWebServer, one with the marker and one without, and the server's recorded
 * requests are then compared in order.
 */
package interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrivia.doctorletter.app.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import constant.PrefKeys;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    @Test
    public void storedTokenGoesOnlyOnLoginMarkedRequests() throws Exception {
        AppPreferences.put(PrefKeys.LOGIN_TOKEN, "tok-1");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            Request.Builder request = new Request.Builder().url(server.url("/x"));
            // HEADER_LOGIN holds the marker as "name:value", so splitting on the colon gives the
            // header name and value.
            String[] login = HeaderTypes.HEADER_LOGIN.split(":");
            client.newCall(request.header(login[0], login[1]).build()).execute().close();
            // The same builder is reused with only the marker removed, so the two requests differ
            // in nothing else.
            client.newCall(request.removeHeader(login[0]).build()).execute().close();
            // takeRequest hands back requests in arrival order, so the first one is the marked
            // call.
            assertEquals("tok-1", server.takeRequest().getHeader("Authorization"));
            assertNull(server.takeRequest().getHeader("Authorization"));
        }
    }
}
