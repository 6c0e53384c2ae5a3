/*
 * These tests check SignUtils.sign against expected strings hashed here with SHA-1, and
 * QiniuUtils.createUploadToken against an HMAC recomputed with java.util.Base64. AppConfig.session
 * is a shared static that each test sets itself, and the @After method clears it. The session and
 * sha1Upper helpers are package-visible, and ReplyEnvelopeTest reuses them to build its expected
 * headers.
 */
package com.rennelio.duolabaoagent.http;

import com.google.gson.Gson;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.entity.LoginSessionVO;
import com.rennelio.duolabaoagent.util.QiniuUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The signing rules: pairs URL-encoded and sorted, empty values dropped, secret key and
 * timestamp appended, SHA-1 upper-case; no token without a session.
 * Robolectric for android.util.Base64 behind the Qiniu token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    /**
     * The keys are joined into the JSON without escaping, so callers pass plain text with no
     * quotes. userInfo supplies agentNum A1 and userNum U1.
     */
    static LoginSessionVO session(String accessKey, String secretKey) {
        return new Gson().fromJson("{\"loginId\":\"13800000000\",\"keyPair\":{\"accessKey\":\"" + accessKey
                + "\",\"secretKey\":\"" + secretKey + "\"},\"userInfo\":{\"agentNum\":\"A1\",\"userNum\":\"U1\"}}",
                LoginSessionVO.class);
    }

    static String sha1Upper(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        // %040X turns the 20-byte digest, read as a positive number, into 40 upper-case hex digits
        // with zero padding, so a leading zero byte still gives "00".
        return String.format("%040X", new BigInteger(1, d));
    }

    @After
    public void clearSession() {
        AppConfig.session = null;
    }

    @Test
    public void sortsEncodesAndAppendsSecretKeyAndTimestamp() throws Exception {
        AppConfig.session = session("AK", "SK");
        // Insertion order name, b, a differs from the expected a, b, name, which shows that
        // sorting happens. "1+2" becomes 1%2B2, and the space in the name becomes "+".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "张 三");
        params.put("b", "1+2");
        params.put("a", "x");
        assertEquals(sha1Upper("a=x&b=1%2B2&name=%E5%BC%A0+%E4%B8%89&secretKey=SK&timestamp=123"),
                SignUtils.sign(params, 123L));
    }

    @Test
    public void dropsEmptyAndNullValues() throws Exception {
        AppConfig.session = session("AK", "SK");
        // Empty and null values are dropped alike. An empty map still signs
        // "secretKey=SK&timestamp=9".
        Map<String, String> params = new HashMap<>();
        params.put("a", "");
        params.put("b", "2");
        params.put("c", null);
        assertEquals(sha1Upper("b=2&secretKey=SK&timestamp=9"), SignUtils.sign(params, 9L));
        assertEquals(sha1Upper("secretKey=SK&timestamp=9"), SignUtils.sign(new HashMap<String, String>(), 9L));
    }

    @Test
    public void tokenDependsOnSecretKeyAndTimestamp() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        // Only the secret key differs from the other tests, and the expected text changes with it.
        AppConfig.session = session("AK", "OTHER");
        assertEquals(sha1Upper("k=v&secretKey=OTHER&timestamp=2"), SignUtils.sign(params, 2L));
    }

    @Test
    public void noSessionGivesNoToken() {
        Map<String, String> params = new HashMap<>();
        params.put("loginId", "u");
        assertNull(SignUtils.sign(params, 1L));
    }

    @Test
    public void uploadTokenIsAccessKeySignAndPolicy() throws Exception {
        // These static keys are not reset by clearSession.
        AppConfig.qiniuAccessKey = "QAK";
        AppConfig.qiniuSecretKey = "QSK";
        // now is taken before the call, so the deadline may fall between now+3600 and now+3602,
        // allowing up to two seconds of clock drift.
        long now = System.currentTimeMillis() / 1000;
        // The token has three colon-separated parts: access key, signature and encoded policy. The
        // signature is the URL-safe Base64 of an HMAC-SHA1, using the secret key, over the encoded
        // policy text itself.
        String[] parts = QiniuUtils.createUploadToken(3600L, "bucket").split(":");
        assertEquals(3, parts.length);
        assertEquals("QAK", parts[0]);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("QSK".getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes("UTF-8"))), parts[1]);
        // Decoding the third part gives the policy JSON, with the bucket as its scope and an
        // absolute deadline in seconds.
        org.json.JSONObject policy = new org.json.JSONObject(new String(Base64.getUrlDecoder().decode(parts[2]), "UTF-8"));
        assertEquals("bucket", policy.getString("scope"));
        long deadline = policy.getLong("deadline");
        assertTrue(deadline >= now + 3600 && deadline <= now + 3602);
    }
}
