/*
 * Turns URLs, maps and JSON strings into OkHttpUtils requests and starts them asynchronously with
 * the given callback. Authorization is expressed only by appending the login marker: delete,
 * putJson, getAuthorized, postFormAuthorized and postMapAsJsonAuthorized add it, while get,
 * postForm, postJson and postMapAsJson leave the URL as given. Map-based methods pass the map
 * through ParamSigner.sign first, and postJson and putJson send their string unsigned. The tag
 * given to each request is what cancelRequest matches.
 */
package net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import app.util.Logger;
import app.util.ParamSigner;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * Http Methods
 */

public class HttpRequests {

    public static void cancelRequest(Object requestTag) {
        // Cancels the requests sent with this tag, so callers pass the same tag they used when
        // sending.
        OkHttpUtils.getInstance().cancelTag(requestTag);
    }

    public static void delete(String url, Callback callback, Object tag) {
        // Always authorized; the DELETE built here carries no body.
        OkHttpUtils.delete().url(url + Constants.loginMarker).tag(tag).build().execute(callback);
    }

    public static void putJson(String url, String json, Callback callback, Object requestTag) {
        Logger.log("put json data : " + json);

        // The json string is sent exactly as given, with no {} fallback for an empty body as in
        // postJson.
        OkHttpUtils.put().url(url + Constants.loginMarker)
                .addHeader("Content-Type", "application/json")
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .tag(requestTag).build().execute(callback);
    }

    public static void get(String url, Map<String, String> params, Callback callback, Object tag) {
        // The caller's map is signed before it is attached as query parameters.
        ParamSigner.sign(params);

        OkHttpUtils.get().url(url).params(params)
                .tag(tag)
                .build()
                .execute(callback);
    }

    public static void postJson(String url, String json, Callback callback, Object requestTag) {
        Logger.log("jsonParams : " + json);

        // An empty or null body becomes {}, so a missing body still parses as a JSON object.
        String realJson = TextUtils.isEmpty(json) ? "{}" : json;

        OkHttpUtils.postString()
                .url(url)
                .content(realJson)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(requestTag)
                .build()
                .execute(callback);
    }

    public static void postForm(String url, Map<String, String> params, Callback callback, Object tag) {
        ParamSigner.sign(params);

        OkHttpUtils.post().url(url)
                .params(params)
                .tag(tag)
                .build()
                .execute(callback);
    }


    public static void getAuthorized(String url, Map<String, String> params, Callback callback, Object tag) {

        ParamSigner.sign(params);

        // The marker goes on the URL string and the query parameters are added after it;
        // ClientInterceptor finds and strips the marker in the built URL.
        OkHttpUtils.get().url(url + Constants.loginMarker)
                .params(params)
                .tag(tag)
                .build()
                .execute(callback);
    }


    public static void postFormAuthorized(String url, Map<String, String> params, Callback callback, Object tag) {

        ParamSigner.sign(params);

        // Same as postForm but with the marker, so sendGift's form post carries the token.
        OkHttpUtils.post().url(url + Constants.loginMarker)
                .params(params)
                .tag(tag)
                .build()
                .execute(callback);
    }


    public static void postMapAsJson(String url, Map<String, String> params, Callback callback, Object tag) {
        // Signing runs before the copy, so whatever the map holds afterwards goes into the body; a
        // null map yields {}.
        ParamSigner.sign(params);

        JSONObject jsonObject = new JSONObject();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every value stays a JSON string, e.g. {mobile=123} becomes {"mobile":"123"}.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }

        String json = jsonObject.toString();
        postJson(url, json, callback, tag);
    }


    public static void postMapAsJsonAuthorized(String url, Map<String, String> params, Callback callback, Object tag) {
        ParamSigner.sign(params);

        JSONObject jsonObject = new JSONObject();

        if (params != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

        }

        String json = jsonObject.toString();
        // This is the only difference from postMapAsJson: the marker added here makes
        // ClientInterceptor attach the token.
        String urlAuthed = url + Constants.loginMarker;
        postJson(urlAuthed, json, callback, tag);
    }

}
