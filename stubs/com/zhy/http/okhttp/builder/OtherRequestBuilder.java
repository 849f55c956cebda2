/*
 * Stand-in for okhttputils' PUT/DELETE builder (see OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body = requestBody;
        // A bodiless PUT gets an empty body here; okhttputils throws instead.
        if (body == null && !"DELETE".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return start(url).method(method, body).build();
    }
}
