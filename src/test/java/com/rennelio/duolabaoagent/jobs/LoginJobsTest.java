/*
 * Walks the login and home screens under Robolectric: failed and successful login, each home tile,
 * settings and log out, the upgrade check from home and from settings, the download-complete
 * receiver, the FAQ page, the commercial app QR page and the customer-service chat. logIn goes
 * through LoginActivity with a fixed account and opens the HomeActivity it starts. tile taps a
 * grid position and idles the main looper so the tap's posted work runs. shownDialog ignores the
 * loading ProgressDialog, so upgrade, confirmation and peer-list dialogs can be told apart from
 * it. Several tests change process-wide state: AppConfig.server, the installed versionName and the
 * stubs.imkf.peers system property, the last cleared in a finally.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.imkf.model.entity.FromToMessage;
import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.*;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.imkfsdk.chat.ChatActivity;
import com.rennelio.duolabaoagent.receiver.CompleteReceiver;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: log in, home menu, settings and log out, upgrade check, customer-service chat, FAQ page,
 * commercial app QR codes — run through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobSupport {

    /**
     * Fills both fields and clicks login without waiting; callers wait for the toast or the
     * started screen themselves.
     */
    private static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Text of a TextView or EditText on a screen, used to compare refilled and displayed values.
     */
    private static String field(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in on the launcher screen and opens the home screen it starts. */
    private static HomeActivity logIn() throws Exception {
        // next yields the HomeActivity intent the successful login started, which is then opened.
        final LoginActivity login = open(LoginActivity.class, null);
        submit(login, "13800000001", "123456");
        return open(HomeActivity.class, next(login, HomeActivity.class));
    }

    /**
     * Taps a grid position with no row view, passing the adapter's item id, then idles the main
     * looper so work posted by the click runs before the caller checks for a screen or toast;
     * positions used here are 3 commercial app, 5 chat, 6 FAQ, 7 settings and 8 a toast only.
     */
    private static void tile(HomeActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        shadowOf(getMainLooper()).idle();
    }

    /** The latest alert dialog that is not the shared loading dialog. */
    private static AlertDialog shownDialog() {
        // ProgressDialog extends AlertDialog, so the latest dialog may be the loading dialog; it,
        // a dismissed dialog and no dialog all return null.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    @Test
    public void logIn_storesSessionAndOpensHome_wrongPasswordStays_savedFieldsRefill() throws Exception {
        // Wrong password: the toast is awaited, the login screen stays open and starts nothing.
        final LoginActivity login = open(LoginActivity.class, null);
        submit(login, "13800000001", "wrong");
        await("login refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Right password: home starts, the login screen finishes, and the access key, agentNum and
        // userNum are stored in preferences.
        submit(login, "13800000001", "123456");
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("ak-u2001", PreferenceStore.load(app).getKeyPair().getAccessKey());
        assertEquals("AG1001", PreferenceStore.getString(app, "agentNum"));
        assertEquals("U2001", PreferenceStore.getString(app, "userNum"));

        // A fresh login screen refills the saved account and password.
        LoginActivity next = open(LoginActivity.class, null);
        assertEquals("13800000001", field(next, R.id.et_login_name));
        assertEquals("123456", field(next, R.id.et_login_password));

        // A reply without the user info is refused with its message rather than crashing.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back through getAddress; the handler
        // answers every path with the same reply.
        bare.createContext("/", ex -> {
            // A success reply carrying a key pair but no agentNum or userNum.
            byte[] reply = "{\"result\":\"success\",\"data\":{\"loginId\":\"13800000001\",\"keyPair\":{\"accessKey\":\"ak\",\"secretKey\":\"sk\"}}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        bare.start();
        try {
            // Pointing the app at this server sends the next login to it.
            AppConfig.server = "http://127.0.0.1:" + bare.getAddress().getPort();
            submit(next, "13800000001", "123456");
            // The refusal toast shows the app's own message for the missing fields.
            await("refused", () -> "agentNum Or userAppNum is Null".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(next.isFinishing());
        } finally {
            // Stopped with no delay even when an assertion above failed.
            bare.stop(0);
        }
    }

    @Test
    public void homeMenu_eachEntryAndPanelOpensItsScreenOrAction() throws Exception {
        HomeActivity home = logIn();
        // Entries are indexed by grid position; null marks the two positions that open no screen
        // directly, checked separately below.
        Class<?>[] screens = {DeclareActivity.class, MachineBindActivity.class, OperateDataActivity.class,
                CommercialAPPActivity.class, ProductCenterActivity.class, null, WebInfoActivity.class,
                SettingMessActivity.class, null};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tile(home, i);
                started(home, screens[i]);
            }
        }
        // Position 8 only shows a toast.
        tile(home, 8);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // Once pending calls finish, no permission has been requested, so the chat flow has not
        // started by itself.
        awaitCalls();
        assertNull("chat opened unasked", shadowOf(home).getLastRequestedPermission());
        // Position 5 starts the chat flow, which first asks for a permission.
        tile(home, 5);
        await("the chat's phone permission", () -> shadowOf(home).getLastRequestedPermission() != null);

        // The two extra panels open a new editable base-info form and the machine-binding screen.
        home.findViewById(R.id.hahaha).performClick();
        Intent create = started(home, CustomerBaseInfoActivity.class);
        assertTrue(create.getBooleanExtra("isEditable", false) && create.getBooleanExtra("isCreateNew", false));
        home.findViewById(R.id.heiheihei).performClick();
        started(home, MachineBindActivity.class);

        // The first back press only shows a toast; the loading dialog must not be showing, or it
        // would take the back press.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse("back blocked by the loading dialog", DialogUtils.getLoadingDialog() != null
                && DialogUtils.getLoadingDialog().isShowing());
        assertFalse(home.isFinishing());
        // A second press finishes home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settings_showAccountAndVersion_logOutClearsCredentials() throws Exception {
        HomeActivity home = logIn();
        // Position 7 opens settings.
        tile(home, 7);
        SettingMessActivity settings = open(SettingMessActivity.class, started(home, SettingMessActivity.class));
        assertEquals("13800000001", field(settings, R.id.setting_tv_number));
        assertEquals("ID:U2001", field(settings, R.id.setting_tv_id));
        // The expected version comes from the package manager and must be non-empty, so the shown
        // version is compared with a real value.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertFalse(version.isEmpty());
        assertEquals(version, field(settings, R.id.setting_tv_version));

        // Log off asks for confirmation, and its positive button does the log off.
        settings.findViewById(R.id.setting_bt_logoff).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent back = started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        // Home must finish too rather than stay under the login screen.
        assertTrue("home left open under the login screen", home.isFinishing());
        LoginActivity login = open(LoginActivity.class, back);
        // Empty fields show the saved account and password were cleared along with the session.
        assertEquals("", field(login, R.id.et_login_name));
        assertEquals("", field(login, R.id.et_login_password));
    }

    @Test
    public void upgrade_onOpeningHome_latestIsSilent_newerVersionUpdateHandsUrlToDownloadManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable PackageInfo lets the test set the installed versionName that the
        // upgrade check compares.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With 3.2.0 installed, the version the backend's APK is named after, opening home shows
        // no upgrade dialog.
        installed.versionName = "3.2.0";
        logIn();
        awaitCalls();
        assertNull(shownDialog());

        // An older 1.0 install makes home offer an optional upgrade: its message is checked and
        // its cancel button is visible.
        installed.versionName = "1.0";
        HomeActivity home = open(HomeActivity.class, null);
        await("upgrade dialog", () -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("优化进件流程"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The loading dialog used by the check must be closed once the upgrade dialog shows.
        assertTrue("loading dialog left open", DialogUtils.getLoadingDialog() == null
                || !DialogUtils.getLoadingDialog().isShowing());

        // Accepting enqueues exactly one download in DownloadManager, for the backend's APK URL,
        // which must answer 200.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Cursor downloads = ((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, downloads.getCount());
        downloads.moveToFirst();
        String url = downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI));
        assertEquals(backend.url() + "/files/agent-3.2.0.apk", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void upgrade_fromSettingsRow_forcedHasNoCancelAndExits_latestShowsMessage() throws Exception {
        logIn("13800000001", "123456");   // not home, whose own check would show its dialog
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Version 0.9 makes the check offer a forced upgrade, whose negative button is hidden.
        installed.versionName = "0.9";
        SettingMessActivity settings = open(SettingMessActivity.class, null);
        settings.findViewById(R.id.setting_alter_version).performClick();
        await("forced upgrade dialog", () -> shownDialog() != null);
        AlertDialog forced = shownDialog();
        assertNotEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Accepting the forced upgrade opens a second dialog, and its positive button finishes
        // settings.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(forced, shownDialog());
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        // With 3.2.0 installed, the settings row only shows a toast.
        installed.versionName = "3.2.0";
        SettingMessActivity latest = open(SettingMessActivity.class, null);
        latest.findViewById(R.id.setting_alter_version).performClick();
        await("latest message", () -> "您已经是最高版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void completeReceiver_finishedApkDownloadStartsItsInstall() {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-row cursor for download 7 with its local URI and file name; the wrapped context
        // hands out a DownloadManager whose query always returns it, so the receiver reads this
        // row whatever query it builds.
        final MatrixCursor finished = new MatrixCursor(new String[]{"_id", "local_uri", "local_filename"});
        finished.addRow(new Object[]{7L, "file:///sdcard/Download/agent-3.2.0.apk", "/sdcard/Download/agent-3.2.0.apk"});
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return !Context.DOWNLOAD_SERVICE.equals(name) ? super.getSystemService(name) : new DownloadManager(app) {
                    @Override
                    public Cursor query(Query query) {
                        return finished;
                    }
                };
            }
        };
        // The broadcast carries the same id 7 as the row.
        new CompleteReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        // ContextWrapper passes startActivity on to the application, so the install intent is read
        // from the application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install points at the row's local_filename with the APK MIME type.
        assertEquals("/sdcard/Download/agent-3.2.0.apk", install.getData().getPath());
    }

    @Test
    public void faqPage_loadsFromTheStandIn() throws Exception {
        HomeActivity home = logIn();
        // Position 6 opens the FAQ page; its title is checked and its WebView's last loaded URL
        // must be the backend's question page, which must answer 200.
        tile(home, 6);
        WebInfoActivity faq = open(WebInfoActivity.class, started(home, WebInfoActivity.class));
        assertEquals("常见问题", field(faq, R.id.webinfo_title));
        String url = shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(backend.url() + "/app/question/question.htm", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void commercialApp_downloadQrDrawnFromDownloadInfoAndCached_followShowsHint() throws Exception {
        // Refused for want of a session, the link's request closes its loading dialog and says why.
        open(CommercialAPPActivity.class, null);
        // Once pending calls settle, no loading dialog remains and the latest toast is the
        // backend's error text.
        awaitCalls();
        assertNull(DialogUtils.getLoadingDialog());
        assertEquals("missing accesskey, timestamp or token", ShadowToast.getTextOfLatestToast());
        HomeActivity home = logIn();
        tile(home, 3);
        Intent intent = started(home, CommercialAPPActivity.class);
        final CommercialAPPActivity page = open(CommercialAPPActivity.class, intent);
        // The page stores the download link under appUrl in preferences; waiting on it marks the
        // request done.
        await("download url", () -> !PrefsUtils.getString(page, "appUrl", "").isEmpty());
        String url = PrefsUtils.getString(page, "appUrl", "");
        assertEquals(backend.url() + "/files/agent-3.2.0.apk", url);
        // qrText reads the text encoded in the drawn QR image, which must equal the stored link.
        assertEquals(url, qrText((ImageView) page.findViewById(R.id.imageview)));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_shanghu_xx).getVisibility());

        AppConfig.server = "http://127.0.0.1:1";  // the cached link needs no request
        // Reopening with the same intent must draw the same QR from the cached appUrl.
        CommercialAPPActivity again = open(CommercialAPPActivity.class, intent);
        assertEquals(url, qrText((ImageView) again.findViewById(R.id.imageview)));
        // The follow tab shows its hint text somewhere in the window.
        again.findViewById(R.id.tab_follow_qr).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(again.getWindow().getDecorView()).contains("扫描二维码,关注星河商户通公共号"));
    }

    @Test
    public void chat_fromTileAfterAgentInfoAndPhonePermission_opensChatOrPeerList_eachDeskKeepsItsMessages() throws Exception {
        final HomeActivity home = logIn();
        awaitCalls();   // opening home shows the upgrade dialog first
        // Kept so the later wait for the peer list can tell a new dialog apart from this one.
        final AlertDialog upgrade = shownDialog();
        tile(home, 5);
        await("phone permission asked", () -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 101 for READ_PHONE_STATE; the test grants it and delivers the result itself
        // by calling onRequestPermissionsResult.
        assertEquals(101, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE"}, asked.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await("chat opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        // After the agent info loads, login_num holds the expected agent name.
        assertEquals("上海示例信息科技有限公司", PrefsUtils.getString(home, "login_num", ""));
        ChatActivity chat = open(ChatActivity.class, started(home, ChatActivity.class));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        // Sending appends the text as the last adapter row and clears the input.
        chat.findViewById(R.id.chat_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        int last = list.getAdapter().getCount() - 1;
        assertEquals("你好", ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.chat_text)).getText().toString());
        assertEquals("", field(chat, R.id.chat_input));

        // Two peers configured through the system property make the next permission result show a
        // peer list instead of opening a chat; the finally clears the property so it does not
        // outlive this test.
        System.setProperty("stubs.imkf.peers", "1:售前;2:售后");
        try {
            home.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            await("peer list", () -> shownDialog() != upgrade);
            // Item 1 is the second peer, so its chat opens with PeerId 2.
            shadowOf(shownDialog()).clickOnItem(1);
            shadowOf(getMainLooper()).idle();
            Intent second = started(home, ChatActivity.class);
            assertEquals("2", second.getStringExtra("PeerId"));
            ChatActivity other = open(ChatActivity.class, second);
            // The second desk starts with no messages.
            assertEquals(0, ((ListView) other.findViewById(R.id.chat_list)).getAdapter().getCount());
            ((EditText) other.findViewById(R.id.chat_input)).setText("售后问题");
            other.findViewById(R.id.chat_send).performClick();
            // Reopening the first chat with its intent still ends with its own message, so each
            // desk keeps its messages apart.
            ListView first = (ListView) open(ChatActivity.class, chat.getIntent()).findViewById(R.id.chat_list);
            assertEquals("你好", ((FromToMessage) first.getAdapter().getItem(first.getAdapter().getCount() - 1)).message);
        } finally {
            System.clearProperty("stubs.imkf.peers");
        }
    }
}
