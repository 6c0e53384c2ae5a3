/*
 * Checks the operating-data and card statistics screens against figures recomputed from the seed
 * JSON that the backend loads from data.json. totals sums orders or card sales into {count,
 * amount} per shop or customer over a span of days ago. inSection sorts those figures into the
 * seed's section bounds, which gives the number each section row and detail list must show. Each
 * test starts from the menu opened before it, follows a row with openRow and waits for replies
 * with loaded, which watches the shared loading dialog. paging and customerCall turn the query
 * parameters of the requests the backend saw, taken from asked(path), into sequences that are
 * compared as text or lists.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.HttpUrl;
import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.*;
import com.rennelio.duolabaoagent.api.declare.CustomerInfoApiImpl;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.widget.linchart.LineChartView;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 19: operating data and card statistics, figures checked against the seed's orders and card sales. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest extends JobSupport {

    /**
     * The seed is parsed once, when the class loads. It is read as UTF-8 because shop and merchant
     * names are Chinese.
     */
    private static final JsonObject SEED = JsonParser.parseReader(new InputStreamReader(
            Backend.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** The screens open on yesterday; a yyyy-MM-dd date covers its month up to that day, i.e. 1..DOM days ago. */
    private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);
    /**
     * For example, if today is the 15th, then YESTERDAY is the 14th and DOM is 14, so days 1..14
     * ago cover the 1st to the 14th. If today is the 1st, DOM is the last day of the previous
     * month.
     */
    private static final int DOM = YESTERDAY.getDayOfMonth();

    /**
     * Set before each test; openRow clicks its rows.
     */
    private OperateDataActivity menu;

    @Before
    public void logInAndOpenMenu() throws Exception {
        LoginActivity login = logIn("13800000001", "123456");
        // The HomeActivity intent started by the login is taken off the queue, and the menu is
        // opened directly with its own intent.
        started(login, HomeActivity.class);
        menu = open(OperateDataActivity.class, new Intent(login, OperateDataActivity.class));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        // Indexes are list positions including header rows. The null entries, 0 and 5, are headers
        // that must start nothing.
        Class<?>[] screens = {null, MoneySticsActivity.class, MoneySticsActivity.class, LastShopActivity.class,
                DataCollectQueryActivity.class, null, SellCardNumberStatisticActivity.class, SellCardAmountStatisticActivity.class,
                SellCardOrderStatisticActivity.class, StatisticDataActivity.class, StoreStatisticDueActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(menu.findViewById(R.id.lv_operate_data), i);
            if (screens[i] == null) assertNull("header row " + i, shadowOf(menu).getNextStartedActivity());
            else started(menu, screens[i]);
        }
        // Grid entry 2 of a home screen opened with no intent must lead back to this menu.
        HomeActivity home = open(HomeActivity.class, null);
        click(home.findViewById(R.id.home_gridview), 2);
        Intent next;   // skipping the phone permission request the home screen may make meanwhile
        // Intents with no component are implicit ones and are skipped. The first explicit intent
        // must be for the operating-data menu.
        while ((next = shadowOf(home).getNextStartedActivity()).getComponent() == null) { }
        assertEquals(OperateDataActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paymentAmountsBySectionThenShopsThenThirtyDays() throws Exception {
        MoneySticsActivity sections = open(MoneySticsActivity.class, openRow(2, MoneySticsActivity.class));
        loaded("amount sections");
        // Every shop of the seed is present, with zeros if it had no orders, so shops without
        // sales also fall into the lowest section.
        Map<String, double[]> shops = totals("orders", "shopNum", 1, DOM);
        JsonArray bounds = SEED.getAsJsonArray("amountSections");
        ListView list = sections.findViewById(R.id.money_lv_sta);
        // widest keeps the first section with the most shops, because the comparison is strict and
        // an equal count does not replace it.
        int widest = 0;
        for (int i = 0; i < bounds.size(); i++) {
            assertEquals("shops in section " + i, String.valueOf(inSection(shops, bounds.get(i), 1).size()), text(row(list, i), R.id.text_money_con));
            if (inSection(shops, bounds.get(i), 1).size() > inSection(shops, bounds.get(widest), 1).size()) widest = i;
        }
        // the section with most shops, sorted by amount ascending (second tap on the amount tab)
        click(list, widest);
        StoreInformationActivity store = open(StoreInformationActivity.class, started(sections, StoreInformationActivity.class));
        loaded("shops of the section");
        // Each tap reloads the list, so loaded is awaited after every tap before the next one.
        store.findViewById(R.id.store_rl_money).performClick();
        loaded("shops by amount");
        store.findViewById(R.id.store_rl_money).performClick();
        loaded("shops by amount, ascending");
        ListView shopList = store.findViewById(R.id.store_lv_dianpu);
        assertEquals(inSection(shops, bounds.get(widest), 1).size(), rows(shopList));
        double last = -1;
        for (int i = 0; i < rows(shopList); i++) {
            // The row shows the shop name; shopNum maps it back to the seed's shop number for the
            // totals lookup.
            String num = shopNum(text(row(shopList, i), R.id.tv_store_item_dizhi));
            // The expected amount is formatted like the row, for example 1234.5 becomes
            // "1234.50元".
            assertEquals(String.format("%.2f元", shops.get(num)[1]), text(row(shopList, i), R.id.tv_store_item_mon));
            // last starts at -1, so the first amount, which is never negative, passes.
            assertTrue("ascending amounts", shops.get(num)[1] >= last);
            last = shops.get(num)[1];
        }
        // call the last (largest) shop
        int at = rows(shopList) - 1;
        String num = shopNum(text(row(shopList, at), R.id.tv_store_item_dizhi));
        row(shopList, at).findViewById(R.id.store_im_phone).performClick();
        // The phone icon opens a popup window, and its call button must start a tel: intent with
        // the seed's mobilePhone for the shop.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_phone).performClick();
        assertEquals("tel:" + shop(num).get("mobilePhone").getAsString(), shadowOf(store).getNextStartedActivity().getDataString());
        // its 30 days up to the chosen date
        click(shopList, at);
        LineChartActivity chart = open(LineChartActivity.class, started(store, LineChartActivity.class));
        loaded("30 days of the shop");
        // The chart data is keyed by yyyy-MM-dd, and the TreeMap sorts these keys by date, so
        // lastKey is the newest day.
        TreeMap<String, String> counts = ((LineChartView) chart.findViewById(R.id.linechart_lc_count)).getLineParameters().getData();
        TreeMap<String, String> amounts = ((LineChartView) chart.findViewById(R.id.linechart_lc_money)).getLineParameters().getData();
        assertEquals(30, counts.size());
        assertEquals(YESTERDAY.toString(), counts.lastKey());
        // days 1..30 run from yesterday back to 30 days ago. totals lists every shop, so get(num)
        // has an entry even for a day without orders, giving count "0" and amount "0.00".
        for (int days = 1; days <= 30; days++) {
            double[] day = totals("orders", "shopNum", days, days).get(num);
            String date = LocalDate.now().minusDays(days).toString();
            assertEquals(date, String.valueOf((int) day[0]), counts.get(date));
            assertEquals(date, String.format("%.2f", day[1]), amounts.get(date));
        }
        // a refused chart closes its loading dialog and says why
        failNext("/order/amount/statistic/" + num, false);
        click(shopList, at);
        open(LineChartActivity.class, started(store, LineChartActivity.class));
        loaded("the refused chart");
        // The refused reply must close the loading dialog, which loaded waits for, and show 服务繁忙.
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // the section's shops again: paging after tabs, failures and a pull; a refused tab closes its loading dialog
        click(list, widest);
        StoreInformationActivity again = open(StoreInformationActivity.class, started(sections, StoreInformationActivity.class));
        loaded("shops of the section again");
        // Opening the section again starts a fresh list screen, on which paging checks that no tab
        // has been used.
        assertEquals(PAGING, paging(again, "/order/statistic/shop/list", "sortStyle", "pageNo"));
        failNext("/order/statistic/shop/list", false);
        again.findViewById(R.id.store_rl_money).performClick();
        loaded("the refused amounts");
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countStatisticsShowSectionsOfOrderCounts() throws Exception {
        MoneySticsActivity sections = open(MoneySticsActivity.class, openRow(1, MoneySticsActivity.class));
        loaded("count sections");
        // Sections here are by order count (index 0), over the same days as the amount screen.
        Map<String, double[]> shops = totals("orders", "shopNum", 1, DOM);
        JsonArray bounds = SEED.getAsJsonArray("countSections");
        ListView list = sections.findViewById(R.id.money_lv_sta);
        // The list has exactly one row per seed section.
        assertEquals(bounds.size(), rows(list));
        for (int i = 0; i < bounds.size(); i++) {
            assertEquals("shops in count section " + i, String.valueOf(inSection(shops, bounds.get(i), 0).size()), text(row(list, i), R.id.text_money_con));
        }
        // a refused date closes its loading dialog and says why
        failNext("/order/amount/statistic/list", false);
        // Confirming the date picker without changing it asks for the sections again; that call is
        // refused.
        sections.findViewById(R.id.money_rl_data).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded("the refused sections");
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostShopsBySectionThenShopThenItsLastThirtyDays() throws Exception {
        LastShopActivity lost = open(LastShopActivity.class, openRow(3, LastShopActivity.class));
        loaded("lost sections");
        // Each shop's entry holds the smallest daysAgo of its orders in both slots, so inSection
        // can read index 0. Shops with no orders get no entry.
        Map<String, double[]> lastOrder = new LinkedHashMap<>();   // days since each shop's last order
        for (JsonElement e : SEED.getAsJsonArray("orders")) {
            double[] d = lastOrder.computeIfAbsent(e.getAsJsonObject().get("shopNum").getAsString(), k -> new double[]{Double.MAX_VALUE, Double.MAX_VALUE});
            d[0] = d[1] = Math.min(d[0], e.getAsJsonObject().get("daysAgo").getAsInt());
        }
        JsonArray bounds = SEED.getAsJsonArray("lostSections");
        ListView list = lost.findViewById(R.id.shoplast_lv_sta);
        // The section holding S203 is found from the seed bounds rather than by a fixed position.
        int withS203 = -1;
        for (int i = 0; i < bounds.size(); i++) {
            assertEquals("shops in section " + i, String.valueOf(inSection(lastOrder, bounds.get(i), 0).size()), text(row(list, i), R.id.count_tv_shop));
            if (inSection(lastOrder, bounds.get(i), 0).contains("S203")) withS203 = i;
        }
        click(list, withS203);
        LastInformationActivity info = open(LastInformationActivity.class, started(lost, LastInformationActivity.class));
        loaded("lost shops");
        ListView shops = info.findViewById(R.id.store_lv_dianpu);
        // 0..100000 days covers every order of S203, its whole history.
        double[] all = totals("orders", "shopNum", 0, 100000).get("S203");
        assertEquals(inSection(lastOrder, bounds.get(withS203), 0).size(), rows(shops));
        // Row 0 must be S203, with its all-time count and amount.
        assertEquals(String.valueOf((int) all[0]), text(row(shops, 0), R.id.tv_store_item_cou));
        assertEquals(String.format("%.2f元", all[1]), text(row(shops, 0), R.id.tv_store_item_mon));
        // The current dialog is captured so the await can notice the new loading dialog after the
        // pull; loaded then waits for that dialog to close.
        Dialog loading = ShadowDialog.getLatestDialog();   // pulled down from the top, the list loads its first page again
        pull(shops);
        await("the first page again", () -> ShadowDialog.getLatestDialog() != loading);
        loaded("lost shops again");
        assertEquals(String.valueOf((int) all[0]), text(row(shops, 0), R.id.tv_store_item_cou));
        click(shops, 0);
        LastLineChartActivity chart = open(LastLineChartActivity.class, started(info, LastLineChartActivity.class));
        loaded("30 days up to the last order");
        // The chart ends on the day of S203's last order, since days ago, and covers that day and
        // the 29 before it.
        int since = (int) lastOrder.get("S203")[0];
        TreeMap<String, String> amounts = ((LineChartView) chart.findViewById(R.id.linechart_lc_money)).getLineParameters().getData();
        assertEquals(LocalDate.now().minusDays(since).toString(), amounts.lastKey());
        for (int days = since; days < since + 30; days++) {
            double[] day = totals("orders", "shopNum", days, days).getOrDefault("S203", new double[2]);
            assertEquals(String.format("%.2f", day[1]), amounts.get(LocalDate.now().minusDays(days).toString()));
        }
        // the lost shops page after tabs, failures and a pull as the other shop lists do
        assertEquals(PAGING, paging(info, "/shop/order/info/list", "sortType", "pageNo"));
    }

    /** Each section's figure matches the customers its row lists, the open-ended last one included. */
    @Test
    public void cardSalesSectionsListTheirCustomers() throws Exception {
        // Card sales are keyed by customer number and only customers with sales appear, so the
        // sections count only those customers.
        Map<String, double[]> customers = totals("cards", "customerNum", 1, DOM);
        // Each entry holds the menu row, the section screen, its list id, the seed section key,
        // the figure index (0 count, 1 amount) and the detail screen.
        Object[][] screens = {
                {6, SellCardNumberStatisticActivity.class, R.id.count_lv_sta, "cardCountSections", 0, CardInformationActivity.class},
                {7, SellCardAmountStatisticActivity.class, R.id.money_lv_sta, "cardAmountSections", 1, CardInformationActivity.class},
                {8, SellCardOrderStatisticActivity.class, R.id.count_lv_sta, "cardCountSections", 0, CardOrderInformationActivity.class}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Activity sections = open((Class<Activity>) s[1], openRow((Integer) s[0], (Class<?>) s[1]));
            loaded("card sections");
            JsonArray bounds = SEED.getAsJsonArray((String) s[3]);
            ListView list = sections.findViewById((Integer) s[2]);
            for (int i = 0; i < bounds.size(); i++) {
                List<String> expected = inSection(customers, bounds.get(i), (Integer) s[4]);
                assertEquals(s[1] + " section " + i, String.valueOf(expected.size()), text(row(list, i), R.id.count_tv_shop));
                // The toast count before the tap is compared after loading; an unchanged count
                // means no error toast appeared.
                int toasts = ShadowToast.shownToastCount();
                click(list, i);
                @SuppressWarnings("unchecked") Activity detail = open((Class<Activity>) s[5], started(sections, (Class<?>) s[5]));
                loaded("customers of the section");
                assertEquals("no error shown", toasts, ShadowToast.shownToastCount());
                ListView rows = detail.findViewById(R.id.store_lv_dianpu);
                assertEquals(s[1] + " customers of section " + i, expected.size(), rows(rows));
                for (int r = 0; r < expected.size(); r++) {
                    // Detail rows show the merchant's short name; num maps it to the customer
                    // number keyed in customers.
                    double[] t = customers.get(num(text(row(rows, r), R.id.tv_store_item_dizhi)));
                    assertEquals(String.valueOf((int) t[0]), text(row(rows, r), R.id.tv_store_item_cou));
                    assertEquals(String.format("%.2f元", t[1]), text(row(rows, r), R.id.tv_store_item_mon));
                }
            }
        }
    }

    /** Both customer lists reload page one of the shown tab in that tab's own order, and page on past a failed page. */
    @Test
    public void cardCustomerListsKeepEachTabsOrderAndTheirPage() throws Exception {
        Object[][] screens = {
                {6, SellCardNumberStatisticActivity.class, "/card/statistic/customer/info/list", CardInformationActivity.class},
                {8, SellCardOrderStatisticActivity.class, "/card/statistic/customer/order/list", CardOrderInformationActivity.class}};
        for (Object[] s : screens) {
            String path = (String) s[2];
            // asked is taken before the screen opens, so the detail list's first load is recorded
            // as its first entry, DESC COUNT 1.
            List<HttpUrl> calls = asked(path);
            @SuppressWarnings("unchecked") Activity sections = open((Class<Activity>) s[1], openRow((Integer) s[0], (Class<?>) s[1]));
            loaded("card sections");
            click(sections.findViewById(R.id.count_lv_sta), 0);
            @SuppressWarnings("unchecked") Activity detail = open((Class<Activity>) s[3], started(sections, (Class<?>) s[3]));
            loaded("customers of the section");
            // count and amount are the two sort tabs; the expected calls below show each keeping
            // its own direction.
            View count = detail.findViewById(R.id.store_rl_count), amount = detail.findViewById(R.id.store_rl_money);
            ListView list = detail.findViewById(R.id.store_lv_dianpu);
            customerCall(calls, () -> { failNext(path, false); amount.performClick(); });   // amount first, refused: the spinner goes
            customerCall(calls, count::performClick);    // then count, as its label, descending
            customerCall(calls, () -> scrollToEnd(list));
            customerCall(calls, () -> { failNext(path, false); scrollToEnd(list); });   // page 3 refused ...
            customerCall(calls, () -> scrollToEnd(list));   // ... and asked for again
            customerCall(calls, count::performClick);    // count ascending
            customerCall(calls, amount::performClick);   // amount keeps its own order
            customerCall(calls, amount::performClick);   // amount ascending
            customerCall(calls, () -> pull(list));
            customerCall(calls, () -> scrollToEnd(list));
            customerCall(calls, count::performClick);    // back to count, ascending as its label says
            List<String> sent = new ArrayList<>();
            // A parameter missing from a request would appear as "null" in the sequence and fail
            // the comparison.
            for (HttpUrl url : calls) sent.add(url.queryParameter("sortStyle") + " " + url.queryParameter("sortType") + " " + url.queryParameter("pageNum"));
            // The first entry is the first load; each later entry is one customerCall in order.
            // Refused amount gives DESC AMOUNT 1, count gives DESC COUNT 1, pages 2 and 3 follow,
            // refused page 3 is asked again, count ascending gives ASC COUNT 1, and amount
            // restarts at its own DESC. Then amount ascending, a pull back to page 1, page 2, and
            // finally ASC COUNT 1.
            assertEquals(s[3] + " calls", Arrays.asList("DESC COUNT 1", "DESC AMOUNT 1", "DESC COUNT 1", "DESC COUNT 2", "DESC COUNT 3", "DESC COUNT 3",
                    "ASC COUNT 1", "DESC AMOUNT 1", "ASC AMOUNT 1", "ASC AMOUNT 1", "ASC AMOUNT 2", "ASC COUNT 1"), sent);
            // After the last tap, the label must show the count order as ascending.
            assertEquals("订单笔数升序", ((TextView) detail.findViewById(R.id.textview1)).getText().toString());
        }
    }

    /** Does what makes the next call, then waits until its reply is handled and the spinner is gone. */
    private static void customerCall(List<HttpUrl> calls, Runnable action) throws Exception {
        // before is the number of calls already seen; the await needs one more call. awaitCalls
        // and loaded then let its reply be handled before the next action.
        int before = calls.size();
        action.run();
        await("call " + (before + 1), () -> calls.size() > before);
        awaitCalls();
        loaded("reply to call " + (before + 1));
    }

    @Test
    public void cardMaturityOpenSectionListsItsShops() throws Exception {
        StoreStatisticDueActivity due = open(StoreStatisticDueActivity.class, openRow(10, StoreStatisticDueActivity.class));
        // Row 10 groups shops by days until their card expires, counted from today.
        loaded("maturity sections");
        ListView list = due.findViewById(R.id.count_lv_sta);
        JsonArray bounds = SEED.getAsJsonArray("maturitySections");
        Map<String, double[]> fromToday = new LinkedHashMap<>();
        // Only shops with cardExpireInDays are counted. They are keyed by shop name, because the
        // rows show names, with the day count in both slots.
        for (JsonElement e : SEED.getAsJsonArray("shops"))
            if (e.getAsJsonObject().has("cardExpireInDays")) {
                int d = e.getAsJsonObject().get("cardExpireInDays").getAsInt();
                fromToday.put(e.getAsJsonObject().get("shopName").getAsString(), new double[]{d, d});
            }
        // The last section has a null max, which inSection treats as open-ended.
        click(list, bounds.size() - 1);
        int toasts = ShadowToast.shownToastCount();
        ShopInformationActivity shops = open(ShopInformationActivity.class, started(due, ShopInformationActivity.class));
        loaded("shops expiring in the open section");
        assertEquals("no error shown", toasts, ShadowToast.shownToastCount());
        List<String> expected = inSection(fromToday, bounds.get(bounds.size() - 1), 0);
        ListView rows = shops.findViewById(R.id.store_lv_dianpu);
        assertEquals(expected.size(), rows(rows));
        // The first row must be the first matching shop in the seed's order.
        assertEquals(expected.get(0), text(row(rows, 0), R.id.tv_store_item_dizhi));
        // paging after tabs, failures and a pull
        assertEquals(PAGING, paging(shops, "/card/statistic/shop/info/list", "sortStyle", "pageNum"));
        // counted from a date 20 days back, each shop's card ends 20 days later
        LocalDate date = LocalDate.now().minusDays(20);
        due.findViewById(R.id.count_rl_data).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so March, with getMonthValue 3, is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counting from a date 20 days back adds 20 to each remaining-days figure, so a card
        // ending in 5 days counts as 25.
        fromToday.replaceAll((k, d) -> new double[]{d[0] + 20, d[0] + 20});
        assertEquals(date.toString(), ((TextView) due.findViewById(R.id.count_tv_data)).getText().toString());
        loaded("sections from " + date);
        for (int i = 0; i < bounds.size(); i++)
            assertEquals("section " + i, String.valueOf(inSection(fromToday, bounds.get(i), 0).size()), text(row(list, i), R.id.count_tv_shop));
    }

    @Test
    public void summaryQueryForAChosenSalespersonAndMerchant() throws Exception {
        StatisticDataActivity form = open(StatisticDataActivity.class, openRow(9, StatisticDataActivity.class));
        // The first seed account's salesperson name and the first merchant are the values the form
        // must accept.
        JsonObject user = SEED.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("userInfo");
        JsonObject merchant = SEED.getAsJsonArray("merchants").get(0).getAsJsonObject();
        choose(form, R.id.rl_query_xs, null, user.get("name").getAsString());
        // The merchant is chosen after searching with the first two characters of its short name.
        choose(form, R.id.rl_query_sh, merchant.get("shortName").getAsString().substring(0, 2), merchant.get("shortName").getAsString());
        form.findViewById(R.id.tv_group_yestaday).performClick();   // this month up to today
        form.findViewById(R.id.btn_query).performClick();
        CardQueryDataActivity result = open(CardQueryDataActivity.class, next(form, CardQueryDataActivity.class));
        // Today is 0 days ago and the 1st is dayOfMonth-1 days ago. On the 15th, for example, days
        // 0..14 are summed.
        double[] sold = totals("cards", "customerNum", 0, LocalDate.now().getDayOfMonth() - 1).getOrDefault(merchant.get("customerNum").getAsString(), new double[2]);
        String shown = texts(layout(result.findViewById(R.id.lv_qd)));
        assertTrue(shown, shown.contains("售卡数量\n" + (int) sold[0] + "\n"));
        assertTrue(shown, shown.contains("售卡金额\n" + String.format("%.2f", sold[1]) + "\n"));
        // yesterday the merchant sold a card, but not through the other salesperson
        choose(form, R.id.rl_query_xs, null, SEED.getAsJsonArray("accounts").get(1).getAsJsonObject().getAsJsonObject("userInfo").get("name").getAsString());
        form.findViewById(R.id.tv_group_today).performClick();
        form.findViewById(R.id.btn_query).performClick();
        String none = texts(layout(open(CardQueryDataActivity.class, next(form, CardQueryDataActivity.class)).findViewById(R.id.lv_qd)));
        assertTrue(none, none.contains("售卡数量\n0\n") && none.contains("售卡金额\n0.00\n"));
        // a merchant picked alone brings its salesperson, so the query runs
        StatisticDataActivity alone = open(StatisticDataActivity.class, openRow(9, StatisticDataActivity.class));
        choose(alone, R.id.rl_query_sh, null, merchant.get("shortName").getAsString());
        await("its salesperson", () -> user.get("name").getAsString().equals(((TextView) alone.findViewById(R.id.tv_xs_name)).getText().toString()));
        alone.findViewById(R.id.tv_group_yestaday).performClick();
        alone.findViewById(R.id.btn_query).performClick();
        String sum = texts(layout(open(CardQueryDataActivity.class, next(alone, CardQueryDataActivity.class)).findViewById(R.id.lv_qd)));
        assertTrue(sum, sum.contains("售卡数量\n" + (int) sold[0] + "\n"));
    }

    /** Turning the screen keeps the app running: only leaving the declaration statistics ends it. */
    @Test
    public void declarationStatisticsOutliveARotation() {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the test can run and swap the manager back. Only
        // System.exit is turned into a SecurityException, which fails the test.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("the app ended"); }
        });
        try {
            // recreate() rebuilds the activity the way a rotation does, after setup() has taken it
            // through its start-up.
            build(DeclareStatisActivity.class, null).setup().recreate();
        } finally {
            // The earlier manager is restored even when recreate throws, so later tests run
            // without this one.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void transferStatisticsForAllOfTheAgent() throws Exception {
        DataCollectQueryActivity form = open(DataCollectQueryActivity.class, openRow(4, DataCollectQueryActivity.class));
        form.findViewById(R.id.btn_query).performClick();
        QueryDataActivity result = open(QueryDataActivity.class, next(form, QueryDataActivity.class));
        double[] orders = new double[2];
        // The expected sums cover every shop for day 1 only, that is yesterday.
        for (double[] t : totals("orders", "shopNum", 1, 1).values()) { orders[0] += t[0]; orders[1] += t[1]; }
        String shown = texts(layout(result.findViewById(R.id.lv_qd)));
        assertTrue(shown, shown.contains("交易笔数\n" + (int) orders[0] + "\n"));
        assertTrue(shown, shown.contains("交易金额\n" + String.format("%.2f", orders[1]) + "\n"));
        // The shop count must equal the number of shops in the seed.
        assertTrue(shown, shown.contains("门店数\n" + SEED.getAsJsonArray("shops").size() + "\n"));
    }

    @Test
    public void merchantSearchAfterLoadMoreStartsAtPageOneAndLoadMoreKeepsTheSearch() throws Exception {
        AtomicInteger made = new AtomicInteger();   // U2001's 3 merchants + 18 = 21: two pages of 20
        for (int i = 0; i < 18; i++) {
            // The merchants are saved through the API directly. Only successes are counted, so a
            // failed save leaves the await waiting until it gives up.
            new CustomerInfoApiImpl().saveCustomerInfo("AG1001", "U2001", null, "新商户全称" + i, "新商户" + i, "C104", "310000", "310100",
                    "310101", "shop@example.com", "王芳", "02100000000", new ApiCallback<String>() {
                        @Override public void onError(Request request, Exception error) { }
                        @Override public void onSuccess(Object object) { made.incrementAndGet(); }
                    });
            // n is a final copy of the loop index so the lambda can read it.
            int n = i + 1;   // one at a time, so they are listed in this order
            await("new merchant " + n, () -> made.get() == n);
        }
        QueryCommerAndSell query = open(QueryCommerAndSell.class, new Intent().putExtra("title", "商户").putExtra("mSellNum", "U2001"));
        RecyclerView list = query.findViewById(R.id.list_shop_bind_machine);
        // Page 1 holds 3 existing merchants plus 新商户0..16, which is 20 rows, so 新商户16 ends page 1
        // and 新商户17 only arrives on page 2.
        await("page 1", () -> texts(layout(list)).contains("新商户16\n"));
        scrollToEnd(list);   // load more
        await("page 2", () -> texts(layout(list)).contains("新商户17\n"));

        EditText search = query.findViewById(R.id.edt_shop_multi);
        search.setText("味道");
        // A search from a list that is already on page 2 must replace the rows with page 1 of the
        // matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // from page 1: its match replaces the rows
        await("the search", () -> texts(layout(list)).contains("味道餐厅\n") && !texts(layout(list)).contains("便利生活"));
        scrollToEnd(list);   // load more continues the search: no more matches
        // awaitCalls lets the load-more reply arrive, and then no new merchant may appear among
        // the search results.
        awaitCalls();
        assertFalse(texts(layout(list)), texts(layout(list)).contains("新商户"));
        pull(list);   // a pull to refresh shows all merchants again and clears the box
        await("the refresh", () -> texts(layout(list)).contains("新商户16\n"));
        assertEquals("", search.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The order and page {@link #paging} sees asked: page 1 keeps descending, failed pages are asked again, and a tap or pull starts over. */
    private static final String PAGING = "DESC 1\nDESC 1\nDESC 2\nDESC 3\nDESC 3\nDESC 3\nASC 1\nASC 2\nASC 1\nASC 2\n";

    /**
     * On a shop list no tab has touched: the amount tab, the count tab, pages 2 and 3 (3 failing first offline,
     * then refused), the count tab again, page 2, a pull and page 2. Returns the order and page each step asked.
     */
    private static String paging(Activity screen, String path, String order, String page) throws Exception {
        ListView rows = screen.findViewById(R.id.store_lv_dianpu);
        // Calls still in flight from opening the screen are waited out first, so each step below
        // counts only its own requests.
        awaitCalls();
        List<HttpUrl> asked = asked(path);
        // Step results line up with PAGING: amount DESC 1, count DESC 1, DESC 2, offline DESC 3,
        // refused DESC 3, retried DESC 3, count again ASC 1, ASC 2, pull ASC 1, ASC 2.
        Runnable[] steps = {
                () -> screen.findViewById(R.id.store_rl_money).performClick(),
                () -> screen.findViewById(R.id.store_rl_count).performClick(),
                () -> scrollToEnd(rows),
                () -> { failNext(path, true); scrollToEnd(rows); },
                () -> { failNext(path, false); scrollToEnd(rows); },
                () -> scrollToEnd(rows),
                () -> screen.findViewById(R.id.store_rl_count).performClick(),
                () -> scrollToEnd(rows),
                () -> pull(rows),
                () -> scrollToEnd(rows)};
        StringBuilder out = new StringBuilder();
        for (Runnable step : steps) {
            int calls = asked.size();
            step.run();
            await("the call", () -> asked.size() > calls);
            loaded("its reply");
            // The first request made after the step is recorded, even if the step made more. order
            // and page name the query parameters, which differ between endpoints.
            out.append(asked.get(calls).queryParameter(order)).append(' ').append(asked.get(calls).queryParameter(page)).append('\n');
        }
        return out.toString();
    }

    private Intent openRow(int position, Class<?> screen) {
        // Uses the menu set up before each test, so it only works after logInAndOpenMenu.
        click(menu.findViewById(R.id.lv_operate_data), position);
        return started(menu, screen);
    }

    /** Picks a row on QueryCommerAndSell (after a search when given) and hands the choice back to the form. */
    private void choose(Activity form, int field, String search, String name) throws Exception {
        form.findViewById(field).performClick();
        // The request is read with peek, which leaves it on the queue so that started() below can
        // still take it.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        QueryCommerAndSell query = open(QueryCommerAndSell.class, started(form, QueryCommerAndSell.class));
        if (search != null) {
            // The search starts only once the unfiltered list shows the name, so it replaces a
            // list that has loaded.
            await("list", () -> texts(query.findViewById(R.id.list_shop_bind_machine)).contains(name));
            ((EditText) query.findViewById(R.id.edt_shop_multi)).setText(search);
            ((EditText) query.findViewById(R.id.edt_shop_multi)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // A one-element array lets the lambda hand the found row out.
        View[] hit = new View[1];
        await("row " + name, () -> (hit[0] = find(layout(query.findViewById(R.id.list_shop_bind_machine)), name)) != null);
        hit[0].performClick();
        shadowOf(form).receiveResult(request, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The form must show the chosen name before the next choice or query.
        await("chosen " + name, () -> texts(form.getWindow().getDecorView()).contains(name));
    }

    /** The clickable row holding a text view with this text. */
    private static View find(View v, String text) {
        // Returns the outermost ancestor with a click listener on the path to the matching text
        // view, or the text view itself if none has one. For example, a clickable row holding a
        // plain layout holding the text gives the row.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (hit != null) return v.hasOnClickListeners() ? v : hit;
            }
        return null;
    }

    private static void loaded(String what) throws Exception {
        // A null dialog, or one that is no longer showing, both count as loaded.
        await(what, () -> DialogUtils.getLoadingDialog() == null || !DialogUtils.getLoadingDialog().isShowing());
    }

    private static int headers(AbsListView list) {
        // Only a ListView has header rows; any other AbsListView counts none.
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Data rows, headers and footers left out. */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // The wrapped adapter's count leaves out headers and footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    private static View row(AbsListView list, int i) {
        // Laying the list out first creates its children. The child index is shifted by the
        // headers and the first visible position, so only rows on screen can be reached.
        layout(list);
        return list.getChildAt(i + headers(list) - list.getFirstVisiblePosition());
    }

    private static void click(View list, int i) {
        // The click position includes the headers, matching what the list reports to its item
        // listener; 0 is passed as the id.
        View row = row((AbsListView) list, i);
        ((AbsListView) list).performItemClick(row, i + headers((AbsListView) list), 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ the seed

    private static JsonObject shop(String num) {
        // Throws AssertionError with the number when the seed has no such shop.
        for (JsonElement e : SEED.getAsJsonArray("shops")) if (e.getAsJsonObject().get("shopNum").getAsString().equals(num)) return e.getAsJsonObject();
        throw new AssertionError(num);
    }

    private static String shopNum(String name) {
        for (JsonElement e : SEED.getAsJsonArray("shops")) if (e.getAsJsonObject().get("shopName").getAsString().equals(name)) return e.getAsJsonObject().get("shopNum").getAsString();
        throw new AssertionError(name);
    }

    /** The customer number of a merchant's short name. */
    private static String num(String shortName) {
        for (JsonElement e : SEED.getAsJsonArray("merchants"))
            if (e.getAsJsonObject().get("shortName").getAsString().equals(shortName)) return e.getAsJsonObject().get("customerNum").getAsString();
        throw new AssertionError(shortName);
    }

    /** {count, amount} of the seed's orders or cards, by shop or customer, dated from..to days ago; every agent shop is present. */
    private static Map<String, double[]> totals(String rows, String by, int fromDaysAgo, int toDaysAgo) {
        Map<String, double[]> out = new LinkedHashMap<>();
        // Only shop totals start every shop at zero, so shops without orders still show up;
        // customer totals get entries only from rows in range.
        if (by.equals("shopNum")) for (JsonElement e : SEED.getAsJsonArray("shops")) out.put(e.getAsJsonObject().get("shopNum").getAsString(), new double[2]);
        for (JsonElement e : SEED.getAsJsonArray(rows)) {
            JsonObject row = e.getAsJsonObject();
            int ago = row.get("daysAgo").getAsInt();
            // Both ends are included: 1,1 means yesterday only, and 1,DOM means the month up to
            // yesterday.
            if (ago < fromDaysAgo || ago > toDaysAgo) continue;
            double[] t = out.computeIfAbsent(row.get(by).getAsString(), k -> new double[2]);
            t[0]++;
            t[1] += row.get("amount").getAsDouble();
        }
        return out;
    }

    /** The keys whose figure (0 count, 1 amount) lies in the seed section [min, max). */
    private static List<String> inSection(Map<String, double[]> figures, JsonElement section, int which) {
        JsonObject s = section.getAsJsonObject();
        // A null max means no upper bound. With min 100 and max 500, 100 is inside and 500 is not.
        double min = s.get("min").getAsDouble(), max = s.get("max").isJsonNull() ? Double.MAX_VALUE : s.get("max").getAsDouble();
        List<String> out = new ArrayList<>();
        // Keys are returned in the map's insertion order, which the callers compare with the order
        // of the rows.
        figures.forEach((k, v) -> { if (v[which] >= min && v[which] < max) out.add(k); });
        return out;
    }
}
