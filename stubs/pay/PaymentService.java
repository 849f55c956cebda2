/*
 * Stand-in for the Alipay / WeChat Pay payment SDK, which no registry serves: used by tests and
 * local runs only. It answers UNPAID; nothing in the app can change that (only a test flips the private field). When paid it sends the
 * backend's payment notice as the provider would (POST {api base}/pay/v1/notify with order_id) and
 * answers PAID once the notice is accepted. Answers arrive on the main thread.
 */
package pay;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PaymentService {

    public enum Result { UNPAID, PAID }

    public interface Callback {
        void onResult(Result result);
    }

    private static volatile boolean paid;

    private PaymentService() {
    }

    /** Asks the user to pay the order; the answer comes back through the callback. */
    public static void pay(final String orderId, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = paid && sendNotice(orderId) ? Result.PAID : Result.UNPAID;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static boolean sendNotice(String orderId) {
        String base = System.getProperty("doctorletter.api.base", "https://api.app.example");
        Request request = new Request.Builder().url(base + "/pay/v1/notify")
                .post(new FormBody.Builder().add("order_id", String.valueOf(orderId)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getIntValue("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
