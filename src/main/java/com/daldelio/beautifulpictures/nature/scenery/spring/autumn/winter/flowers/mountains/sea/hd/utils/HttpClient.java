/*
 * Sends blocking HTTP requests with OkHttp, building a new client per call, and returns the
 * response body as a string. Any exception yields an empty string, so callers cannot tell a
 * failure from an empty body. Because execute() blocks, these must run off the main thread.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
    public static String fetch(String str) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(7000L, TimeUnit.MILLISECONDS).readTimeout(7000L, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(str).build();
        try {
            return client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String post(String str, RequestBody body) {
        // Status codes are not checked, so error bodies come back like any other.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60000L, TimeUnit.MILLISECONDS).readTimeout(60000L, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(str).post(body).build();
        try {
            return client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
