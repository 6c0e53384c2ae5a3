/*
 * Each test starts a JDK HttpServer on a free loopback port, points AppConfig.server at it with a
 * session signed by keys AK and SK, and posts one declare request through DeclareRequest. The
 * handler stores the last request's headers, path and body, and answers with whatever the test has
 * put in status and reply. post pumps the Robolectric main looper until the Recorder's onFinish
 * has run, and then the test checks the recorded result or error alongside the stored request.
 * Each test passes an anonymous Recorder subclass, which keeps its type argument in the class's
 * generic superclass, where reflection can read it at run time.
 */
package com.rennelio.duolabaoagent.http;

import android.os.Looper;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply envelope through the project's own DeclareRequest and HttpClient against a local
 * server that AppConfig.server points every host at.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyEnvelopeTest {

    /**
     * Target type for object data: its fields are filled from the reply's "name" and "count" keys.
     */
    static class Item {
        String name;
        int count;
    }

    /**
     * Records what the callback was given; onFinish ends the wait.
     */
    static class Recorder<T> extends ApiCallback<T> {
        /**
         * post polls finished. result and error stay null unless their callback ran, which is how
         * the tests tell a parsed envelope from a failure.
         */
        ApiResult<T> result;
        Exception error;
        boolean finished;

        @Override
        public void onError(Request request, Exception error) {
            this.error = error;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object object) {
            // The callback receives a plain Object; the tests expect it to be the ApiResult for
            // the recorder's type argument.
            result = (ApiResult<T>) object;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * The request fields below are written on the server's thread and are read only after post has
     * returned.
     */
    private HttpServer server;
    private int status;
    private String reply;
    private Headers requestHeaders;
    private String requestPath;
    private String requestBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so tests never collide on a fixed one. A
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so any URL the client builds under the server
        // reaches this handler.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestHeaders = exchange.getRequestHeaders();
                requestPath = exchange.getRequestURI().getPath();
                requestBody = read(exchange.getRequestBody());
                // reply and status are read when a request arrives, so a test can change them
                // between two posts, as successWithStringDataGivesTheDataText does.
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The port is read back after start because it was chosen by the system.
        AppConfig.server = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.session = SignUtilsTest.session("AK", "SK");
        // The status is reset to 200 for every test, so a 404 or 500 set by one test never leaks
        // into the next.
        status = 200;
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The static settings are cleared so a later test cannot reach this stopped server or sign
        // with this session.
        AppConfig.server = null;
        AppConfig.session = null;
    }

    /**
     * Copies the stream until read reports the end of the stream, then decodes the bytes as UTF-8.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Waits at most 500 rounds of 10 ms, about five seconds. Sleeping before idling gives OkHttp's
     * thread time to post its reply to the main looper, which idle then runs.
     */
    private <T> Recorder<T> post(Recorder<T> callback) throws InterruptedException {
        // The value "C 1" contains a space, so the token checks below show that a space is encoded
        // as "+" in the signed text.
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/test")).tag("/declare/test")
                .addParam("customerNum", "C 1").post(callback);
        for (int i = 0; i < 500 && !callback.finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply delivered", callback.finished);
        return callback;
    }

    @Test
    public void successWithObjectDataIsParsedIntoTheCallbackType() throws Exception {
        reply = "{\"result\":\"success\",\"data\":{\"name\":\"n1\",\"count\":3}}";
        Recorder<Item> cb = post(new Recorder<Item>() {
        });
        assertNull(cb.error);
        assertTrue(cb.result.isSuccess());
        assertEquals("n1", cb.result.getData().name);
        assertEquals(3, cb.result.getData().count);
        // The request went to the setting's server, signed over its JSON body.
        assertEquals("/declare/test", requestPath);
        assertEquals("C 1", new JSONObject(requestBody).getString("customerNum"));
        // The expected token is rebuilt from the timestamp the client actually sent: SHA-1 of
        // "customerNum=C+1&secretKey=SK&timestamp=<ts>", in upper-case hex.
        String timestamp = requestHeaders.getFirst("timestamp");
        Map<String, String> params = new HashMap<>();
        params.put("customerNum", "C 1");
        assertEquals(SignUtilsTest.sha1Upper("customerNum=C+1&secretKey=SK&timestamp=" + timestamp),
                requestHeaders.getFirst("token"));
        assertEquals("AK", requestHeaders.getFirst("accesskey"));
        // The callback is also left holding the request's URL and its unencoded params.
        assertEquals(DialogUtils.buildUrl("/declare/test"), cb.url);
        assertEquals(params, cb.params);
    }

    @Test
    public void successWithStringDataGivesTheDataText() throws Exception {
        // The data here is a JSON object while the recorder expects String, so the result carries
        // the object's JSON text; the second post shows that a plain string value comes through as
        // is.
        reply = "{\"result\":\"success\",\"data\":{\"isExsit\":true}}";
        Recorder<String> cb = post(new Recorder<String>() {
        });
        assertTrue(cb.result.isSuccess());
        assertTrue(new JSONObject(cb.result.getData()).getBoolean("isExsit"));
        reply = "{\"result\":\"success\",\"data\":\"plain\"}";
        assertEquals("plain", post(new Recorder<String>() {
        }).result.getData());
    }

    @Test
    public void errorReplyCarriesErrorMsg() throws Exception {
        // A "fail" envelope still reaches onSuccess: error stays null, the result is not a
        // success, its errorMsg is exposed and its data is null.
        reply = "{\"result\":\"fail\",\"error\":{\"errorCode\":\"E01\",\"errorMsg\":\"bad input\"}}";
        Recorder<Item> cb = post(new Recorder<Item>() {
        });
        assertNull(cb.error);
        assertFalse(cb.result.isSuccess());
        assertEquals("bad input", cb.result.getErrorMsg());
        assertNull(cb.result.getData());
    }

    @Test
    public void replyWithoutResultIsAnError() throws Exception {
        // Without a "result" field the reply goes to onError, and no ApiResult is delivered.
        reply = "{\"data\":{\"name\":\"n1\"}}";
        Recorder<Item> cb = post(new Recorder<Item>() {
        });
        assertNull(cb.result);
        assertNotNull(cb.error);
    }

    @Test
    public void httpErrorStatusIsAnErrorWithItsCode() throws Exception {
        // The body is a valid success envelope, so only the HTTP status can cause the error; its
        // message starts with the status code and a colon.
        reply = "{\"result\":\"success\",\"data\":\"plain\"}";
        status = 404;
        Recorder<String> cb = post(new Recorder<String>() {
        });
        assertNull(cb.result);
        assertTrue(cb.error.getMessage(), cb.error.getMessage().startsWith("404:"));
        status = 500;
        cb = post(new Recorder<String>() {
        });
        assertNull(cb.result);
        assertTrue(cb.error.getMessage(), cb.error.getMessage().startsWith("500:"));
    }

    @Test
    public void loginWithoutSessionSendsNoTokenAndTheSavedSessionSignsAfterRestart() throws Exception {
        // Without a session the request still carries a timestamp header but no token header.
        AppConfig.session = null;
        reply = "{\"result\":\"success\",\"data\":\"ok\"}";
        post(new Recorder<String>() {
        });
        assertNotNull(requestHeaders.getFirst("timestamp"));
        assertNull(requestHeaders.getFirst("token"));

        // Saving the session also stores its userInfo agentNum and userNum, A1 and U1; load then
        // reads the session back as a restarted app would.
        PreferenceStore.saveSession(MyApplication.getContext(), SignUtilsTest.session("AK2", "SK2"));
        assertEquals("A1", PreferenceStore.getString(MyApplication.getContext(), "agentNum"));
        assertEquals("U1", PreferenceStore.getString(MyApplication.getContext(), "userNum"));
        AppConfig.session = PreferenceStore.load(MyApplication.getContext());
        post(new Recorder<String>() {
        });
        assertEquals("AK2", requestHeaders.getFirst("accesskey"));
        assertEquals(SignUtilsTest.sha1Upper("customerNum=C+1&secretKey=SK2&timestamp="
                + requestHeaders.getFirst("timestamp")), requestHeaders.getFirst("token"));
    }
}
