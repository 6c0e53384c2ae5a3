/*
 * Wraps one shared OkHttp client for asynchronous calls whose outcome is delivered on the Android
 * main thread. enqueue runs onStart on the caller's thread and sends the request. On reply, it
 * either turns HTTP 400–599 into an error or parses the JSON envelope into an ApiResult,
 * converting data to the callback's responseType with Gson. Both paths end in postFailure or
 * postSuccess, which post the outcome followed by onFinish to the main-thread Handler. The client,
 * Handler and Gson are built once in the constructor and shared by every caller of getInstance.
 */
package com.rennelio.duolabaoagent.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求客户端，对OKHttp封装，提供与UI线程同步的请求方法
 *
 */
public class HttpClient {
    /**
     * 客户端的连接
     */
    private OkHttpClient client;

    /**
     * 客户端
     */
    private static HttpClient instance;

    /**
     * UI线程Handler
     */
    private Handler handler;

    /**
     * Gson在不同版本上使用不同的对象
     */
    private Gson gson;


    /**
     * 获取实例
     *
     * @return
     */
    public static HttpClient getInstance() {
        // The second check inside the lock stops two threads that both saw null from each building
        // a client; later calls return without locking.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法，实例化OkHttpClient
     */
    private HttpClient() {
        client = createClient();
        // Cookies are kept in memory for this client's lifetime and accepted only from the server
        // that served the request.
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // A connect, read or write slower than 30 seconds ends the call in onFailure with an
        // IOException.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // 获取UI主线程Handler
        handler = new Handler(Looper.getMainLooper());
        
        // From API 23 (M) on, the Gson builder is configured with FINAL, TRANSIENT and STATIC
        // modifiers passed to excludeFieldsWithModifiers; older versions use a default Gson.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .serializeNulls()
                    .create();
        } else {
            gson = new Gson();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取OkHttpClient
     *
     * @return
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 发送异步请求，在回调或失败中，UI操作可放心使用
     */
    public void enqueue(final Request request, ApiCallback callback) {
        // Replacing null with NO_OP lets the code below read url, params and responseType without
        // null checks; NO_OP's String type makes data pass through as raw text.
        if (callback == null) {
            callback = ApiCallback.NO_OP;
        }
        // onStart runs synchronously on the calling thread before the request is queued, unlike
        // every other callback method, which runs on the main thread.
        callback.onStart(request);
        final ApiCallback active = callback;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures, where no reply arrived at all, are posted to the main thread
                // and logged with the URL and, when present, the params.
                postFailure(request, e, active);

                if (active.params != null) {
                    LogUtils.warn("URL:" + active.url + "\nPARAMS:" + active.params.toString() + "\nIOException:" + e.toString() + "\n------END------");
                } else {
                    LogUtils.warn("URL:" + active.url + "\nIOException:" + e.toString() + "\n------END------");
                }
            }

            @Override
            public void onResponse(Response response) {
                // Client and server error statuses become an error of the form "code:message", for
                // example "404:Not Found", without reading the body.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        postFailure(request, new RuntimeException(response.code() + ":" + response.message()), active);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The body can be read only once, so it is kept as a string for both
                        // logging and parsing.
                        String responseStr = response.body().string();

                        if (active.params != null) {
                            LogUtils.warn("URL:" + active.url + "\nPARAMS:" + active.params.toString() + "\nRESULT:" + responseStr + "\n------END------");
                        } else {
                            LogUtils.warn("URL:" + active.url + "\nRESULT:" + responseStr + "\n------END------");
                        }

                        JSONObject object = new JSONObject(responseStr);
                        // getString throws JSONException when "result" is missing or the body is
                        // not JSON, which routes the call to handleFailure instead of onSuccess.
                        String result = object.getString("result");
                        ApiResult apiResult = new ApiResult();
                        apiResult.setResult(result);
                        // On success, data is read as text (an empty string if absent, or the JSON
                        // text of a nested object) and, unless the callback asked for String,
                        // parsed by Gson into responseType.
                        if (apiResult.isSuccess()) {
                            String data = object.optString("data");
                            if (active.responseType != String.class) {
                                Object obj = gson.fromJson(data, active.responseType);
                                apiResult.setData(obj);
                            } else {
                                apiResult.setData(data);
                            }
                        } else {
                            // A failed result still reaches onSuccess as an ApiResult, with error
                            // fields copied from the nested "error" object when present, so
                            // callers must check isSuccess.
                            JSONObject errorObject = object.optJSONObject("error");
                            if (errorObject != null) {
                                apiResult.setErrorCode(errorObject.optString("errorCode"));
                                apiResult.setErrorMsg(errorObject.optString("errorMsg"));
                            }
                        }
                        postSuccess(apiResult, active);
                    } catch (IOException e) {
                        // Body read errors, Gson type mismatches and malformed JSON all end in
                        // onError through handleFailure.
                        handleFailure(response, e, active);
                    } catch (JsonParseException parseError) {
                        handleFailure(response, parseError, active);
                    } catch (JSONException e) {
                        handleFailure(response, e, active);
                    }
                }
            }
        });

    }

    /**
     * Keeps the exception when it has a message; otherwise substitutes the "code:message" status
     * text so onError gets some readable description.
     */
    private void handleFailure(Response response, Exception e, ApiCallback callback) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            postFailure(response.request(), e, callback);
        } else {
            postFailure(response.request(), new RuntimeException(response.code() + ":" + response.message()), callback);
        }
    }

    /**
     * 发送请求错误反馈给UI线程
     *
     * @param request
     * @param e
     * @param callback
     */
    public void postFailure(final Request request, final Exception e, final ApiCallback callback) {
        // A null callback means nothing is posted; onError and onFinish share one Runnable, so
        // onFinish follows the outcome on the main thread.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * 发送请求成功的结果给UI线程
     *
     * @param data
     * @param callback
     */
    public void postSuccess(final Object data, final ApiCallback callback) {
        // data here is the whole ApiResult built by enqueue, not only its data field.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancel(Object tag) {
        // Cancels queued or running calls whose requests were built with this tag.
        client.cancel(tag);
    }

    /**
     * 获取OkHttpClient对象，没有特殊需求，不必每次都创建一个client
     *
     * @return
     */
    public static OkHttpClient createClient() {
        // Builds a client whose TLS socket factory uses the platform's default key and trust
        // managers; the constructor then adds cookies and timeouts, while PostRequest calls this
        // for each send and uses the client without those settings.
        try {

            // 使用系统默认的证书校验
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setSslSocketFactory(sslSocketFactory);
            return okHttpClient;
        } catch (Exception e) {
            // Any setup failure, such as an unavailable protocol, is rethrown unchecked, so
            // building the singleton fails as well.
            throw new RuntimeException(e);
        }
    }
}
