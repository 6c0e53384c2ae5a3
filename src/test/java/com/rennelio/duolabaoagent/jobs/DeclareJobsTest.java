/*
 * Runs a merchant declaration through the app's screens under Robolectric: base info, a settlement
 * account with bank, branch and payment platforms, shops with a map address, qualification,
 * attachments from the album and the camera, and the final submission. Screens are opened directly
 * with the intent the previous one started, and pickers return their results by hand through pick,
 * which also checks the picker closed. Submit, upload and complete buttons are clicked through
 * tap, which waits past the app's double-tap guard and idles the main looper afterwards. Failure
 * paths come from a wrong storage key or an unreachable server set on AppConfig.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.*;
import com.rennelio.duolabaoagent.widget.TitleEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14: declare a merchant — base info, settlement account, shops, qualification, attachments
 * and submission — run through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclareJobsTest extends JobSupport {

    // ------------------------------------------------------------------ helpers

    private static HomeActivity openHome() throws Exception {
        // The default account; the submission test logs in with a second one whose only
        // declaration was refused.
        return openHome("13800000001", "123456");
    }

    private static HomeActivity openHome(String account, String password) throws Exception {
        // The home screen is opened with the intent the login screen started after logging in.
        LoginActivity login = JobSupport.logIn(account, password);
        return open(HomeActivity.class, started(login, HomeActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        // Form fields are either a TitleEditText, whose inner EditText takes the text, or a plain
        // EditText such as the bank search box.
        View v = screen.findViewById(id);
        if (v instanceof TitleEditText) {
            ((TitleEditText) v).getEditText().setText(text);
        } else {
            ((android.widget.EditText) v).setText(text);
        }
    }

    private static String field(Activity screen, int id) {
        // Reads a TitleEditText's input, so it fits only that widget; a cleared field reads as an
        // empty string, as the branch check after a new bank shows.
        return ((TitleEditText) screen.findViewById(id)).getInputText();
    }

    /** Taps a view after the app's one-second double-tap guard (on the wall clock) has passed. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // 1050 ms is the one-second guard plus 50 ms of margin; idling afterwards runs the
        // handlers the click posted before the caller reads the screen.
        Thread.sleep(1050);
        screen.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a row showing the text in the list and taps it. */
    private static void tapRow(final AdapterView<?> list, final String text) throws Exception {
        // The lambda can only capture effectively final locals, so the found position is written
        // into a one-element array.
        final int[] at = {-1};
        await("row " + text, () -> {
            if (list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A fresh row is built for each position with a null convertView, so rows the
                // ListView has not laid out are found too; the match is by contains, so part of a
                // row's text is enough.
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The click passes the adapter's id for that position, as a real tap on the row would.
        list.performItemClick(null, at[0], list.getAdapter().getItemId(at[0]));
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the picker the host started, lets the user choose, and hands its result back. */
    private static <T extends Activity> T pick(Activity host, Class<T> picker, Choice<T> choose) throws Exception {
        // next yields the intent the host started, which must be for the picker class; the same
        // intent is handed back with the result so the host's result handler matches it.
        Intent asked = next(host, picker);
        T p = open(picker, asked);
        choose.on(p);
        // Picker screens set their result and finish on a choice, so a picker still open means the
        // choice did not register.
        assertTrue(picker.getSimpleName() + " did not close", p.isFinishing());
        shadowOf(host).receiveResult(asked, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(getMainLooper()).idle();
        return p;
    }

    /**
     * Lets a picker step throw, so awaits and asserts can run inside the lambda.
     */
    private interface Choice<T> { void on(T t) throws Exception; }

    /** Lays the screen out at phone size, so recycler views create their rows. */
    private static void layout(Activity a) {
        // Measured at a fixed 480 by 2400; only rows that fit are attached, and recyclerRow can
        // find only those.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }

    /** The row of a recycler view whose text view (by id) shows the text. */
    private static View recyclerRow(View root, int textId, String text) {
        // Depth-first search from root: a TextView with the id and exactly equal text ends it, and
        // the walk climbs parents until the next parent is the RecyclerView, which makes the
        // current view the row's item view. Null means no attached row shows the text.
        if (root.getId() == textId && text.equals(((android.widget.TextView) root).getText().toString())) {
            View row = root;
            while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = recyclerRow(((android.view.ViewGroup) root).getChildAt(i), textId, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_data);
    }

    /** From the home panel: fills the base-info form with a new merchant (area through the pickers). */
    private static CustomerBaseInfoActivity newMerchantForm(String name, String phone) throws Exception {
        // The click on hahaha starts the base-info form, which is opened with that intent.
        HomeActivity home = openHome();
        home.findViewById(R.id.hahaha).performClick();
        CustomerBaseInfoActivity form = open(CustomerBaseInfoActivity.class, next(home, CustomerBaseInfoActivity.class));
        type(form, R.id.tedt_customer_name, name);
        // The short name is the full name with a prefix, so each new merchant gets a distinct
        // short name as well.
        type(form, R.id.tedt_customer_short_name, "短" + name);
        type(form, R.id.tedt_contact_name, "刘洋");
        type(form, R.id.tedt_contact_phone, phone);
        form.findViewById(R.id.tedt_customer_industry).performClick();
        // The area is left unset here so the missing-area refusal can be tested; callers add it
        // with chooseArea.
        pick(form, IndustrySelectActivity.class, p -> tapRow(list(p), "餐饮"));
        return form;
    }

    private static void chooseArea(CustomerBaseInfoActivity form) throws Exception {
        // Province, city and district in turn, shown afterwards in the field joined by spaces.
        chooseArea(form, R.id.tedt_customer_area, "浙江省", "杭州市", "西湖区");
    }

    /** Taps the form's area field and picks the rows in turn on the area screen. */
    private static void chooseArea(Activity form, int field, String... rows) throws Exception {
        form.findViewById(field).performClick();
        // All rows are picked inside one area screen, each tap moving it one level down; the last
        // choice closes it.
        pick(form, AreaSelectActivity.class, p -> {
            for (String row : rows) tapRow(list(p), row);
        });
    }

    // ------------------------------------------------------------------ base info

    @Test
    public void baseInfo_fromHomePanel_createsMerchant_thenModifies() throws Exception {
        // Creates a merchant from the home panel, then reopens it by number, changes the contact
        // and checks the change was saved under the same number.
        CustomerBaseInfoActivity form = newMerchantForm("杭州新开茶饮有限公司", "13922220001");
        chooseArea(form);
        assertEquals("浙江省 杭州市 西湖区", field(form, R.id.tedt_customer_area));
        tap(form, R.id.btn_submit_base_info);
        Intent next = next(form, SettleInfoActivity.class);
        // The new merchant's number arrives only in the intent for the settlement screen; the edit
        // below reuses it.
        String num = next.getStringExtra("customerNum");
        assertNotNull(num);

        // Editing: the stored merchant is shown, changed and saved under the same number.
        CustomerBaseInfoActivity again = stored(num);
        assertEquals("杭州新开茶饮有限公司", field(again, R.id.tedt_customer_name));
        assertEquals("浙江省 杭州市 西湖区", field(again, R.id.tedt_customer_area));
        assertEquals("餐饮", field(again, R.id.tedt_customer_industry));
        type(again, R.id.tedt_contact_name, "刘海");
        tap(again, R.id.btn_submit_base_info);
        assertEquals(num, next(again, SettleInfoActivity.class).getStringExtra("customerNum"));
        // The change is checked by opening the stored form once more.
        assertEquals("刘海", field(stored(num), R.id.tedt_contact_name));
    }

    private static CustomerBaseInfoActivity stored(String num) throws Exception {
        // The edit intent carries the number with isCreateNew false; the name field filling is the
        // sign that the stored merchant is shown.
        Intent edit = new Intent().putExtra("customerNum", num).putExtra("isCreateNew", false);
        CustomerBaseInfoActivity form = open(CustomerBaseInfoActivity.class, edit);
        await("stored merchant", () -> field(form, R.id.tedt_customer_name).length() > 0);
        return form;
    }

    @Test
    public void baseInfo_missingArea_duplicateNameOrPhone_areRefused() throws Exception {
        // Checks refusals in order: a missing area is refused on the form, then a name and a phone
        // already registered are refused by the server, and no next screen is started.
        CustomerBaseInfoActivity form = newMerchantForm("杭州第三家茶饮店", "13922220002");
        tap(form, R.id.btn_submit_base_info);
        // The area check runs before any call, so the toast is there right after the tap without
        // waiting.
        assertEquals("请选择所属省份", toast());

        chooseArea(form);
        type(form, R.id.tedt_customer_name, "上海味道餐饮管理有限公司");
        // The toast is awaited because this refusal comes with the server's reply.
        tap(form, R.id.btn_submit_base_info);
        await("name refused", () -> toast().contains("商户名称已被注册"));

        type(form, R.id.tedt_customer_name, "杭州第三家茶饮店");
        type(form, R.id.tedt_contact_phone, "13911110001");
        tap(form, R.id.btn_submit_base_info);
        await("phone refused", () -> toast().contains("手机已注册"));
        // None of the refused submits started another screen.
        assertFalse(startedAny(form));
    }

    // ------------------------------------------------------------------ settlement account

    private static SettleInfoActivity settleForm(String customerNum) throws Exception {
        // The rate field fills once the stored settlement, or the empty form's placeholder, is
        // drawn; that marks the form as ready.
        SettleInfoActivity form = open(SettleInfoActivity.class, new Intent().putExtra("customerNum", customerNum));
        await("stored settlement", () -> field(form, R.id.tedt_settle_rate).length() > 0);
        return form;
    }

    private static void chooseBank(SettleInfoActivity form, String bank, String branch) throws Exception {
        form.findViewById(R.id.tedt_bank_name).performClick();
        // The bank and branch pickers use the same list id; a null branch leaves the branch field
        // as the new bank left it.
        pick(form, BankSelectActivity.class, p -> tapRow((ListView) p.findViewById(R.id.list_bank), bank));
        if (branch != null) {
            form.findViewById(R.id.tedt_subbank_name).performClick();
            pick(form, SubBankSelectActivity.class, p -> tapRow((ListView) p.findViewById(R.id.list_bank), branch));
        }
    }

    private static void submitSettle(SettleInfoActivity form) throws Exception {
        tap(form, R.id.btn_submit_settle_info);
        // Checks that the saved settlement goes on to the shop list with C104, so this suits only
        // that merchant.
        assertEquals("C104", next(form, ShopAddListActivity.class).getStringExtra("customerNum"));
    }

    @Test
    public void settlement_accountBankBranchAreaRates_createsThenModifies_newBankDropsOldBranch() throws Exception {
        // Fills a private settlement account for C104 and its platform rates, reopens to check
        // them, changes the rates, then picks another bank, which clears the branch until one is
        // chosen again.
        openHome();
        SettleInfoActivity form = settleForm("C104");
        form.findViewById(R.id.tedt_account_type).performClick();
        pick(form, AccountTypeActivity.class, p -> tapRow(list(p), "对私"));
        type(form, R.id.tedt_bank_account_name, "周洁");
        type(form, R.id.tedt_bank_card_num, "6222020200112233445");
        chooseBank(form, "中国工商银行", "静安支行");
        chooseArea(form, R.id.tedt_account_area, "浙江省", "杭州市");
        type(form, R.id.tedt_settle_open, "13911110004");
        form.findViewById(R.id.tedt_settle_rate).performClick();
        pick(form, OpenBusinessActivity.class, p -> {
            // The platform rows are recycler rows, which exist only once laid out.
            layout(p);
            // A new merchant's rows start open at the default rates: close JD, then open it again.
            View jd = recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "京东支付").findViewById(R.id.item_bank_choose);
            // Two clicks close the row and open it again, which must leave it open with its rate.
            jd.performClick();
            jd.performClick();
            ((android.widget.EditText) recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "微信支付")
                    .findViewById(R.id.item_bank_rate_num)).setText("0.30");
            p.onBackPressed();
        });
        // The field joins the names of the opened platforms in list order, with no separator.
        assertEquals("微信支付支付宝京东支付", field(form, R.id.tedt_settle_rate));
        submitSettle(form);

        SettleInfoActivity stored = settleForm("C104");
        assertEquals("周洁", field(stored, R.id.tedt_bank_account_name));
        // The branch is shown as the bank name, the city and the branch name run together.
        assertEquals("中国工商银行上海市静安支行", field(stored, R.id.tedt_subbank_name));
        assertEquals("浙江省 杭州市", field(stored, R.id.tedt_account_area));
        assertEquals("微信支付支付宝京东支付", field(stored, R.id.tedt_settle_rate));
        // Stored rates: Alipay switched off stays off when its row is drawn again, and a rate typed
        // after scrolling goes to its own platform alone.
        stored.findViewById(R.id.tedt_settle_rate).performClick();
        OpenBusinessActivity rates = pick(stored, OpenBusinessActivity.class, p -> {
            layout(p);
            // The click switches that platform off; scrolling through rebinds the rows, and a
            // second layout draws them again before the switched-off row is checked.
            recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "支付宝").findViewById(R.id.item_bank_choose).performClick();
            scrollThrough((android.support.v7.widget.RecyclerView) p.findViewById(R.id.list_pay));
            layout(p);
            View alipay = recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "支付宝");
            // A switched-off row keeps its rate part hidden after being rebound.
            assertEquals(View.GONE, alipay.findViewById(R.id.item_bank_rate).getVisibility());
            ((android.widget.EditText) recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "微信支付")
                    .findViewById(R.id.item_bank_rate_num)).setText("0.31");
            p.onBackPressed();
        });
        // Each returned platform is written as its name then its rate: the switched-off one has a
        // null rate, the untouched one keeps its stored 0.40, and only the typed 0.31 changes.
        StringBuilder chosen = new StringBuilder();
        for (com.rennelio.duolabaoagent.entity.PayBankInfo bank : shadowOf(rates).getResultIntent()
                .<com.rennelio.duolabaoagent.entity.PayBankInfo>getParcelableArrayListExtra("selectPayBank")) {
            chosen.append(bank.getName()).append(bank.getRate());
        }
        assertEquals("微信支付0.31支付宝null京东支付0.40", chosen.toString());

        // Another bank: the old bank's branch goes, so it must be chosen again before saving.
        chooseBank(stored, "中国建设银行", null);
        // Choosing another bank empties the branch field, and saving then asks for a branch.
        assertEquals("", field(stored, R.id.tedt_subbank_name));
        tap(stored, R.id.btn_submit_settle_info);
        assertEquals("请选择开户支行信息", toast());
        stored.findViewById(R.id.tedt_subbank_name).performClick();
        // A branch of the new bank is picked and the form saved; reopened, both bank and branch
        // follow the new bank.
        pick(stored, SubBankSelectActivity.class, p -> tapRow((ListView) p.findViewById(R.id.list_bank), "浦东分行"));
        submitSettle(stored);
        SettleInfoActivity modified = settleForm("C104");
        assertEquals("中国建设银行", field(modified, R.id.tedt_bank_name));
        assertEquals("中国建设银行上海浦东分行", field(modified, R.id.tedt_subbank_name));
    }

    // ------------------------------------------------------------------ shops

    private static String text(Activity screen, int id) {
        // Reads a plain TextView, for fields such as the map screen's address lines that are not
        // TitleEditText.
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void shops_addWithMapAddressAndIndustries_listReloads_thenEdit() throws Exception {
        // Adds a shop to C102 with two industries and an address from the map screen, checks the
        // list reloads with it, then edits its phone.
        openHome();
        ShopAddListActivity shops = open(ShopAddListActivity.class, new Intent().putExtra("customerNum", "C102"));
        ListView rows = (ListView) shops.findViewById(R.id.list_shop);
        // C102 starts with one shop; after the save the list count rises to two.
        await("shop list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        shops.findViewById(R.id.btn_add_shop).performClick();
        ShopEditActivity shop = open(ShopEditActivity.class, next(shops, ShopEditActivity.class));
        type(shop, R.id.tedt_shop_name, "便利生活(人民广场店)");
        type(shop, R.id.tedt_shop_phone, "02160000009");
        shop.findViewById(R.id.tedt_shop_industry).performClick();
        pick(shop, IndustrySelectActivity.class, p -> {
            tapRow(list(p), "零售");
            tapRow(list(p), "超市");
        });
        // Two industry rows picked on the same screen are joined with a space.
        assertEquals("零售 超市", field(shop, R.id.tedt_shop_industry));

        shop.findViewById(R.id.tedt_shop_address).performClick();
        // The map screen opened without an address starts from the location fix.
        AddressMapActivity map = open(AddressMapActivity.class, next(shop, AddressMapActivity.class));
        // Without an address the map starts from the location fix.
        await("location", () -> text(map, R.id.txt_province_city).length() > 0);
        assertEquals("广东省 广州市 天河区", text(map, R.id.txt_province_city));
        assertEquals("广东省广州市天河区天河路208号", text(map, R.id.edt_address));
        // Area pick: the area's city is geocoded.
        map.findViewById(R.id.txt_province_city).performClick();
        // Each level of the area screen swaps in a new adapter, so the adapter objects kept below
        // let the test wait for the next level to arrive.
        pick(map, AreaSelectActivity.class, p -> {
            await("provinces", () -> list(p).getAdapter() != null);
            Object provinces = list(p).getAdapter();
            tapRow(list(p), "北京市");
            await("cities", () -> list(p).getAdapter() != provinces);
            Object cities = list(p).getAdapter();
            tapRow(list(p), "北京市");
            // Back from the districts shows the cities again, and back from the cities the provinces.
            await("districts", () -> list(p).getAdapter() != cities);
            // Two back presses climb from districts to cities to provinces, updating the header
            // each time, without closing the screen.
            p.onBackPressed();
            assertEquals("北京市", text(p, R.id.txt_data_select));
            p.onBackPressed();
            assertEquals(p.getString(R.string.please_select_province), text(p, R.id.txt_data_select));
            assertFalse(p.isFinishing());
            Object again = list(p).getAdapter();
            tapRow(list(p), "北京市");
            await("cities again", () -> list(p).getAdapter() != again);
            tapRow(list(p), "北京市");
            tapRow(list(p), "海淀区");
        });
        assertEquals("北京市 北京市 海淀区", text(map, R.id.txt_province_city));
        // After the area pick, the address field holds the geocoded place of the chosen city
        // instead of the location fix.
        assertEquals("北京市东城区长安街", text(map, R.id.edt_address));
        // Tapping the map: the nearest place's region and street.
        map.onMapClick(new com.baidu.mapapi.model.LatLng(31.2390, 121.4990));
        shadowOf(getMainLooper()).idle();
        assertEquals("上海市 上海市 浦东新区", text(map, R.id.txt_province_city));
        // POI search in that city.
        type(map, R.id.edt_address, "人民广场");
        map.findViewById(R.id.btn_find).performClick();
        // The search runs in the region now shown, and tapping its result fills the address field.
        tapRow((ListView) map.findViewById(R.id.list_poi_search), "人民广场");
        assertEquals("上海市黄浦区人民大道", text(map, R.id.edt_address));
        map.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming hands the address back to the shop form.
        assertEquals("上海市黄浦区人民大道", field(shop, R.id.tedt_shop_address));
        // An address stored without its region: the search finds nothing, and its progress goes away.
        com.rennelio.duolabaoagent.entity.AddressVO noRegion = new com.rennelio.duolabaoagent.entity.AddressVO();
        noRegion.setAddress("上海市黄浦区人民大道");
        // An AddressVO with only the street text has no region to search in; the search then shows
        // an address error and closes its progress.
        AddressMapActivity bare = open(AddressMapActivity.class, new Intent().putExtra("address", noRegion));
        bare.findViewById(R.id.btn_find).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("地址出现错误", toast());
        assertFalse(loading());

        tap(shop, R.id.btn_submit_shop);
        await("shop saved", () -> shop.isFinishing());
        assertEquals("已保存，店铺添加成功", toast());
        // The shop list's result handler is called by hand with an intent that only names the edit
        // screen; the list then reloads by a call.
        shadowOf(shops).receiveResult(new Intent(shops, ShopEditActivity.class), shadowOf(shop).getResultCode(), null);
        await("list reloaded", () -> rows.getAdapter().getCount() == 2);

        // Editing the new row: the stored shop is shown and its phone changed.
        tapRow(rows, "人民广场店");
        Intent editIntent = next(shops, ShopEditActivity.class);
        ShopEditActivity edit = open(ShopEditActivity.class, editIntent);
        await("stored shop", () -> field(edit, R.id.tedt_shop_name).length() > 0);
        assertEquals("零售 超市", field(edit, R.id.tedt_shop_industry));
        assertEquals("上海市黄浦区人民大道", field(edit, R.id.tedt_shop_address));
        type(edit, R.id.tedt_shop_phone, "02160000010");
        tap(edit, R.id.btn_submit_shop);
        await("shop updated", () -> edit.isFinishing());
        // Reopening with the same edit intent reads the shop again, so the new phone shows that it
        // was saved.
        ShopEditActivity again = open(ShopEditActivity.class, editIntent);
        await("stored shop", () -> field(again, R.id.tedt_shop_phone).length() > 0);
        assertEquals("02160000010", field(again, R.id.tedt_shop_phone));
    }

    // ------------------------------------------------------------------ qualification

    private static boolean loading() {
        // True only while the shared loading dialog exists and is showing; a closed dialog counts
        // as not loading.
        return com.rennelio.duolabaoagent.util.DialogUtils.getLoadingDialog() != null
                && com.rennelio.duolabaoagent.util.DialogUtils.getLoadingDialog().isShowing();
    }

    private static AttachBaseActivity qualification(String customerNum, String accountType) throws Exception {
        awaitCalls();   // no earlier screen's reply hides the form's loading dialog
        AttachBaseActivity form = open(AttachBaseActivity.class,
                new Intent().putExtra("customerNum", customerNum).putExtra("accountType", accountType));
        // The stored qualification has been drawn once the loading dialog is gone.
        await("stored qualification", () -> !loading());
        return form;
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both count as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void qualification_certificateAndLicence_opensAttachmentsWithOrWithoutLicence() throws Exception {
        // For a public account of C101, fills certificate and licence, meets a server failure,
        // then opens the with-licence attachments; for a private person of C102, opens the
        // without-licence ones.
        openHome();
        // A public account: certificate type (the declaring bank's list), name, number and licence.
        AttachBaseActivity form = qualification("C101", "PUBLIC");
        form.findViewById(R.id.tedt_certificate_type).performClick();
        pick(form, AttachTypeActivity.class, p -> tapRow(list(p), "回乡证"));
        type(form, R.id.tedt_certificate_name, "王强");
        type(form, R.id.tedt_certificate_num, "H01234567");
        tap(form, R.id.btn_submit_attach_info);
        // Submitting without a licence number is refused on the form.
        assertEquals("请输入营业执照号！", toast());
        type(form, R.id.business_license_number, "91310000MA1K000001");
        form.findViewById(R.id.business_license_start_date).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 shows as 05 in the field.
        date.updateDate(2020, 4, 6);
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2020-05-06", field(form, R.id.business_license_start_date));
        // With the server out of reach the failure is shown and the progress closed.
        com.rennelio.duolabaoagent.config.AppConfig.server = "http://127.0.0.1:1";
        tap(form, R.id.btn_submit_attach_info);
        await("the failure", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && "银行验证失败原因".equals(
                String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(com.rennelio.duolabaoagent.util.DialogUtils.getLoadingDialog() == null
                || !com.rennelio.duolabaoagent.util.DialogUtils.getLoadingDialog().isShowing());
        com.rennelio.duolabaoagent.config.AppConfig.server = backend.url();
        tap(form, R.id.btn_submit_attach_info);
        Intent withLicence = next(form, AttachWithLicenceActivity.class);
        // The attachments screen receives the declaring bank's type from the qualification step.
        assertEquals("CMBC", withLicence.getStringExtra("BANK_TYPE"));
        AttachActivity rows = open(AttachWithLicenceActivity.class, withLicence);
        assertTrue(shown(rows, R.id.business_license));
        assertFalse(shown(rows, R.id.certificate_authorization));

        AttachBaseActivity stored = qualification("C101", "PUBLIC");
        assertEquals("回乡证", field(stored, R.id.tedt_certificate_type));
        assertEquals("H01234567", field(stored, R.id.tedt_certificate_num));
        // Reopened, the form shows what was saved.
        assertEquals("91310000MA1K000001", field(stored, R.id.business_license_number));

        // A private account held by a person: no licence; the authorization takes its place.
        AttachBaseActivity person = qualification("C102", "PRIVATE");
        ((android.widget.RadioButton) person.findViewById(R.id.private_attach_person)).setChecked(true);
        // Choosing a person as holder hides individual_show; the certificate type is then the ID
        // card.
        assertFalse(shown(person, R.id.individual_show));
        person.findViewById(R.id.tedt_certificate_type).performClick();
        pick(person, AttachTypeActivity.class, p -> tapRow(list(p), "身份证"));
        type(person, R.id.tedt_certificate_num, "310101199001011234");
        tap(person, R.id.btn_submit_attach_info);
        Intent withoutLicence = next(person, AttachWithoutLicenceActivity.class);
        // The person case sends CERTIFICATE_TYPE true, and the attachments screen shows the
        // authorization row in place of the licence.
        assertTrue(withoutLicence.getBooleanExtra("CERTIFICATE_TYPE", false));
        AttachActivity personRows = open(AttachWithoutLicenceActivity.class, withoutLicence);
        assertTrue(shown(personRows, R.id.certificate_authorization));
        assertFalse(shown(personRows, R.id.business_license));
    }

    // ------------------------------------------------------------------ attachments

    @org.junit.Rule
    public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

    /** A small real picture, as the camera or the album holds it. */
    private String photo() throws Exception {
        // TemporaryFolder deletes the file after each test. A 16 by 16 RGB image with one coloured
        // pixel is written as JPEG by ImageIO, so the upload screens receive a picture that
        // decodes.
        java.io.File f = tmp.newFile();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xff0000);
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f.getPath();
    }

    private static void chooseFrom(Activity screen, int button) {
        // The latest dialog is the picture-source dialog the screen opened; the callers click its
        // negative button for the album and its positive one for the camera.
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The source dialog is open: the album, where the user taps the picture. */
    private void fromAlbum(Activity screen) throws Exception {
        chooseFrom(screen, android.app.AlertDialog.BUTTON_NEGATIVE);
        // The wall is opened with the intent the album button started.
        PictureSelectWallActivity wall = open(PictureSelectWallActivity.class, next(screen, PictureSelectWallActivity.class));
        com.rennelio.duolabaoagent.entity.MediaStoreData item = new com.rennelio.duolabaoagent.entity.MediaStoreData();
        item.path = photo();
        // onLoadFinished is fed one item directly, so the wall shows the photo without a media
        // store query.
        wall.onLoadFinished(null, java.util.Collections.singletonList(item));   // what the media store loader hands over
        GridView grid = (GridView) wall.findViewById(R.id.list_grid_picture);
        // Position 0 is the only picture; choosing it closes the wall, which the assert requires.
        grid.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }

    /** The device's media scanner, which the framework asks about a file handed to the camera: it keeps the file. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Returns a Bundle whose EXTRA_STREAM is a file Uri of the path passed in arg; the other
         * provider methods return null or 0.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The source dialog is open: the camera, which writes the picture where it was asked to. */
    private void fromCamera(Activity screen) throws Exception {
        // The provider is registered under MediaStore's authority before the camera button is
        // clicked.
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        chooseFrom(screen, android.app.AlertDialog.BUTTON_POSITIVE);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the target Uri in EXTRA_OUTPUT; the photo is copied to that
        // path, replacing any file already there, before RESULT_OK is handed back.
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(java.nio.file.Paths.get(photo()), java.nio.file.Paths.get(out.getPath()),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
    }

    private static AttachActivity attachments(String customerNum) throws Exception {
        // Opened as the with-licence screen with a false CERTIFICATE_TYPE; the first row's field
        // filling shows that the stored state has arrived.
        AttachActivity rows = open(AttachWithLicenceActivity.class, new Intent().putExtra("customerNum", customerNum)
                .putExtra("BANK_TYPE", "CMBC").putExtra("CERTIFICATE_TYPE", false));
        await("attachment rows", () -> field(rows, R.id.merchants_deal).length() > 0);
        return rows;
    }

    private static void tapPicture(GridView grid, int position) {
        // Id 0 is passed for every position, so handlers here work from the position alone.
        grid.performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Uploads one album picture through the row's upload screen; the screen closes when done. */
    private void uploadRow(AttachActivity rows, int row) throws Exception {
        rows.findViewById(row).performClick();
        MultiPictureUploadActivity up = open(MultiPictureUploadActivity.class, next(rows, MultiPictureUploadActivity.class));
        // With no pictures yet, position 0 of the grid opens the source dialog.
        tapPicture((GridView) up.findViewById(R.id.list_grid_picture), 0);
        fromAlbum(up);
        tap(up, R.id.btn_upload);
        await("upload", () -> up.isFinishing());
    }

    /**
     * Uploads through the picture wall and the camera, sees a refused upload, removes a stored
     * picture, uploads both ID card sides and ends with an upload that gets no reply.
     */
    @Test
    public void attachments_pictureWallAndCamera_uploadRegisterRemove_rowsFollow() throws Exception {
        openHome();
        AttachActivity rows = attachments("C102");
        assertEquals("请上传照片", field(rows, R.id.merchants_deal));

        rows.findViewById(R.id.merchants_deal).performClick();
        Intent upIntent = next(rows, MultiPictureUploadActivity.class);
        MultiPictureUploadActivity up = open(MultiPictureUploadActivity.class, upIntent);
        GridView grid = (GridView) up.findViewById(R.id.list_grid_picture);
        // Before any picture the add button opens the source dialog; after the first picture,
        // position 1 of the grid is the add cell.
        up.findViewById(R.id.img_add).performClick();
        shadowOf(getMainLooper()).idle();
        fromAlbum(up);
        tapPicture(grid, 1);
        fromCamera(up);
        assertEquals(3, grid.getAdapter().getCount());   // two pictures and the add cell
        // Dropping one of the two leaves the other shown, so the add button stays hidden.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_remove).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, up.findViewById(R.id.img_add).getVisibility());
        // An upload the storage refuses (here for a wrong key) shows why and leaves the button to try again.
        com.rennelio.duolabaoagent.config.AppConfig.qiniuSecretKey = "wrong";
        tap(up, R.id.btn_upload);
        // A refused upload enables the button again, which marks the refusal's arrival; the
        // accepted key is set back before the retry.
        await("the refusal", () -> up.findViewById(R.id.btn_upload).isEnabled());
        assertEquals("bad token", toast());
        com.rennelio.duolabaoagent.config.AppConfig.qiniuSecretKey = "stub-sk";
        tap(up, R.id.btn_upload);
        await("upload", () -> up.isFinishing());
        assertEquals("上传成功", toast());
        // Once the upload screen closes, the row on the attachments screen shows uploaded.
        assertEquals("已上传", field(rows, R.id.merchants_deal));

        // The stored picture is removed on the server, and the row follows.
        rows.findViewById(R.id.merchants_deal).performClick();
        MultiPictureUploadActivity stored = open(MultiPictureUploadActivity.class, next(rows, MultiPictureUploadActivity.class));
        GridView storedGrid = (GridView) stored.findViewById(R.id.list_grid_picture);
        // The stored screen lists the uploaded picture and the add cell; removing the picture goes
        // to the server, and the row asks for a photo again, also after reopening.
        assertEquals(2, storedGrid.getAdapter().getCount());
        storedGrid.getAdapter().getView(0, null, storedGrid).findViewById(R.id.img_remove).performClick();
        await("removed", () -> "请上传照片".equals(field(rows, R.id.merchants_deal)));
        assertEquals("请上传照片", field(attachments("C102"), R.id.merchants_deal));

        // The ID card: both sides are needed, then both are uploaded and registered.
        rows.findViewById(R.id.identity_card).performClick();
        PositiveNegtiveAttachActivity card = open(PositiveNegtiveAttachActivity.class, next(rows, PositiveNegtiveAttachActivity.class));
        card.findViewById(R.id.img_attach_positive).performClick();
        fromAlbum(card);
        tap(card, R.id.btn_upload);
        // With only one side chosen, the upload is refused on the screen.
        assertEquals("必须同时上传正反两张图片", toast());
        card.findViewById(R.id.img_attach_negtive).performClick();
        fromCamera(card);
        // The wrong key refuses both sides together; with the right key both go up and the screen
        // closes.
        com.rennelio.duolabaoagent.config.AppConfig.qiniuSecretKey = "wrong";
        tap(card, R.id.btn_upload);
        await("the refusal", () -> card.findViewById(R.id.btn_upload).isEnabled());
        assertEquals("bad token", toast());
        com.rennelio.duolabaoagent.config.AppConfig.qiniuSecretKey = "stub-sk";
        tap(card, R.id.btn_upload);
        await("both sides", () -> card.isFinishing());
        assertEquals("已上传", field(rows, R.id.identity_card));
        // Reopening the attachments shows the card as uploaded.
        assertEquals("已上传", field(attachments("C102"), R.id.identity_card));

        // Without a connection the upload fails with no reply, and the button is left to try again.
        rows.findViewById(R.id.business_license).performClick();
        MultiPictureUploadActivity offline = open(MultiPictureUploadActivity.class, next(rows, MultiPictureUploadActivity.class));
        tapPicture((GridView) offline.findViewById(R.id.list_grid_picture), 0);
        fromAlbum(offline);
        // With the server unreachable no reply comes; the button enabling again and the screen
        // staying open show the failure.
        com.rennelio.duolabaoagent.config.AppConfig.server = "http://127.0.0.1:1";
        tap(offline, R.id.btn_upload);
        await("the failure", () -> offline.findViewById(R.id.btn_upload).isEnabled());
        assertFalse(offline.isFinishing());
    }

    // ------------------------------------------------------------------ submission

    @Test
    public void declaration_fromHomePanelThroughEveryStep_isSubmitted() throws Exception {
        // Runs every step for a new merchant, from the home panel to the declaration complete
        // screen.
        CustomerBaseInfoActivity base = newMerchantForm("杭州全程茶饮有限公司", "13922220009");
        chooseArea(base);
        tap(base, R.id.btn_submit_base_info);

        SettleInfoActivity settle = open(SettleInfoActivity.class, next(base, SettleInfoActivity.class));
        await("stored settlement", () -> field(settle, R.id.tedt_settle_rate).length() > 0);
        type(settle, R.id.tedt_bank_account_name, "杭州全程茶饮有限公司");
        type(settle, R.id.tedt_bank_card_num, "6222020200112230009");
        settle.findViewById(R.id.tedt_bank_name).performClick();
        pick(settle, BankSelectActivity.class, p -> {
            awaitCalls();   // the whole list and the list of banks without branches, before the search's reply
            // The query is run through the editor's search action, as the keyboard's search key
            // would run it.
            type(p, R.id.edt_query_input, "微众");
            ((android.widget.EditText) p.findViewById(R.id.edt_query_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            tapRow((ListView) p.findViewById(R.id.list_bank), "深圳前海微众银行");
        });
        // Its branch list is empty; searching with an empty box asks for a query and leaves the screen usable.
        settle.findViewById(R.id.tedt_subbank_name).performClick();
        // The chosen bank's branch list is empty; the search action on an empty box shows a toast
        // and leaves no progress dialog.
        SubBankSelectActivity branches = open(SubBankSelectActivity.class, next(settle, SubBankSelectActivity.class));
        awaitCalls();
        ((android.widget.EditText) branches.findViewById(R.id.edt_query_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入查询条件", toast());
        assertFalse(loading());
        chooseArea(settle, R.id.tedt_account_area, "浙江省", "杭州市");
        type(settle, R.id.tedt_settle_open, "13922220009");
        // No platform opened yet: a bank without branches passes, the platforms do not.
        assertEquals("选择支付平台", field(settle, R.id.tedt_settle_rate));
        tap(settle, R.id.btn_submit_settle_info);
        assertEquals("请开通业务!", toast());
        settle.findViewById(R.id.tedt_settle_rate).performClick();
        pick(settle, OpenBusinessActivity.class, p -> {
            layout(p);
            // A new merchant's rows start open, so one click switches that platform off and leaves
            // two opened.
            recyclerRow(p.getWindow().getDecorView(), R.id.item_bank_name, "支付宝").findViewById(R.id.item_bank_choose).performClick();
            p.onBackPressed();
        });
        assertEquals("微信支付京东支付", field(settle, R.id.tedt_settle_rate));
        tap(settle, R.id.btn_submit_settle_info);
        next(settle, ShopAddListActivity.class);
        // Saved again from the base info, the settlement without a branch goes on as it stands.
        tap(base, R.id.btn_submit_base_info);
        SettleInfoActivity again = open(SettleInfoActivity.class, next(base, SettleInfoActivity.class));
        await("saved settlement", () -> "深圳前海微众银行".equals(field(again, R.id.tedt_bank_name)));
        assertEquals("", field(again, R.id.tedt_subbank_name));
        tap(again, R.id.btn_submit_settle_info);

        ShopAddListActivity shops = open(ShopAddListActivity.class, next(again, ShopAddListActivity.class));
        // The list's adapter being set is enough; no shop is added here.
        await("shop list", () -> ((ListView) shops.findViewById(R.id.list_shop)).getAdapter() != null);
        // (Adding shops: see shops_addWithMapAddressAndIndustries_listReloads_thenEdit.)
        tap(shops, R.id.btn_shop_next);

        awaitCalls();
        AttachBaseActivity qualification = open(AttachBaseActivity.class, next(shops, AttachBaseActivity.class));
        await("stored qualification", () -> !loading());
        qualification.findViewById(R.id.tedt_certificate_type).performClick();
        pick(qualification, AttachTypeActivity.class, p -> tapRow(list(p), "身份证"));
        type(qualification, R.id.tedt_certificate_name, "刘洋");
        type(qualification, R.id.tedt_certificate_num, "330106199001010099");
        type(qualification, R.id.business_license_number, "91330106MA2YYYYY9");
        // The date dialog is accepted at its initial date.
        qualification.findViewById(R.id.business_license_start_date).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        tap(qualification, R.id.btn_submit_attach_info);

        AttachActivity rows = open(AttachWithLicenceActivity.class, next(qualification, AttachWithLicenceActivity.class));
        await("attachment rows", () -> field(rows, R.id.merchants_deal).length() > 0);
        // Completing before the uploads is refused.
        tap(rows, R.id.btn_complete);
        assertEquals("请完善资质信息", toast());
        // Each listed row goes through the same upload screen with one album picture; the ID card
        // needs both sides on its own screen below.
        for (int row : new int[]{R.id.merchants_deal, R.id.business_license, R.id.bank_card_front, R.id.door_head_accord,
                R.id.according_store, R.id.cashier_desk}) {
            uploadRow(rows, row);
        }
        rows.findViewById(R.id.identity_card).performClick();
        PositiveNegtiveAttachActivity card = open(PositiveNegtiveAttachActivity.class, next(rows, PositiveNegtiveAttachActivity.class));
        card.findViewById(R.id.img_attach_positive).performClick();
        fromAlbum(card);
        card.findViewById(R.id.img_attach_negtive).performClick();
        fromAlbum(card);
        tap(card, R.id.btn_upload);
        await("both sides", () -> card.isFinishing());

        tap(rows, R.id.btn_complete);
        // DeclareCompleteActivity is assigned to a ModifyCompleteActivity variable, so it is a
        // subclass of it; the screen shows the contact phone typed on the base form as the login
        // id.
        ModifyCompleteActivity done = open(DeclareCompleteActivity.class, next(rows, DeclareCompleteActivity.class));
        assertEquals("13922220009", text(done, R.id.txt_loginid_tips));
    }

    /**
     * Builds one line from the status list: each row's texts with newlines turned into spaces and
     * followed by "| "; rows are built with getView, so every status is read even if not laid out.
     */
    private static String statistics(DeclareActivity lists) {
        ListView l = (ListView) lists.findViewById(R.id.list_declare);
        StringBuilder out = new StringBuilder();
        // While the adapter is null the loop does not run, leaving an empty string that the await
        // treats as not ready.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            out.append(texts(l.getAdapter().getView(i, null, l)).replace('\n', ' ')).append("| ");
        }
        return out.toString();
    }

    @Test
    public void submission_ofADeclarationTheAuditRefused_opensModifyComplete_listsReload() throws Exception {
        // This account holds one refused declaration and nothing else, as the first statistics
        // line shows.
        openHome("13800000002", "654321");
        org.robolectric.android.controller.ActivityController<DeclareActivity> lists =
                build(DeclareActivity.class, null).setup();
        await("statistics", () -> statistics(lists.get()).length() > 0);
        String before = statistics(lists.get());
        assertEquals("未提交 0 | 审核中 0 | 未通过 1 | 已通过 0 | ", before);
        // The list screen is paused while the declaration is completed elsewhere and resumed
        // afterwards; the statistics are then awaited until they differ.
        lists.pause();

        AttachActivity rows = attachments("C103");
        // The refused declaration already has its attachments stored, so completing goes straight
        // to the modify-complete screen.
        assertEquals("已上传", field(rows, R.id.business_license));
        tap(rows, R.id.btn_complete);
        ModifyCompleteActivity done = open(ModifyCompleteActivity.class, next(rows, ModifyCompleteActivity.class));
        assertEquals("13911110003", text(done, R.id.txt_loginid_tips));

        lists.resume();
        await("statistics reloaded", () -> !statistics(lists.get()).equals(before));
        // After resubmission the declaration moves from refused to under review: the counts go
        // from 0 0 1 0 to 0 1 0 0.
        assertEquals("未提交 0 | 审核中 1 | 未通过 0 | 已通过 0 | ", statistics(lists.get()));
    }
}
