/*
 * Sends a signed JSON POST synchronously on a new thread and hands the raw reply text to a
 * ResponseCallback. Builder collects a URL path and string parameters. send turns the parameters
 * into a JSON object, signs secretKey, timestamp, path and body with Digest, and sets timestamp,
 * token and accesskey headers. Unlike HttpClient.enqueue, nothing is parsed here, and the callback
 * is not moved to the main thread.
 */
package com.rennelio.duolabaoagent.http.request;

import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.util.Digest;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.LogUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class PostRequest {

    public static class Builder {

        private String url;
        private Map<String, String> params;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces the whole map; a later addParam then writes into the caller's map.
         */
        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder addParam(String key, String value) {
            // The first added parameter creates an IdentityHashMap, which compares keys by
            // reference, so the same key text held in two distinct String objects becomes two
            // entries.
            if (params == null) {
                params = new IdentityHashMap<String, String>();
            }
            this.params.put(key, value);

            return this;
        }

        /**
         * Runs the call on a new plain thread; callback runs there too. Any exception, including
         * a null params map or missing session, reaches the callback as a failed reply carrying
         * its message.
         */
        public void send(final ResponseCallback callback) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        OkHttpClient client = HttpClient.createClient();
                        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
                        JSONObject jsonObject = new JSONObject();
                        // The body is serialized from this one object both for the signature and
                        // for the request, so the signed text and the sent text come from the same
                        // JSONObject.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                        // The same millisecond value goes into the signed string and the timestamp
                        // header.
                        long timestamp = Calendar.getInstance().getTimeInMillis();
                        StringBuilder sb = new StringBuilder();

                        // Example: secret S, timestamp 1000, path /pay and params a=1 give
                        // "secretKey=S&timestamp=1000&path=/pay&body={"a":"1"}" before digesting.
                        sb.append("secretKey").append("=").append(AppConfig.session.getKeyPair().getSecretKey())
                                .append("&").append("timestamp").append("=").append(timestamp)
                                .append("&").append("path").append("=").append(url);

                        sb.append("&").append("body").append("=").append(jsonObject.toString());
                        // 对 secretKey + timestamp + path + body 做摘要生成token
                        String token = Digest.hash(sb.toString()).toUpperCase(Locale.getDefault());

                        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
                        // The signature uses the bare path, while the request goes to the URL that
                        // DialogUtils builds from it.
                        Request request = new Request.Builder()
                                .url(DialogUtils.buildUrl(url))
                                .addHeader("timestamp", String.valueOf(timestamp))
                                .addHeader("token", token)
                                .addHeader("accesskey", AppConfig.session.getKeyPair().getAccessKey())
                                .post(requestBody)
                                .build();
                        Call call = client.newCall(request);
                        // execute blocks this worker thread until a reply or failure; error
                        // statuses get no special handling, and their body text is passed on
                        // unchanged.
                        Response response = call.execute();

                        String strResult = response.body().string();
                        LogUtils.warn("URL:" + DialogUtils.buildUrl(url)
                                + "\nPARAMS:" + jsonObject.toString()
                                + "\nHEADERS:{token=" + token + ", accesskey=" + AppConfig.session.getKeyPair().getAccessKey()
                                + ", timestamp=" + String.valueOf(timestamp) + "}"
                                + "\nRESULT:" + strResult
                                + "\n------END------");

                        callback.onResponse(strResult);
                    }catch (Exception e){
                        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                        // The synthetic reply follows the server's envelope, for example
                        // {"result":"fail","error":{"errorMsg":"timeout"}}, so callers can parse
                        // both alike; quote escapes quotes in the message.
                        callback.onResponse("{\"result\":\"fail\",\"error\":{\"errorMsg\":" + JSONObject.quote(msg) + "}}");
                    }
                }
            };
            thread.start();
        }
    }
}
