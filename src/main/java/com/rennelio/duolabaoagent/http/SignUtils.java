/*
 * Computes a request signature from a parameter map, a timestamp and the session's secret key.
 * Pairs with values are URL-encoded, sorted as whole "key=value" strings, joined with "&",
 * suffixed with secretKey and timestamp, digested and upper-cased. Returns null when there is no
 * session.
 */
package com.rennelio.duolabaoagent.http;

import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.util.Digest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SignUtils {

    /**
     * 格式化成字符串，key1=value1&key2=value2
     *
     * @param params
     * @return
     */
    private static String joinParams(Map<String, String> params) {
        // A null map skips the pair handling, but the secret and timestamp are still signed when a
        // session exists.
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            // Null values are dropped here; map iteration order does not matter because sign sorts
            // the pairs afterwards.
            if (null != params.get(key)) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 生成签名
     * 1. 将请求参数转化成key=value&...形式字符串 2. 对参数进行URLEncoder编码 3. 对参数进行按照首字母进行排序 4.
     * 拼接secretKey和timestamp后进行摘要并且大写
     *
     * @return 返回 大写的摘要字符串
     */
    public static String sign(Map<String, String> params, long timestamp) {
        String str = joinParams(params);
        StringBuffer dest = new StringBuffer();
        if (str != null) {
            String[] pairs = str.split("&");
            String[] result = new String[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                String[] keyValue = pair.split("=");
                // A pair with an empty value, such as "k=", splits to one element and is kept
                // unchanged; the loop below then drops it because its "=" is the last character.
                if (keyValue.length > 1) {
                    StringBuilder encodedPair = new StringBuilder();
                    try {
                        encodedPair.append(keyValue[0]).append("=").append(URLEncoder.encode(keyValue[1], "UTF-8"));
                        result[i] = encodedPair.toString();
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    result[i] = pairs[i];
                }

            }
            // Sorting compares whole pair strings, so "a=2" comes before "ab=1" because "=" sorts
            // below "b".
            Arrays.sort(result);
            for (String sortedPair : result) {
                if (sortedPair.lastIndexOf("=") != (sortedPair.length() - 1)) {
                    dest.append(sortedPair).append("&");
                }
            }
        }
        String token;
        if(AppConfig.session == null)
            token = null;
        else {
            // Example: params amount=10 and shop="x y" with timestamp 1000 give
            // "amount=10&shop=x+y&secretKey=S&timestamp=1000" before digesting.
            dest.append("secretKey").append("=").append(AppConfig.session.getKeyPair().getSecretKey())
                    .append("&").append("timestamp").append("=").append(timestamp);
            token = Digest.hash(dest.toString()).toUpperCase(Locale.getDefault());
        }
        return token;
    }
}
