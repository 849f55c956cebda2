/*
 * Part of the okhttputils stand-in (see OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FormEncoding {
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
