/*
 * Provides one lazily built OkHttp client for the app. The JVM initializes the nested holder class
 * on the first getClient call, which builds the client exactly once, thread-safely, with fixed
 * timeouts and ClientInterceptor installed.
 */
package net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    private static class ClientHolder {
        public static OkHttpClient client = createClient();
    }

    public static OkHttpClient getClient() {
        return ClientHolder.client;
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Every call through this client is routed into ClientInterceptor.proceed,
                        // which handles the login marker and the version header.
                        return ClientInterceptor.proceed(chain);
                    }
                });

        return builder.build();
    }
}
