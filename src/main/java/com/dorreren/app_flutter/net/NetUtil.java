/*
 * Sends a form POST asynchronously through one OkHttp client that every instance shares, so its
 * connection pool and dispatcher threads are reused.
 */
package com.dorreren.app_flutter.net;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts a form and answers through the OkHttp callback, on OkHttp's thread.
 */
public class NetUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public void enqueue(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries with a null value are left out of the form rather than sent as empty fields.
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
