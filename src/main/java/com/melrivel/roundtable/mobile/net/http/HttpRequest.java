/*
 * Sends a form-encoded POST through HttpManager's shared client, so cloud-host URLs pass through
 * its redirect, and reports the outcome to an OkHttp callback asynchronously.
 */
package com.melrivel.roundtable.mobile.net.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Plain OkHttp form posts on HttpManager's client. The callback runs on OkHttp's thread.
 */
public class HttpRequest {

    private HttpRequest() {
    }

    /**
     * @param params may be null; null values are left out
     */
    public static void post(String url, HashMap<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
            }
        }
        // A null or empty params map still sends a POST, with an empty form body.
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the callback is invoked later.
        HttpManager.client().newCall(request).enqueue(callback);
    }
}
