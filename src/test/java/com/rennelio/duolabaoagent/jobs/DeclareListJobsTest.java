/*
 * Exercises the declaration screens under Robolectric: per-status counts, one status's paged list,
 * and search by short name, each test against a backend restarted from the seed data. Setup logs
 * in as the first seed account, taps the first home tile and keeps a controller for the
 * DeclareActivity that tap starts. Expected values are recomputed from SEED plus the created list.
 * create appends to that list and merchants and counts read it, so an expectation must be built
 * after the create calls it depends on. settle polls a shown string until it equals the expected
 * one and then asserts, so a mismatch reports both values.
 */
package com.rennelio.duolabaoagent.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.CustomerBaseInfoActivity;
import com.rennelio.duolabaoagent.activity.DeclareActivity;
import com.rennelio.duolabaoagent.activity.DeclareListActivity;
import com.rennelio.duolabaoagent.activity.DeclareSearchActivity;
import com.rennelio.duolabaoagent.activity.HomeActivity;
import com.rennelio.duolabaoagent.api.declare.CustomerInfoApiImpl;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.entity.CustomerBaseCreateVO;
import com.rennelio.duolabaoagent.event.ReloadEvent;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: declaration counts by status, the list of one status, and search by short name. */
@RunWith(RobolectricTestRunner.class)
public class DeclareListJobsTest extends JobSupport {

