package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.FriendApi;
import api.WalletApi;
import app.messagetip.UserCache;
import callback.JsonCallback;
import constant.PrefKeys;
import net.ApiUrls;
import server.StubServer;

/**
 * Starts the stub backend once per Robolectric sandbox and signs users in through the app's own
 * FriendApi. Call start() before any app code reaches net.ApiUrls or upload.UploadHelper: both
 * read their settings once.
 */
public final class StubBackend {
    private static StubServer server;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    private StubBackend() {
    }

    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
            System.setProperty("doctorletter.api.base", server.baseUrl());
            System.setProperty("doctorletter.upload.host", "127.0.0.1:" + server.getPort());
        }
        assertTrue("ApiUrls was read before StubBackend.start()", ApiUrls.personInfo().startsWith(server.baseUrl()));
        return server;
    }

    /** Signs a new user in (captcha, then sign-in) and makes it the app's current user. */
    public static LoginRaw signIn() throws Exception {
        String mobile = String.format("139%08d", MOBILES.incrementAndGet());
        start();
        Call<BaseResponse<String>> captcha = new Call<BaseResponse<String>>() {};
        FriendApi.requestCaptcha(mobile, captcha, null);
        captcha.await();
        Call<BaseResponse<LoginRaw>> login = new Call<BaseResponse<LoginRaw>>() {};
        FriendApi.login(mobile, server.lastCaptcha(mobile), login, null);
        LoginRaw raw = login.await().body.data;
        use(raw);
        return raw;
    }

    /** Makes the given user the app's current one, with the last user's caches gone, as after a logout and login. */
    public static void use(LoginRaw raw) {
        UserCache.clearAll();
        AppPreferences.putString(PrefKeys.LOGIN_TOKEN, raw.getToken());
        UserCache.saveLoginRaw(raw);
    }

    /** A new user asks to be my friend and I approve; I am the current user after. */
    public static LoginRaw befriend(LoginRaw me, String friendType, String chargeType) throws Exception {
        LoginRaw other = signIn();
        Call<BaseResponse<String>> sent = new Call<BaseResponse<String>>() {};
        FriendApi.sendFriendRequest(me.getUserId(), friendType, chargeType, "hi", sent, null);
        sent.await();
        use(me);
        Call<BaseResponse<List<FriendReqRaw>>> requests = new Call<BaseResponse<List<FriendReqRaw>>>() {};
        FriendApi.getFriendRequests(0, 20, requests, null);
        Call<BaseResponse<String>> approved = new Call<BaseResponse<String>>() {};
        FriendApi.reviewFriendRequest(requests.await().body.data.get(0).getRequestId(), true, approved, null);
        approved.await();
        return other;
    }

    /** The current user pays an Alipay bill of the money; the server settles it as paid. */
    public static void deposit(double money) {
        Call<BaseResponse<String>> bill = new Call<BaseResponse<String>>() {};
        WalletApi.createAlipayBill(money, bill, null);
        Matcher order = Pattern.compile("out_trade_no=([^&\"]+)").matcher(bill.await().body.data);
        assertTrue(order.find() && server.payOrder(order.group(1)));
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A JsonCallback that records its outcome. Make it an anonymous subclass with the concrete
     * type, as the app does: new Call<BaseResponse<X>>() {}.
     */
    public abstract static class Call<T> extends JsonCallback<T> {
        public T body;
        public int error;
        private volatile boolean done;

        @Override
        public void onSuccess(T response) {
            body = response;
            done = true;
        }

        @Override
        public void onErrorCode(int retCode) {
            error = retCode;
            done = true;
        }

        /** Waits for the answer and expects success. */
        public Call<T> await() {
            waitUntil(() -> done);
            assertEquals("error code", 0, error);
            return this;
        }

        /** Waits for the answer and gives its error code (0 on success). */
        public int awaitError() {
            waitUntil(() -> done);
            return error;
        }
    }
}
