package net;

import dy.ae_2;
import dy.w_2;
import dy.z_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    /**
     * Holder idiom: the class loader creates the client once, on first access, with thread safety
     * provided by class initialization.
     */
    private static class ClientHolder {
        public static z_2 client = createClient();
    }

    public static z_2 getClient() {
        return ClientHolder.client;
    }

    private static z_2 createClient() {
        z_2.a_2 builder = new z_2.a_2();
        // Three 10/60/10-second timeouts are set, and the interceptor is added so every call
        // passes through ClientInterceptor.
        builder
                .a(10, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .a(new w_2() {
                    @Override
                    public ae_2 intercept(w_2.a_2 chain) throws IOException {
                        return ClientInterceptor.proceed(chain);
                    }
                });

        return builder.c();
    }
}
