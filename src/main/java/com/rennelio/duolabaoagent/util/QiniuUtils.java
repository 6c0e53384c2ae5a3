/*
 * Prepares Qiniu uploads: it builds a signed upload token for a bucket, makes a random object
 * name, and picks the upload hosts. The token is signed with the keys held in AppConfig.
 */
package com.rennelio.duolabaoagent.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.utils.UrlSafeBase64;
import com.rennelio.duolabaoagent.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUtils {

    /**
     * A standard Qiniu upload token for the bucket, valid for the given seconds:
     * accessKey:urlsafe(HMAC-SHA1(secretKey, policy)):policy, policy being the urlsafe base64 of
     * {"scope":bucket,"deadline":unix seconds}. Null when the keys are unusable.
     */
    public static String createUploadToken(long seconds, String bucket) {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", bucket);
            // The deadline is the current Unix time in seconds plus the validity. For example,
            // seconds = 3600 makes the token expire one hour from now.
            policy.put("deadline", System.currentTimeMillis() / 1000 + seconds);
            String encodedPolicy = UrlSafeBase64.encodeToString(policy.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(AppConfig.qiniuSecretKey.getBytes("UTF-8"), "HmacSHA1"));
            // The HMAC is computed over the encoded policy text, not over the raw JSON, and its
            // bytes are then URL-safe base64 encoded.
            String encodedSign = UrlSafeBase64.encodeToString(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
            return AppConfig.qiniuAccessKey + ":" + encodedSign + ":" + encodedPolicy;
        } catch (GeneralSecurityException | JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            // Any failure in building or signing the policy gives null instead of a partial token,
            // so callers must check for null.
            return null;
        }
    }

    public static String generateFileName() {
        // 32 hex characters from a random UUID with its dashes removed, plus ".jpg", whatever the
        // actual image format.
        return UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /**
     * The upload settings: Qiniu's own hosts, or the AppConfig.server when set.
     */
    public static Configuration uploadConfig() {
        Configuration.Builder builder = new Configuration.Builder();
        if (AppConfig.server != null) {
            builder.zone(new FixedZone(new String[]{AppConfig.server.replaceFirst("^https?://", "")}))
                    .useHttps(AppConfig.server.startsWith("https"));
        }
        return builder.build();
    }
}
