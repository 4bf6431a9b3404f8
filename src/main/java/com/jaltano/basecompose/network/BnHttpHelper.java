/*
 * Sends GET and form POST requests on its own OkHttpClient, parses the JSON envelope and hands the
 * result to a BnHttpCallBack on the main thread. The Builder fixes the retry settings and one
 * timeout, which is used for connect, read and write. doGet and doPost build a Call, and request
 * enqueues it with a callback. That callback retries I/O failures, requires HTTP 200, reads code,
 * msg and data, then posts onSuccess. Failures are reported through postError with null data.
 * httpget returns a raw Call and download enqueues one; the caller handles the reply in both
 * cases.
 */
package com.jaltano.basecompose.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具（OkHttp），应答格式 {"code":int,"msg":str,"data":obj}
 */
public class BnHttpHelper {

    private static final String TAG = "BnHttpHelper";
    private final OkHttpClient client;
    /**
     * Number of extra attempts after an I/O failure; it is used only while retry is true.
     */
    private final int retries;
    private final boolean retry;
    /**
     * Bound to the main looper, so callbacks run there whichever OkHttp thread delivers the reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BnHttpHelper(Builder builder) {
        retries = builder.retries;
        retry = builder.retry;
        // The Builder's single time value, 10 seconds by default, applies to all three timeouts.
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.time, TimeUnit.SECONDS)
                .readTimeout(builder.time, TimeUnit.SECONDS)
                .writeTimeout(builder.time, TimeUnit.SECONDS)
                .build();
    }

    public static class Builder {
        private int retries = 0;
        private boolean retry = false;
        private long time = 10;

        /**
         * @param retries 失败后重试次数
         * @param retry   是否重试
         */
        public Builder setRequestTime(int retries, boolean retry) {
            this.retries = retries;
            this.retry = retry;
            return this;
        }

        /**
         * 超时时间（秒）
         */
        public Builder setTime(long seconds) {
            this.time = seconds;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }

    private static String value(Object v) {
        // A null value becomes an empty string, so its key is still sent: page=null goes out as
        // page=.
        return v == null ? "" : String.valueOf(v);
    }

    private static HttpUrl getUrl(String url, HashMap<String, Object> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and doGet reports that
        // as code -1. Query parameters follow HashMap iteration order.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), value(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * get 请求，由调用者执行
     */
    public Call httpget(String url, HashMap<String, Object> params) {
        return client.newCall(new Request.Builder().url(getUrl(url, params)).get().build());
    }

    /**
     * 文件下载，startByte > 0 时断点续传，应答由 callback 处理
     */
    public void download(String url, DownloadListener listener, long startByte, Callback callback) {
        SmallLog.show(TAG, "download " + url + " from " + startByte);
        Request.Builder builder = new Request.Builder().url(url);
        if (startByte > 0) {
            // Resumes from an offset. For example, startByte 1024 sends bytes=1024-, which asks
            // for everything after the first 1024 bytes; with 0 or less the whole file is
            // requested.
            builder.header("RANGE", "bytes=" + startByte + "-");
        }
        // The callback runs on an OkHttp thread, not the main thread.
        client.newCall(builder.build()).enqueue(callback);
    }

    public <T> void doGet(String url, HashMap<String, Object> params, BnHttpCallBack<T> callBack) {
        try {
            request(httpget(url, params), callBack);
        } catch (Exception e) {
            // Exceptions thrown while building the call are reported like network errors, with
            // code -1.
            postError(callBack, -1, e.getMessage());
        }
    }

    public <T> void doPost(String url, HashMap<String, Object> params, BnHttpCallBack<T> callBack) {
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    body.add(entry.getKey(), value(entry.getValue()));
                }
            }
            request(client.newCall(new Request.Builder().url(url).post(body.build()).build()), callBack);
        } catch (Exception e) {
            postError(callBack, -1, e.getMessage());
        }
    }

    private <T> void request(Call call, final BnHttpCallBack<T> callBack) {
        SmallLog.show(TAG, "request " + call.request().method() + " " + call.request().url());
        call.enqueue(new Callback() {
            // The counter belongs to this one Callback, which is re-enqueued on each retry, so it
            // counts across attempts: with retries 2 a request is sent at most three times.
            private int times = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retry && times < retries) {
                    times++;
                    SmallLog.show(TAG, "request fail, retry " + times);
                    // A Call runs only once, so a clone is sent with this same callback.
                    call.clone().enqueue(this);
                    return;
                }
                postError(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                String body = response.body() == null ? "" : response.body().string();
                SmallLog.show(TAG, "response " + response.code() + " " + body);
                // Any status other than 200, including other 2xx codes, is an error carrying the
                // HTTP code and reason phrase; retries apply only to I/O failures.
                if (response.code() != 200) {
                    postError(callBack, response.code(), response.message());
                    return;
                }
                final int code;
                final String msg;
                final T data;
                try {
                    JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                    // A missing code field throws and lands in the catch below. msg and data may
                    // be absent or JSON null.
                    code = obj.get("code").getAsInt();
                    JsonElement m = obj.get("msg");
                    msg = m == null || m.isJsonNull() ? "" : m.getAsString();
                    JsonElement d = obj.get("data");
                    // With Object as the type, Gson returns its generic maps, lists, numbers and
                    // strings.
                    data = d == null || d.isJsonNull() ? null : new Gson().<T>fromJson(d, callBack.getType());
                } catch (Exception e) {
                    // Parse failures are reported with code 200 and a json error message, which
                    // sets them apart from the -1 of network errors.
                    postError(callBack, 200, "json error " + e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(data, code, msg);
                    }
                });
            }
        });
    }

    private <T> void postError(final BnHttpCallBack<T> callBack, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(null, code, msg);
            }
        });
    }
}