    /**
     * Parsed once per class from the data.json resource beside Backend; the tests assume the
     * restarted backend serves this same data, so expectations derived from it match what the
     * screens load.
     */
    private static final JsonObject SEED = JsonParser.parseReader(new InputStreamReader(
            Backend.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /**
     * The logged-in account's userInfo: merchants keeps only merchants with its userNum, and
     * create saves under its agentNum and userNum.
     */
    private static final JsonObject USER = SEED.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("userInfo");

    /**
     * Kept as a controller rather than an activity so a test can pause, stop and restart the page
     * around a posted event.
     */
    private ActivityController<DeclareActivity> declare;
    /** Short names of the merchants this test created, all INIT. */
    private final List<String> created = new ArrayList<>();

    @Before
    public void freshBackendLogInAndOpenDeclarations() throws Exception {
        backend.stop();  // each test starts from the seed
        backend = Backend.start(0);
        // Server and session are reset before logIn so the login below reaches the new backend and
        // starts without a session carried over from an earlier test.
        AppConfig.server = backend.url();
        AppConfig.session = null;
        JsonObject account = SEED.getAsJsonArray("accounts").get(0).getAsJsonObject();
        logIn(account.get("loginId").getAsString(), account.get("password").getAsString());
        HomeActivity home = open(HomeActivity.class, null);
        AbsListView grid = home.findViewById(R.id.home_gridview);
        // Grid position 0 is expected to be the declarations entry; the DeclareActivity intent it
        // started is read on the next line.
        grid.performItemClick(layout(grid).getChildAt(0), 0, 0);
        // setup() creates, starts and resumes the page from that intent, so the status counts
        // begin loading before the test body runs.
        declare = build(DeclareActivity.class, started(home, DeclareActivity.class)).setup();
    }

    @Test
    public void countsByStatusThenRefreshThenReloadAfterAChange() throws Exception {
        // The first check is against seed merchants only, since created is still empty here.
        settle(counts(), this::shownCounts);
        // One new INIT merchant, so after the menu refresh only the INIT line of counts() should
        // be one higher.
        create(1);
        shadowOf(declare.get()).clickMenuItem(R.id.menu_refresh);
        settle(counts(), this::shownCounts);
        // a saved declaration posts a ReloadEvent; the counts reload when the page shows again
        create(1);
        // The event is posted between stop and restart, so the last check covers an event received
        // while the page was not showing.
        declare.pause().stop();
        EventBus.getDefault().post(new ReloadEvent(true));
        declare.restart().start().resume();
        settle(counts(), this::shownCounts);
    }

    @Test
    public void statusListPagesRefreshesAndOpensAMerchant() throws Exception {
        // Twenty new INIT merchants on top of the user's seed INIT merchants make the INIT list
        // longer than one page of 20 rows, so a second page must load.
        create(20);
        shadowOf(declare.get()).clickMenuItem(R.id.menu_refresh);
        settle(counts(), this::shownCounts);
        ListView statuses = declare.get().findViewById(R.id.list_declare);
        statuses.performItemClick(layout(statuses).getChildAt(0), 0, 0);  // INIT comes first
        // The tapped status travels to the list page as the declare_status extra.
        Intent intent = started(declare.get(), DeclareListActivity.class);
        assertEquals("INIT", intent.getStringExtra("declare_status"));
        DeclareListActivity list = open(DeclareListActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.list_declare_status);
        // Captured before the later create(1), so it excludes that merchant; the final paging
        // check recomputes the list to include it.
        List<String> init = merchants("INIT", "");
        // Expected order is seed merchants first, then created ones in creation order, as
        // merchants builds it; only the first 20 are shown before paging.
        settle(String.join(",", init.subList(0, 20)), () -> names(rows));
        scrollToEnd(rows);
        // With k seed INIT merchants for the user, scrolling to the end grows the list from 20
        // names to 20 + k.
        settle(String.join(",", init), () -> names(rows));
        create(1);
        // After one more create, a pull refresh drops back to the first page of 20, and scrolling
        // again shows 21 + k names.
        pull(rows);
        settle(String.join(",", init.subList(0, 20)), () -> names(rows));
        scrollToEnd(rows);  // a refresh lets the list page again
        settle(String.join(",", merchants("INIT", "")), () -> names(rows));
        layout(rows).scrollToPosition(0);
        // nameView takes the first row that has a name view, after scrolling back to the top so
        // that row is laid out.
        nameView(layout(rows), 0).performClick();
        // seedMerchant throws if init.get(0) is not a seed merchant, so this test needs the user
        // to have at least one INIT merchant in the seed.
        openMerchant(list, seedMerchant(init.get(0)));
    }

    @Test
    public void searchByShortName() throws Exception {
        shadowOf(declare.get()).clickMenuItem(R.id.menu_merchant_search);
        DeclareSearchActivity search = open(DeclareSearchActivity.class, started(declare.get(), DeclareSearchActivity.class));
        EditText query = search.getSupportActionBar().getCustomView().findViewById(R.id.edt_query);
        ListView results = search.findViewById(R.id.list_merchant_query);
        // A blank query (a single space) is refused with a toast instead of searching.
        query.setText(" ");
        shadowOf(search).clickMenuItem(R.id.menu_merchant_search);
        assertEquals("\u8bf7\u8f93\u5165\u5546\u6237\u540d\u79f0\uff01", ShadowToast.getTextOfLatestToast());
        JsonObject merchant = SEED.getAsJsonArray("merchants").get(0).getAsJsonObject();
        // The tap on the first result expects this merchant, so it must belong to the logged-in
        // user and come first among the matches in seed order, and its short name needs at least
        // two characters.
        String part = merchant.get("shortName").getAsString().substring(0, 2);
        query.setText(part);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A null status makes the expected results span every status, including created merchants
        // whose names contain the part.
        settle(String.join(",", merchants(null, part)), () -> names(results));
        results.performItemClick(layout(results).getChildAt(0), 0, 0);
        openMerchant(search, merchant);
    }

    // ------------------------------------------------------------------ helpers

    /** The tapped row opened that merchant's base info for editing, and it loads the merchant. */
    private static void openMerchant(android.app.Activity from, JsonObject merchant) throws Exception {
        Intent next = started(from, CustomerBaseInfoActivity.class);
        assertEquals(merchant.get("customerNum").getAsString(), next.getStringExtra("customerNum"));
        // The extra is read with a default of true, so a missing isCreateNew fails the edit check
        // just as a true one does.
        assertTrue("opened for editing", !next.getBooleanExtra("isCreateNew", true));
        CustomerBaseInfoActivity info = open(CustomerBaseInfoActivity.class, next);
        View root = info.findViewById(android.R.id.content);
        String fullName = merchant.get("fullName").getAsString();
        // Waits until the full name appears among the content view's texts, which shows the
        // merchant's details have loaded.
        await("merchant " + fullName, () -> texts(root).contains(fullName));
    }

    /** The counts the grid should show: the user's seed merchants plus the ones created, as "name number" lines. */
    private String counts() {
        StringBuilder out = new StringBuilder();
        // Walks declareStatuses in key order (Gson's JsonObject keeps insertion order) and emits a
        // "name count" line for every status, zeros included; shownCounts must list rows in the
        // same order, e.g. a status with two of the user's merchants gives its name, a space and
        // "2\n".
        for (String status : SEED.getAsJsonObject("declareStatuses").keySet()) {
            int n = merchants(status, "").size();
            out.append(SEED.getAsJsonObject("declareStatuses").getAsJsonObject(status).get("name").getAsString()).append(' ').append(n).append('\n');
        }
        return out.toString();
    }

    /** Short names of the user's merchants (seed, then created) of the status (null: any) whose short name contains the part. */
    private List<String> merchants(String status, String part) {
        // An empty part matches every short name, since contains("") is true.
        List<String> out = new ArrayList<>();
        for (JsonElement e : SEED.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userNum").getAsString().equals(USER.get("userNum").getAsString())
                    && (status == null || status.equals(m.get("declareStatus").getAsString())) && m.get("shortName").getAsString().contains(part)) {
                out.add(m.get("shortName").getAsString());
            }
        }
        // Created merchants are all INIT, so they join only when the status is null or INIT, after
        // the seed ones.
        for (String name : created) if ((status == null || status.equals("INIT")) && name.contains(part)) out.add(name);
        return out;
    }

    /**
     * Looks a short name up among seed merchants only and fails with that name when it is absent,
     * as it is for a created merchant.
     */
    private static JsonObject seedMerchant(String shortName) {
        for (JsonElement e : SEED.getAsJsonArray("merchants")) if (e.getAsJsonObject().get("shortName").getAsString().equals(shortName)) return e.getAsJsonObject();
        throw new AssertionError(shortName);
    }

    /** Creates merchants for the logged-in user through the app's own merchant api, as the base info form does. */
    private void create(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Names are numbered from the created list's size, so they stay unique within a test:
            // the first call yields suffix 1, the next 2.
            String name = "测试商户" + (created.size() + 1);
            // A one-element array lets the anonymous callback set a flag that the await below
            // polls.
            final boolean[] done = {false};
            new CustomerInfoApiImpl().saveCustomerInfo(USER.get("agentNum").getAsString(), USER.get("userNum").getAsString(), null,
                    name + "有限公司", name, "103", "310000", "310100", "310101", null, "王五", "13900000000",
                    new ApiCallback<CustomerBaseCreateVO>() {
                        @Override
                        public void onError(Request request, Exception error) {
                            // Any transport error fails the test.
                            throw new AssertionError(error);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // A reply whose result is not success fails with its own error
                            // message.
                            assertTrue(((ApiResult) o).getErrorMsg(), ((ApiResult) o).isSuccess());
                            done[0] = true;
                        }
                    });
            // The name is recorded only after the save succeeded, so expectations never count a
            // merchant the backend lacks.
            await("created " + name, () -> done[0]);
            created.add(name);
        }
    }

