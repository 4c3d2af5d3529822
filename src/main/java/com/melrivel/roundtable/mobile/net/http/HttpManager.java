/*
 * Builds every Retrofit API on one lazily created OkHttp client. That client's interceptor can
 * send requests meant for the built-in cloud hosts to an address set in preferences, checked on
 * every request. init creates the cloud API and, when a host IP has been saved, the local API from
 * that IP and port. setBaseUrl can replace the local API later, and getLocalApi builds a fallback
 * so callers never get null. Retrofit callbacks are posted to the main looper, while loadImage
 * blocks the calling thread.
 */
package com.melrivel.roundtable.mobile.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.listener.ApiClient;
import com.melrivel.roundtable.mobile.net.http.ServerApi.JavaServerApi;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.SPUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one OkHttp client and the two Retrofit APIs: the local one on the bound host
 * (http://ip:port/) and the cloud one on JavaServerApi.SERVER_URL. Callbacks run on the main
 * looper. Saving the host is BindHostManager's job; init only reads it back.
 */
public class HttpManager {
    /**
     * Preference naming a replacement for the cloud servers, e.g. "http://127.0.0.1:3040". Unset
     * means the addresses the code names. Requests to those hosts keep their path.
     */
    public static final String SP_CLOUD_URL = "SP_CLOUD_URL";
    private static final String NO_HOST_URL = "http://127.0.0.1/";
    /**
     * The interceptor compares a request's host against these two, so requests to any other host,
     * including the bound local host, are never redirected.
     */
    private static final List<String> CLOUD_HOSTS = Arrays.asList(
            HttpUrl.parse(JavaServerApi.SERVER_URL).host(), HttpUrl.parse(ApiClient.URL).host());
    /**
     * Retrofit hands every callback to this executor, so CallbackPro subclasses always run on the
     * main thread and may touch views directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Created on first use by client() and shared by every API, HttpRequest and loadImage; it is
     * guarded by client()'s lock.
     */
    private static OkHttpClient client;
    /**
     * volatile because setBaseUrl may replace an API on one thread while another thread reads it;
     * each assignment swaps in a fully built object.
     */
    private static volatile JavaServerApi localApi;
    private static volatile JavaServerApi serverApi;

    private HttpManager() {
    }

    public static void init(Context context) {
        // The cloud API is created unconditionally here, so getServerApi returns null until init
        // has run.
        serverApi = create(HttpUrl.parse(JavaServerApi.SERVER_URL));
        String ip = SPUtils.getString(SPUtils.SP_HOST_IP);
        // With no saved IP, localApi stays unset and getLocalApi builds the fallback on demand.
        if (!TextUtils.isEmpty(ip)) {
            try {
                setBaseUrl(ip + ":" + SPUtils.getString(SPUtils.SP_HOST_PORT));
            } catch (Exception e) {
                // A bad saved value is only logged, and the app continues with whatever local API
                // getLocalApi provides.
                Log.e(App.TAG, "saved host ignored: " + e.getMessage());
            }
        }
    }

    /**
     * @param hostPort "ip:port", without scheme
     */
    public static void setBaseUrl(String hostPort) throws Exception {
        // The scheme and the trailing slash are added here because Retrofit requires a base URL
        // that ends in a slash.
        HttpUrl url = HttpUrl.parse("http://" + hostPort.trim() + "/");
        // parse gives null for text it cannot read, and a path other than "/" means the input held
        // more than host and port; both throw, and localApi keeps its previous value.
        if (url == null || !"/".equals(url.encodedPath())) {
            throw new Exception("主机地址格式不正确：" + hostPort);
        }
        localApi = create(url);
    }

    public static JavaServerApi getLocalApi() {
        // Built only when no host has been bound yet; a later setBaseUrl replaces it.
        if (localApi == null) localApi = create(HttpUrl.parse(NO_HOST_URL));
        return localApi;
    }

    public static JavaServerApi getServerApi() {
        return serverApi;
    }

    /**
     * Synchronous download; null when the server answers with an error status.
     */
    public static byte[] loadImage(String url) throws IOException {
        // execute() blocks, so this must be called off the main thread, where Android refuses
        // network calls.
        Response response = client().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // The body is read in full before finally closes the response; a non-2xx status gives
            // null, while a connection error propagates as IOException.
            return response.isSuccessful() ? response.body().bytes() : null;
        } finally {
            response.close();
        }
    }

    /**
     * The shared client, also used by HttpRequest.
     */
    static synchronized OkHttpClient client() {
        // synchronized so that concurrent first callers share one client instead of each building
        // its own.
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The preference is read on every request, so changing SP_CLOUD_URL takes
                    // effect at once without rebuilding the APIs.
                    HttpUrl cloud = cloudUrl();
                    if (cloud != null && CLOUD_HOSTS.contains(request.url().host())) {
                        // Only the scheme, host and port are replaced; a cloud request for
                        // /path?q=1 still asks for /path?q=1, but on the preference's host and
                        // port.
                        request = request.newBuilder().url(request.url().newBuilder().scheme(cloud.scheme())
                                .host(cloud.host()).port(cloud.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return client;
    }

    private static HttpUrl cloudUrl() {
        String url = SPUtils.getString(SP_CLOUD_URL);
        // Unset or empty text gives null, meaning no redirect; text that HttpUrl cannot parse also
        // gives null and disables the redirect.
        return TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
    }

    private static JavaServerApi create(HttpUrl baseUrl) {
        // Every API shares client() and therefore its interceptor, reads and writes bodies with
        // JsonUtil's Gson, and delivers callbacks through MAIN_THREAD.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson()))
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(JavaServerApi.class);
    }
}
