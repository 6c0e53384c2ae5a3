/*
 * Drives the machine-binding screens under Robolectric: the paged and searchable list of shops,
 * one shop's machines with bind, unbind and bind by scan, and relating entity machines to a
 * virtual machine. Each test logs in, opens the shop list from grid position 1 and reaches detail
 * screens by tapping rows. The lists are RecyclerViews with a refresh header at position 0 and a
 * load-more footer at the end. So count, rows and ticks walk positions 1 to itemCount - 2 and bind
 * a fresh view holder for each, reading every row whether laid out or not. swipe dispatches touch
 * events for a leftward drag to reveal a row's menu buttons.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.EntityMachinesActivity;
import com.rennelio.duolabaoagent.activity.HomeActivity;
import com.rennelio.duolabaoagent.activity.LoginActivity;
import com.rennelio.duolabaoagent.activity.MachineBindActivity;
import com.rennelio.duolabaoagent.activity.ShopBindMachineDetailActivity;
import com.rennelio.duolabaoagent.api.declare.ShopApiImpl;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: shops for binding, a shop's machines, relating entity machines, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MachineJobsTest extends JobSupport {

    @Test
    public void shopsForBindingPageRefreshAndSearchFromPageOne() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.heiheihei).performClick();
        started(home, MachineBindActivity.class);
        AtomicInteger made = new AtomicInteger();   // this user's 3 shops + 18 = 21: two pages of 20
        // Shops are created through the api directly; onError is empty, so a failed creation only
        // shows as the wait below timing out.
        for (int i = 0; i < 18; i++) {
            new ShopApiImpl().createShop("U2001", "新店" + i, "C104", "1", "101", "上海市黄浦区1号", "02100000000",
                    "310000", "310100", "310101", "121.4", "31.2", new ApiCallback<String>() {
                        @Override public void onError(Request request, Exception error) { }
                        @Override public void onSuccess(Object object) { made.incrementAndGet(); }
                    });
        }
        await("18 new shops", () -> made.get() == 18);
        // fromGrid opens the list from tile 1; the heiheihei panel above is only checked to start
        // the same screen.
        MachineBindActivity shops = fromGrid(home);
        RecyclerView list = shops.findViewById(R.id.list_shop_bind_machine);
        // The first page holds 20 shops; the 21st arrives on load more.
        await("page 1", () -> count(list) == 20);
        String page1 = rows(list);
        // Each row yields its shop name line and then its binding-state line; the failure message
        // is the whole page.
        assertTrue(page1, page1.startsWith("味道餐厅(静安店)\n已绑定机具\n味道餐厅(浦东店)\n未绑定机具\n便利生活(世纪公园店)\n已绑定机具\n"));

        scrollToEnd(list);   // load more
        await("page 2", () -> count(list) == 21);
        String allShops = rows(list);

        // A search replaces the list with the two shops whose names contain the query.
        EditText search = shops.findViewById(R.id.edt_shop_multi);
        search.setText("味道");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(list, "味道餐厅(静安店)\n已绑定机具\n味道餐厅(浦东店)\n未绑定机具\n");
        // Load more after a search keeps the query, and with no further matches the rows stay as
        // they were once pending calls finish.
        scrollToEnd(list);   // load more continues the search: no more matches
        awaitCalls();
        assertEquals("味道餐厅(静安店)\n已绑定机具\n味道餐厅(浦东店)\n未绑定机具\n", rows(list));

        // A pull to refresh shows all shops again and clears the box, so load more asks for page 2 of all shops.
        pull(list);
        await("the pulled refresh", () -> count(list) == 20);
        assertEquals("", search.getText().toString());
        scrollToEnd(list);
        await("page 2 of all shops", () -> count(list) == 21);
        assertEquals(allShops, rows(list));

        search.setText("味道");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(list, "味道餐厅(静安店)\n已绑定机具\n味道餐厅(浦东店)\n未绑定机具\n");
        // The menu refresh likewise returns to page one of all shops and clears the box.
        shadowOf(shops).clickMenuItem(R.id.menu_refresh);
        await("the refresh", () -> count(list) == 20);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aShopsMachinesBindBySerialUnbindAndBindByScan() throws Exception {
        // The detail list is the shop row at position 1 followed by its machines.
        ShopBindMachineDetailActivity detail = detail(fromGrid(home()), "便利生活(世纪公园店)");
        RecyclerView list = detail.findViewById(R.id.list_shop_machines);
        awaitRows(list, "便利生活(世纪公园店)\n机具号：VM303\n机具号：M403\n");

        // bind by serial number: a machine bound elsewhere is refused, a free one joins the list
        bindSerial(list, "DLB0000401");
        // DLB0000401 is refused with a toast; DLB0000404 is accepted and appended as M404.
        await("the refusal", () -> "机具 DLB0000401 已绑定".equals(ShadowToast.getTextOfLatestToast()));
        bindSerial(list, "DLB0000404");
        await("the bound machine", () -> rows(list).endsWith("机具号：M403\n机具号：M404\n"));

        // unbind it again
        swipe(list, 4).findViewById(R.id.btn_unbind).performClick();
        // The row swiped above is position 4, counted as 1 the shop, 2 VM303, 3 M403, 4 M404;
        // confirming the dialog removes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the unbound machine gone", () -> rows(list).endsWith("机具号：M403\n"));

        // bind by scanned content: validated first, then confirmed
        shadowOf(detail).clickMenuItem(Menu.FIRST);
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://m.example/bind?sn=DLB0000405"));
        AlertDialog[] tip = new AlertDialog[1];
        // The condition stores the latest dialog in tip, so the dialog confirmed below is the one
        // that matched.
        await("the validation tip", () -> (tip[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && tip[0].isShowing()
                && String.valueOf(shadowOf(tip[0]).getMessage()).contains("DLB0000405"));
        // Nothing is bound until the tip is confirmed.
        assertEquals("便利生活(世纪公园店)\n机具号：VM303\n机具号：M403\n", rows(list));
        tip[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the scanned machine", () -> rows(list).endsWith("机具号：M403\n机具号：M405\n"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickedEntityMachinesAreRelatedToTheVirtualMachine() throws Exception {
        ShopBindMachineDetailActivity detail = detail(fromGrid(home()), "味道餐厅(静安店)");
        RecyclerView list = detail.findViewById(R.id.list_shop_machines);
        await("the shop row and its machines", () -> rows(list).startsWith("味道餐厅(静安店)\n机具号：VM301\n"));
        // Position 2 is the first machine, VM301, under the shop row; swiping it reveals its
        // relate button.
        swipe(list, 2).findViewById(R.id.btn_relate).performClick();
        Intent relate = started(detail, EntityMachinesActivity.class);
        assertEquals("S201", relate.getStringExtra("shopNum"));
        assertEquals("VM301", relate.getStringExtra("virtualMachineNum"));

        EntityMachinesActivity entities = open(EntityMachinesActivity.class, relate);
        RecyclerView machines = entities.findViewById(R.id.list_entity_machines);
        // Entity positions: 1 is DLB0000401, already ticked, and 2 is DLB0000402.
        await("the entity machines", () -> ticks(machines).equals("DLB0000401:true,DLB0000402:false"));
        layout(machines);
        // Ticks the entity at adapter position 2 before submitting.
        machines.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_machine).performClick();
        entities.findViewById(R.id.btn_relate_entity_machine).performClick();
        await("the result", () -> "\u5173\u8054\u5b8c\u6210".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening loads the ticks again, so both ticked shows the relation was saved.
        RecyclerView again = open(EntityMachinesActivity.class, relate).findViewById(R.id.list_entity_machines);
        await("both related", () -> ticks(again).equals("DLB0000401:true,DLB0000402:true"));
    }

    // ------------------------------------------------------------------ getting there

    private HomeActivity home() throws Exception {
        // Uses the inherited two-argument logIn, which returns the login screen, then opens the
        // HomeActivity it started.
        LoginActivity login = logIn("13800000001", "123456");
        return open(HomeActivity.class, started(login, HomeActivity.class));
    }

    /**
     * Taps grid position 1 with a freshly created view for that position and id 1, and opens the
     * MachineBindActivity it starts.
     */
    private static MachineBindActivity fromGrid(HomeActivity home) {
        GridView grid = home.findViewById(R.id.home_gridview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return open(MachineBindActivity.class, started(home, MachineBindActivity.class));
    }

    /**
     * Waits for the named shop to be listed, lays the list out so view holders exist, then clicks
     * the shop-name text of the first row whose text starts with the name and a newline; the
     * newline keeps a name from matching a longer name that begins with it, and no match fails the
     * test.
     */
    private static ShopBindMachineDetailActivity detail(MachineBindActivity shops, String name) throws Exception {
        RecyclerView list = shops.findViewById(R.id.list_shop_bind_machine);
        await("the shops", () -> rows(list).contains(name + "\n"));
        layout(list);
        for (int i = 1; i <= count(list); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).startsWith(name + "\n")) {
                row.findViewById(R.id.txt_shop_name).performClick();
                return open(ShopBindMachineDetailActivity.class, started(shops, ShopBindMachineDetailActivity.class));
            }
        }
        throw new AssertionError("no shop " + name);
    }

    /**
     * Opens the shop row's menu, taps bind, types the serial into the first EditText of the dialog
     * and confirms; it does not wait for the reply.
     */
    private static void bindSerial(RecyclerView list, String serial) {
        swipe(list, 1).findViewById(R.id.btn_bind).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(serial);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Swipes the row at the adapter position to the left, opening its menu, and returns it. */
    private static View swipe(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        // Down at x 300, then move and up at x 20 on the same y: a 280-pixel drag to the left
        // within 20 ms.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 10, 0));
        return row;
    }

    /**
     * Runs pending main-looper work so adapter changes land, then measures and lays the list out
     * at exactly 480 by 4000 pixels so rows get view holders.
     */
    private static void layout(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    // ------------------------------------------------------------------ reading lists

    private static void awaitRows(RecyclerView list, String expected) throws Exception {
        // A timeout is turned into an equality assertion that shows expected and actual rows.
        try {
            await(expected, () -> rows(list).equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, rows(list));
        }
    }

    /** The rows between the refresh header and the load-more footer. */
    private static int count(RecyclerView list) {
        // For example 21 shops give itemCount 23 and a count of 21; with no adapter yet the count
        // is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /**
     * Creates and binds a new holder for the position through the raw adapter, so a row can be
     * read whatever is on screen; the raw type is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder;
    }

    /** The rows' texts; of a swipe row only its content, not its menu buttons. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= count(list); i++) {
            // Swipe rows keep their visible text in txt_content; other rows are read whole.
            View row = bound(list, i).itemView, content = row.findViewById(R.id.txt_content);
            out.append(texts(content != null ? content : row));
        }
        return out.toString();
    }

    /** Each entity machine's serial number and whether it is ticked. */
    private static String ticks(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= count(list); i++) {
            View row = bound(list, i).itemView;
            // Yields for example "DLB0000401:true,DLB0000402:false", trimming the row text around
            // the serial.
            out.append(i > 1 ? "," : "").append(texts(row).trim()).append(':').append(((CheckBox) row.findViewById(R.id.cb_machine)).isChecked());
        }
        return out.toString();
    }

    /**
     * Depth-first search for the first EditText at or under the view, null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