    private String shownCounts() {
        // The list is laid out first so its child rows exist, then each row's name and number are
        // read in the format counts() builds.
        ListView list = layout((ListView) declare.get().findViewById(R.id.list_declare));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i), R.id.txt_summary_name)).append(' ').append(text(list.getChildAt(i), R.id.txt_summary_number)).append('\n');
        }
        return out.toString();
    }

    /** The row names shown by a list of declarations, comma-joined. */
    private static String names(ViewGroup list) {
        List<String> out = new ArrayList<>();
        // Children without a txt_declare_name, such as header or footer rows, are skipped.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.txt_declare_name);
            if (name != null) out.add(((TextView) name).getText().toString());
        }
        return String.join(",", out);
    }

    /**
     * Returns the row-th name view among children that have one, so row 0 is the first named row
     * even when a header precedes it; the caller lays the list out first, and an index past the
     * named rows throws.
     */
    private static View nameView(ViewGroup list, int row) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.txt_declare_name);
            if (name != null) out.add(name);
        }
        return out.get(row);
    }

    /** Waits for the shown value to become the expected one, then checks it (so a wrong value fails with both). */
    private static void settle(String expected, Callable<String> shown) throws Exception {
        // A timeout from await is swallowed so the assertion below fails instead, showing expected
        // and actual.
        try {
            await(expected, () -> expected.equals(shown.call()));
        } catch (AssertionError timedOut) {
            // reported below
        }
        assertEquals(expected, shown.call());
    }

    /**
     * Reads the text of the TextView with that id inside a row; the id must be present in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
