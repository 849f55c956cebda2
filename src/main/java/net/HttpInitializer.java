/*
 * Makes OkHttpUtils send through the shared, intercepted client from HttpClientProvider.
 */
package net;

import com.zhy.http.okhttp.OkHttpUtils;

public class HttpInitializer {

    public static void init() {
        OkHttpUtils.initClient(HttpClientProvider.getClient());
    }
}
