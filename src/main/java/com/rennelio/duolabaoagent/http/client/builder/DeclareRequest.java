/*
 * A fluent builder: set url, optionally tag and params, then call post or get; both build the
 * OkHttp request with a fresh timestamp header, sign the params with that same timestamp, hand the
 * url and params to the callback, and enqueue the request on the shared HttpClient.
 */
package com.rennelio.duolabaoagent.http.client.builder;

import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.SignUtils;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one signed request and sends it through HttpClient.enqueue. The token is
 * SignUtils.sign over the params; without a session (login) only the timestamp is sent.
 */
public class DeclareRequest {

    private String url;
    private String tag;
    /**
     * Collects params across params and addParam calls; a repeated key keeps the last value.
     */
    private Map<String, String> params = new HashMap<>();

    public DeclareRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The tag HttpClient.cancel finds the request by; the URL's path when none is given.
     */
    public DeclareRequest tag(String tag) {
        this.tag = tag;
        return this;
    }

    public DeclareRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public DeclareRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the params as a JSON body; null values are left out.
     */
    public void post(ApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The JSON field order follows HashMap iteration, not the order in which the params were
        // added.
        send(request().post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toString())), callback);
    }

    public void get(ApiCallback callback) {
        // A GET sends no params in its URL or body; they only feed the token and the callback.
        send(request().get(), callback);
    }

    private Request.Builder request() {
        long timestamp = System.currentTimeMillis();
        // url must be an absolute http or https URL, because the default tag comes from parsing
        // it.
        Request.Builder builder = new Request.Builder().url(url)
                .tag(tag != null ? tag : HttpUrl.parse(url).encodedPath())
                .header("timestamp", String.valueOf(timestamp));
        // The signature uses the same timestamp value as the header, taken once above.
        String token = SignUtils.sign(params, timestamp);
        if (token != null) {
            builder.header("token", token)
                    .header("accesskey", AppConfig.session.getKeyPair().getAccessKey());
        }
        return builder;
    }

    private void send(Request.Builder builder, ApiCallback callback) {
        if (callback != null) {
            // The callback gets the same params map, not a copy; with a null callback the request
            // is still sent.
            callback.url = url;
            callback.params = params;
        }
        HttpClient.getInstance().enqueue(builder.build(), callback);
    }
}
