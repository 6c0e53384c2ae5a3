package com.rennelio.duolabaoagent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennelio.duolabaoagent.activity.LoginActivity;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the backend stand-in on this machine, the server setting pointed at it,
 * starting screens with their starters' intents, and waiting for replies on the main looper.
 */
public abstract class JobSupport {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAtBackend() {
        AppConfig.server = backend.url();
        AppConfig.qiniuAccessKey = "stub-ak";
        AppConfig.qiniuSecretKey = "stub-sk";
    }

    /** Runs the main looper until the condition holds, as replies arrive from OkHttp's threads. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what + " (last message: " + ShadowToast.getTextOfLatestToast() + ")", false);
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Robolectric.buildActivity, keeping the screen to unregister after the test. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return build(screen, intent).setup().get();
    }

    /**
     * Lets this test's calls answer within it, so that no reply reaches a later test's main looper,
     * then unregisters its screens, so that they hear no later test's events. Not destroyed: one
     * screen's onDestroy ends the process, as the app's exit.
     */
    @After
    public void settle() throws Exception {
        awaitCalls();
        for (ActivityController<?> controller : opened) {
            if (EventBus.getDefault().isRegistered(controller.get())) {
                EventBus.getDefault().unregister(controller.get());
            }
        }
        opened.clear();
    }

    /** Waits until the calls made through HttpClient have answered and the main looper has run their replies. */
    public static void awaitCalls() throws Exception {
        Dispatcher calls = HttpClient.getInstance().getClient().getDispatcher();
        await("the open calls", () -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs in through the login screen as a user would; returns it once it has finished. */
    public static LoginActivity logIn(String account, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        await("login", login::isFinishing);
        return login;
    }

    /** What the QR code on the screen encodes. */
    public static String qrText(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the screen draws the code alone on white: without PURE_BARCODE the finder misses some codes
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The next screen the given one started, checked to be of the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {   // a permission request, not a screen
            next = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no screen started from " + from, next != null);
        assertTrue("started " + next.getComponent() + ", expected " + expected.getName(),
                next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    /** Whether the screen has started another; permission requests, which name no screen, are passed over. */
    public static boolean startedAny(Activity from) {
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next != null;
    }

    /** The next screen the given one starts, once the reply that starts it has arrived. */
    public static Intent next(Activity from, Class<?> expected) throws Exception {
        await(expected.getSimpleName(), () -> startedAny(from));
        return started(from, expected);
    }

    /** The texts of the visible text views under the given view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Scrolls to the last row and lets the list come to rest, as a fling to the end does. */
    public static void scrollToEnd(RecyclerView list) {
        layout(list).scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Drags the list down from its top by 300 pixels and lets go. */
    public static void pull(RecyclerView list) {
        layout(list).scrollToPosition(0);
        layout(list);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Lays out the view's whole screen at 720 by 20000 pixels. */
    public static <T extends View> T layout(T v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
        return v;
    }

    /**
     * Scrolls the list to its end and back at one pixel high, keeping no scrolled-off row aside, so
     * that rows come back in holders other rows had, as scrolling a long list does.
     */
    public static void scrollThrough(RecyclerView list) {
        list.setItemViewCacheSize(0);
        for (int at : new int[]{list.getAdapter().getItemCount() - 1, 0}) {
            list.scrollToPosition(at);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 1);
        }
    }

    private static final Map<String, List<HttpUrl>> asked = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> refusing = new ConcurrentHashMap<>();
    private static final Interceptor WATCH = chain -> {
        String path = chain.request().httpUrl().encodedPath();
        List<HttpUrl> calls = asked.get(path);
        if (calls != null) {
            calls.add(chain.request().httpUrl());
        }
        Boolean offline = refusing.remove(path);
        if (offline == null) {
            return chain.proceed(chain.request());
        }
        if (offline) {
            throw new IOException("offline");
        }
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).body(ResponseBody.create(
                MediaType.parse("application/json"), "{\"result\":\"fail\",\"error\":{\"errorMsg\":\"服务繁忙\"}}")).build();
    };

    /** The URLs of the calls to the path from now on, in order. Call it while no call is open. */
    public static List<HttpUrl> asked(String path) {
        List<HttpUrl> calls = new CopyOnWriteArrayList<>();
        asked.put(path, calls);
        watch();
        return calls;
    }

    /** Answers the next call to the path with the server's refusal ("服务繁忙"), or with a network error when offline. */
    public static void failNext(String path, boolean offline) {
        refusing.put(path, offline);
        watch();
    }

    private static void watch() {
        if (!HttpClient.getInstance().getClient().interceptors().contains(WATCH)) {
            HttpClient.getInstance().getClient().interceptors().add(WATCH);
        }
    }

    /** Lets the list come to rest at its last row, as a fling to the end does, which loads the next page. */
    public static void scrollToEnd(AbsListView list) {
        shadowOf(layout(list)).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Drags the list down from its top by 300 pixels and lets go. */
    public static void pull(AbsListView list) {
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            layout(list).onTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
    }
}
