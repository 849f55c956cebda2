/*
 * Stand-in for okhttputils' GET builder (see OkHttpUtils): parameters go into the query string.
 */
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    protected Request buildRequest() {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // URLEncoder turns a space into '+'; okhttputils builds the query with Android's Uri,
            // which gives %20.
            sb.append(sep).append(FormEncoding.encode(param.getKey()))
                    .append('=').append(FormEncoding.encode(param.getValue()));
            sep = '&';
        }
        return start(sb.toString()).get().build();
    }
}
