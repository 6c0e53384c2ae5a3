/*
 * Drives a merchant's stored-value card through the app's screens under Robolectric: the basic
 * info, the card kinds, the shop lengths and dates, the fee with its QR payment, and a renewal
 * that ends read-only under check. Each test logs in first and opens every screen directly with
 * the intent the previous screen started, handing picker results back by hand. tap empties the
 * application's queue of started activities before each click, so whatever started or next reads
 * afterwards comes from that click. The polling alarm is fired by hand from the shadow alarm
 * manager, and payment happens by opening the URL the QR code carries.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.*;
import com.rennelio.duolabaoagent.adapter.CardAreaCityAdapter;
import com.rennelio.duolabaoagent.api.declare.CustomerCardApiImpl;
import com.rennelio.duolabaoagent.bean.CardImageInfo;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.entity.ProductCenterVO;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.receiver.PollingService;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 18: a merchant's stored-value card, from its basic info through kinds and shops to the fee,
 * and a renewal, driven through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends JobSupport {

    /** A 1x1 PNG, the picture handed to the upload screens as the picker would. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Each test calls this first, so every screen below runs under the same logged-in account.
     */
    private static void login() throws Exception {
        logIn("13800000001", "123456");
    }

    /** Lays the screen out so its lists build their rows. */
    private static void layout(Activity screen) {
        // EXACTLY specs force a fixed 480 by 4000 window; the tall height lets RecyclerViews
        // attach many rows at once, and row and kindRow only search rows that are attached.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Taps the card product of the merchant in the product centre; returns the screen it starts. */
    private static Intent tapCard(String customerNum) throws Exception {
        ProductCenterActivity centre = open(ProductCenterActivity.class, null);
        ListView list = (ListView) centre.findViewById(R.id.shop_list);
        // The list counts as ready only once it holds more than two entries; the rows are then
        // built afresh below, so the check does not depend on what the ListView has laid out.
        await("products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        // Only CustomerProductList items are compared, and other item kinds in the adapter are
        // skipped. getView with a null convertView builds a new row for the match, whose card cell
        // is clicked, and the intent that click starts from the centre is returned for the caller
        // to open.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof ProductCenterVO.CustomerProductList
                    && customerNum.equals(((ProductCenterVO.CustomerProductList) item).customerNum)) {
                tap(rows.getView(i, null, list).findViewById(R.id.select_product_rel_card));
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        // Reached when no product row carries the number, so a merchant missing from the logged-in
        // account's list fails the test here rather than later.
        throw new AssertionError("no product row for " + customerNum);
    }

    private static File picture() throws Exception {
        // The upload screen is given a file path, not bytes, so the picture is written to a
        // temporary .png that deleteOnExit removes when the test JVM ends.
        File file = File.createTempFile("card", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), PNG);
        return file;
    }

    /** Picks a picture on the single-picture upload screen as the picker does and uploads it. */
    private static void upload(Intent uploadIntent) throws Exception {
        CardSinglePictureUploadActivity upload = open(CardSinglePictureUploadActivity.class, uploadIntent);
        // Posting FileSelectedEvent on the default EventBus takes the place of the picker's reply,
        // with the path and the size text that goes with it. The upload is clicked only after the
        // post, so the screen has a file to send.
        EventBus.getDefault().post(new FileSelectedEvent(picture().getPath(), "0.07Kb"));
        upload.findViewById(R.id.btn_upload).performClick();
        // The screen finishing marks a successful upload; a refused upload leaves it open, as
        // basicInfoIsSavedAndOpensTheCardKinds checks.
        await("picture upload", upload::isFinishing);
    }

    /** Taps row i of the selection screen's list. */
    private static void pick(Activity screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.list_data);
        // The id argument is given the position too, so a listener reading either one sees i.
        list.performItemClick(null, i, i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /** The laid-out row of the list that shows the given text, or null. */
    private static View row(Activity screen, int listId, String shown) {
        // A RecyclerView only has children after layout, hence the layout first. Only attached
        // children are searched, so a row outside the 4000-pixel window gives null, and callers
        // that await a row keep trying until it appears.
        layout(screen);
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Row i of the card kinds list (0 is the experience head). */
    private static View kindRow(CardsConfigureActivity screen, int i) {
        layout(screen);
        // findViewHolderForAdapterPosition returns a holder only for a bound position, so i must
        // lie within the laid-out rows. With one kind, position 1 is that kind and position 2
        // carries the add button; after a second kind is added, the button row moves to position
        // 3.
        return ((RecyclerView) screen.findViewById(R.id.list_card_kinds)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Opens the card kinds screen and waits for the saved kinds (the loading dialog closes with them). */
    private static CardsConfigureActivity openKinds(Intent intent) throws Exception {
        CardsConfigureActivity screen = open(CardsConfigureActivity.class, intent);
        // The loading dialog being gone is taken as the sign that the saved kinds are drawn; rows
        // read earlier would still show the defaults.
        await("card kinds", () -> DialogUtils.getLoadingDialog() == null);
        return screen;
    }

    /** Taps the view, forgetting the screens started before, so that what it starts is the next one. */
    private static void tap(View view) {
        // The empty loop pops every recorded started activity until none is left, so the next one
        // recorded belongs to this click and not to an earlier step.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        view.performClick();
    }

    private static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager records what the app schedules, so the
        // tests can read the polling alarm instead of waiting for it to go off.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the polling alarm as the system would: starts the service its PendingIntent names. */
    private static void firePollingAlarm() {
        // peek leaves the alarm in place while it is checked; its PendingIntent's saved intent
        // must name PollingService.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue("no polling alarm", alarm != null);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
        // The alarm is removed before the service runs, so a later peek sees only an alarm the
        // service set again; the fee test uses this to tell continued polling (an alarm present)
        // from stopped polling (none).
        alarms().getNextScheduledAlarm();
        // The service is built with the alarm's own intent so its extras reach it; create and then
        // startCommand with flags 0 and start id 1 run it once.
        Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
    }

    /**
     * Covers the basic-info screen: a refused and an accepted logo upload, an upload on the fee
     * screen that must leave the logo alone, the industry and area pickers, and the save that
     * opens the card kinds; reopened, the screen shows everything that was saved.
     */
    @Test
    public void basicInfoIsSavedAndOpensTheCardKinds() throws Exception {
        login();
        Intent intent = tapCard("C102");
        CardMembershipCardActivity basic = open(CardMembershipCardActivity.class, intent);
        View root = basic.getWindow().getDecorView();
        await("merchant", () -> texts(root).contains("上海便利生活超市有限公司"));

        ((EditText) basic.findViewById(R.id.card_rate)).setText("0.6");
        ((EditText) basic.findViewById(R.id.text_declare)).setText("周末九折");
        // A picture the storage refuses shows the refusal, and the screen stays for another try.
        tap(basic.findViewById(R.id.merchant_logo));
        CardSinglePictureUploadActivity refused = open(CardSinglePictureUploadActivity.class, started(basic, CardSinglePictureUploadActivity.class));
        // A secret key the storage side does not accept makes it answer with the refusal text the
        // toast then shows; the accepted key is put back before the real upload.
        AppConfig.qiniuSecretKey = "not-the-key";
        EventBus.getDefault().post(new FileSelectedEvent(picture().getPath(), "0.07Kb"));
        refused.findViewById(R.id.btn_upload).performClick();
        await("the refusal", () -> "bad token".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, so the user can retry without choosing the
        // picture again.
        assertFalse(refused.isFinishing());
        AppConfig.qiniuSecretKey = "stub-sk";
        tap(basic.findViewById(R.id.merchant_logo));
        upload(started(basic, CardSinglePictureUploadActivity.class));
        String uploaded = basic.getString(R.string.attach_uploaded);
        // Once the picture is back, the logo field shows the app's uploaded text, read from the
        // string resource rather than written out.
        await("logo shown", () -> texts(basic.findViewById(R.id.merchant_logo)).contains(uploaded));
        tap(basic.findViewById(R.id.merchant_logo));
        // The basic screen does not show the logo's URL, so it is read from the imageInfo extra
        // that the logo tap passes to the upload screen.
        String logo = ((CardImageInfo) started(basic, CardSinglePictureUploadActivity.class).getSerializableExtra("imageInfo")).remoteURl;
        // A bill uploaded on the fee screen, with this screen still below it, leaves the logo as it was.
        CardFeeBasedActivity fee = open(CardFeeBasedActivity.class, new Intent().putExtra("customerNum", "C102").putExtra("CARD_TYPE", "CARD_OPEN"));
        // The fee screen is opened while the basic screen is still alive, and upload posts its
        // FileSelectedEvent on the same default EventBus; the logo URL read again afterwards must
        // equal the one captured before.
        tap(fee.findViewById(R.id.upload_img));
        upload(started(fee, CardSinglePictureUploadActivity.class));
        tap(basic.findViewById(R.id.merchant_logo));
        assertEquals(logo, ((CardImageInfo) started(basic, CardSinglePictureUploadActivity.class).getSerializableExtra("imageInfo")).remoteURl);

        tap(basic.findViewById(R.id.merchants_industry));
        Intent industryIntent = started(basic, IndustrySelectActivity.class);
        IndustrySelectActivity industry = open(IndustrySelectActivity.class, industryIntent);
        pick(industry, 0);
        // The picker's result code and intent are handed back with the intent that started it, so
        // the basic screen's result handler receives the chosen industry.
        shadowOf(basic).receiveResult(industryIntent, shadowOf(industry).getResultCode(), shadowOf(industry).getResultIntent());

        tap(basic.findViewById(R.id.merchants_site));
        Intent areaIntent = started(basic, CardAreaSelectActivity.class);
        CardAreaSelectActivity area = open(CardAreaSelectActivity.class, areaIntent);
        ListView areas = (ListView) area.findViewById(R.id.list_data);
        // The provinces arrive by a call, so the list is awaited before row 0 is picked; the
        // picked province swaps in a CardAreaCityAdapter.
        await("provinces", () -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
        pick(area, 0);
        await("cities", () -> areas.getAdapter() instanceof CardAreaCityAdapter);
        // Back from the cities shows the provinces again.
        area.onBackPressed();
        assertTrue(!area.isFinishing() && !(areas.getAdapter() instanceof CardAreaCityAdapter));
        pick(area, 0);
        await("cities", () -> areas.getAdapter() instanceof CardAreaCityAdapter);
        pick(area, 0);
        // The second pick(area, 0) chooses the first city, which gives the area screen its result.
        shadowOf(basic).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        tap(basic.findViewById(R.id.apply_next));
        // Saving sends the same customer number on to the card kinds screen.
        assertEquals("C102", next(basic, CardsConfigureActivity.class).getStringExtra("customerNum"));

        // Opened again, the screen shows what was saved.
        CardMembershipCardActivity again = open(CardMembershipCardActivity.class, intent);
        // The reopened screen fills its fields by a call, so the saved rate is awaited; the other
        // choices then show as text: the industry from row 0, the area as province-city and the
        // logo as uploaded.
        await("saved info", () -> "0.6".equals(((EditText) again.findViewById(R.id.card_rate)).getText().toString()));
        String shown = texts(again.getWindow().getDecorView());
        assertEquals("周末九折", ((EditText) again.findViewById(R.id.text_declare)).getText().toString());
        assertTrue(shown, shown.contains("美食") && shown.contains("上海-上海") && shown.contains(uploaded));
    }

    /**
     * Edits the kinds: the experience value, two send-card kinds with computed totals, then a
     * switch to a discount kind; each save is checked by reopening the screen.
     */
    @Test
    public void cardKindsAreAddedEditedAndSaved() throws Exception {
        login();
        // as CardMembershipCardActivity.clearCardInfo starts it
        Intent intent = new Intent().putExtra("customerNum", "C102").putExtra("declare_status", "BEFOREOPEN");
        CardsConfigureActivity kinds = openKinds(intent);
        type(kindRow(kinds, 0), R.id.experience, "0.955");   // shown, and saved, as 0.95
        View first = kindRow(kinds, 1);
        type(first, R.id.card_name, "充100送20");
        type(first, R.id.purchase_amount, "100");
        type(first, R.id.present_amount, "20");
        // The card amount is the purchase plus the present: 100 + 20 = 120, and for the second
        // kind 500 + 150 = 650, checked after reopening.
        assertEquals("120", text(first, R.id.card_amount));
        type(first, R.id.purchase_amount, "");   // a cleared amount, drawn again when a kind is added
        // Adding a kind redraws the list, so row 1 is typed again afterwards to give the first
        // kind back its purchase amount.
        kindRow(kinds, 2).findViewById(R.id.add_card).performClick();
        type(kindRow(kinds, 1), R.id.purchase_amount, "100");
        View second = kindRow(kinds, 2);
        type(second, R.id.card_name, "充500送150");
        type(second, R.id.purchase_amount, "500");
        type(second, R.id.present_amount, "150");
        // With two kinds, the next button has moved down to row 3.
        tap(kindRow(kinds, 3).findViewById(R.id.btn_next));
        assertEquals("C102", next(kinds, CardConfigureStoreInfoActivity.class).getStringExtra("customerNum"));

        // Opened again the send-card kinds are back; turned into a discount kind, that is saved instead.
        CardsConfigureActivity again = openKinds(intent);
        assertEquals("0.95", text(kindRow(again, 0), R.id.experience));
        assertEquals("充500送150", text(kindRow(again, 2), R.id.card_name));
        assertEquals("650", text(kindRow(again, 2), R.id.card_amount));
        // After the radio switch, row 1 is the discount kind and row 2 holds the next button, one
        // row fewer than with two send-card kinds.
        again.findViewById(R.id.rb_kind_discount).performClick();
        View discount = kindRow(again, 1);
        type(discount, R.id.card_name, "九折卡");
        type(discount, R.id.purchase_amount, "500");
        type(discount, R.id.discount_amount, "0.905");
        // The denomination follows the purchase amount, 500 here; the discount of 0.905 keeps two
        // decimals and comes back as 0.90.
        assertEquals("500", text(discount, R.id.card_denomination));
        tap(kindRow(again, 2).findViewById(R.id.btn_next));
        next(again, CardConfigureStoreInfoActivity.class);

        CardsConfigureActivity third = openKinds(intent);
        // Reopened a third time, the discount radio is checked from the saved kind type.
        assertTrue(((RadioButton) third.findViewById(R.id.rb_kind_discount)).isChecked());
        assertEquals("九折卡", text(kindRow(third, 1), R.id.card_name));
        assertEquals("0.90", text(kindRow(third, 1), R.id.discount_amount));
        // A merchant without saved kinds starts from the default experience value.
        assertEquals("0.99", text(kindRow(openKinds(new Intent().putExtra("customerNum", "C101")), 0), R.id.experience));
    }

    /**
     * Switches one shop on, sets its length and start date, previews and saves, and checks that
     * the fee screen opens for a card opening.
     */
    @Test
    public void shopsAreSwitchedOnDatedAndSavedThenTheFeeOpens() throws Exception {
        login();
        // as CardsConfigureActivity.showKindsEmpty starts it
        Intent intent = new Intent().putExtra("customerNum", "C102").putExtra("declare_status", "BEFOREOPEN");
        CardConfigureStoreInfoActivity configure = open(CardConfigureStoreInfoActivity.class, intent);
        String shop = "便利生活(世纪公园店)";
        await("shops", () -> row(configure, R.id.list_store, shop) != null);
        View row = row(configure, R.id.list_store, shop);
        // Switching the shop on fills its start with today's date, which is read back as text so
        // the checks do not depend on the day.
        row.findViewById(R.id.store_is_open).performClick();
        String today = text(row, R.id.store_start_time);
        type(row, R.id.store_duration, "400");
        // The end date is the start plus the typed number of days; LocalDate does the same sum, so
        // the 400-day check holds on any day.
        assertEquals(LocalDate.parse(today).plusDays(400).toString(), text(row, R.id.store_end_time));
        row.findViewById(R.id.store_start_time).performClick();
        // The start field opens a DatePickerDialog; updateDate takes a zero-based month, so month
        // 0 is the first month of the year.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog's button posted before the fields are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2027-01-15", text(row, R.id.store_start_time));
        // The end is recomputed from the new start with the same 400 days.
        assertEquals("2028-02-19", text(row, R.id.store_end_time));
        tap(configure.findViewById(R.id.button_rate));

        // The preview shows the shop's start, length and end as text before the fee is reached.
        CardShowStoreInfoActivity preview = open(CardShowStoreInfoActivity.class, started(configure, CardShowStoreInfoActivity.class));
        String shown = texts(row(preview, R.id.list_store, shop));
        assertTrue(shown, shown.contains("2027-01-15") && shown.contains("400") && shown.contains("2028-02-19"));
        tap(preview.findViewById(R.id.button_rate));
        Intent fee = next(preview, CardFeeBasedActivity.class);
        assertEquals("CARD_OPEN", fee.getStringExtra("CARD_TYPE"));

        // Opened again, the shop is on with its length.
        CardConfigureStoreInfoActivity again = open(CardConfigureStoreInfoActivity.class, intent);
        // Reopening reads the shops by a call, so the row and its 400-day length are awaited
        // together.
        await("saved shops", () -> row(again, R.id.list_store, shop) != null
                && "400".equals(text(row(again, R.id.list_store, shop), R.id.store_duration)));
    }

    /**
     * For both the opening and the renewal status, two shops get different lengths, the list is
     * scrolled so rows are rebound, and each shop must still show its own length.
     */
    @Test
    public void shopLengthsStayWithTheirShopsWhenRowsAreScrolled() throws Exception {
        login();
        String[] shops = {"味道餐厅(静安店)", "味道餐厅(浦东店)"};
        // C101's two shops, when the card is opened and when it is renewed
        for (String status : new String[]{"BEFOREOPEN", "NORMAL"}) {
            CardConfigureStoreInfoActivity screen = open(CardConfigureStoreInfoActivity.class,
                    new Intent().putExtra("customerNum", "C101").putExtra("declare_status", status));
            await("shops", () -> row(screen, R.id.list_store, shops[1]) != null);
            for (int i = 0; i < 2; i++) {
                View row = row(screen, R.id.list_store, shops[i]);
                // store_input is shown only for a shop that is on; clicking only when it is hidden
                // keeps a shop that is already on from being switched off.
                if (!row.findViewById(R.id.store_input).isShown()) {
                    row.findViewById(R.id.store_is_open).performClick();
                }
                // Lengths are 30 for the first shop and 60 for the second, so rows mixed up by
                // recycling show as swapped values.
                type(row, R.id.store_duration, "" + 30 * (i + 1));
            }
            // The RecyclerView is scrolled through so its rows are rebound; row lays the screen
            // out again before reading.
            scrollThrough((RecyclerView) screen.findViewById(R.id.list_store));
            assertEquals(status, "30", text(row(screen, R.id.list_store, shops[0]), R.id.store_duration));
            assertEquals(status, "60", text(row(screen, R.id.list_store, shops[1]), R.id.store_duration));
        }
    }

    @Test
    public void feeIsPaidByQrCodeFoundByPollingAndCompleted() throws Exception {
        login();
        // the shops step done, as the shop screens save it
        boolean[] saved = {false};
        // The shops step is saved straight through the API with one 400-day shop, so the fee
        // screen has something to charge; the one-element array lets the anonymous callback report
        // success to the awaited condition.
        new CustomerCardApiImpl().createShops("C102", "[{shopNum:'S203',shopName:'便利生活(世纪公园店)',openTime:'2027-01-15',"
                + "expireTime:'2028-02-19',timeLength:'400',type:'CARD_OPEN'}]", new ApiCallback<String>() {
            public void onError(Request request, Exception error) { }
            public void onSuccess(Object object) { saved[0] = true; }
        });
        await("shops saved", () -> saved[0]);
        // as CardShowStoreInfoActivity.stopRefresh starts it
        CardFeeBasedActivity fee = open(CardFeeBasedActivity.class, new Intent().putExtra("CARD_TYPE", "CARD_OPEN")
                .putExtra("customerNum", "C102").putExtra("declare_status", "BEFOREOPEN"));
        EditText amount = (EditText) fee.findViewById(R.id.open_amount);
        await("fee", () -> amount.getText().length() > 0);
        assertEquals("1", text(fee.getWindow().getDecorView(), R.id.open_shop_num));
        assertEquals("400", text(fee.getWindow().getDecorView(), R.id.open_time));
        // The 400 days run past one year, so two years are charged: 2 × 980 = 1960.00.
        assertEquals("1960.00", amount.getText().toString());   // two started years at 980

        fee.findViewById(R.id.next_btn).performClick();
        // Next is refused before any payment or bill picture exists.
        assertEquals("完成收款或上传支付票据图片!", ShadowToast.getTextOfLatestToast());
        // An amount of 10000 is refused; only after it goes back to 1960.00 is the QR code made.
        amount.setText("10000");
        fee.findViewById(R.id.create_qr_code).performClick();
        assertEquals("请输入正确的收费金额!", ShadowToast.getTextOfLatestToast());
        amount.setText("1960.00");
        fee.findViewById(R.id.create_qr_code).performClick();
        ImageView qr = (ImageView) fee.findViewById(R.id.qr_code_img);
        await("QR code", fee.findViewById(R.id.qr_code)::isShown);
        assertFalse("the order's amount stays as charged", amount.isEnabled());
        // payUrl is the text the QR image carries, used both for the payer's request and for the
        // receipt number check.
        String payUrl = qrText(qr);

        firePollingAlarm();   // not paid yet: the receipt stays hidden, the next poll is set
        // The poll's reply comes back off the main thread, so the main looper is idled 50 times
        // with 10 ms between, about half a second, for it to land.
        for (int i = 0; i < 50; i++) {   // the poll's reply
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(fee.findViewById(R.id.collection_information).isShown());
        assertTrue(alarms().peekNextScheduledAlarm() != null);

        // A request to the pay URL, answered with 200, is what marks the order paid before the
        // second poll.
        HttpURLConnection payer = (HttpURLConnection) new URL(payUrl).openConnection();   // the payer scans
        assertEquals(200, payer.getResponseCode());
        firePollingAlarm();
        View receipt = fee.findViewById(R.id.collection_information);
        await("receipt", receipt::isShown);
        assertEquals("1960.00", text(receipt, R.id.receipt_amount));
        // The receipt number is the tail of the pay URL.
        assertTrue(payUrl.endsWith(text(receipt, R.id.receipt_number)));
        assertEquals("张伟", text(receipt, R.id.receipt_name));
        assertNull("polling goes on after payment", alarms().peekNextScheduledAlarm());

        tap(fee.findViewById(R.id.next_btn));
        next(fee, ProductCenterActivity.class);
    }

    /**
     * Renews C101: the shop's new period starts at its old expiry, the fee is settled with a bill
     * picture instead of a QR payment, and the product centre then opens the renewal read-only.
     */
    @Test
    public void renewalGoesThroughItsCallsAndABillPicture() throws Exception {
        login();
        CardConfigureStoreInfoActivity renew = open(CardConfigureStoreInfoActivity.class, tapCard("C101"));
        String shop = "味道餐厅(浦东店)";
        await("shops", () -> row(renew, R.id.list_store, shop) != null);
        View row = row(renew, R.id.list_store, shop);
        row.findViewById(R.id.store_is_open).performClick();
        renew.findViewById(R.id.button_rate).performClick();
        // Saving a switched-on shop without a length is refused with a toast.
        assertEquals("请输入开通时长！", ShadowToast.getTextOfLatestToast());
        String expiry = text(row, R.id.store_start_time);   // the renewal starts at the old expiry
        // The old expiry is fifteen days after today, computed with LocalDate so the check holds
        // on any day.
        assertEquals(LocalDate.now().plusDays(15).toString(), expiry);
        type(row, R.id.store_duration, "365");
        String renewed = LocalDate.parse(expiry).plusDays(365).toString();
        // The renewed end is the old expiry plus 365 days.
        assertEquals(renewed, text(row, R.id.store_end_time));
        tap(renew.findViewById(R.id.button_rate));
        Intent feeIntent = next(renew, CardFeeBasedActivity.class);
        // From a renewal the fee screen receives the renewal card type rather than CARD_OPEN.
        assertEquals("RENEWAL_FEE", feeIntent.getStringExtra("CARD_TYPE"));

        CardFeeBasedActivity fee = open(CardFeeBasedActivity.class, feeIntent);
        EditText amount = (EditText) fee.findViewById(R.id.open_amount);
        await("fee", () -> amount.getText().length() > 0);
        assertEquals("680.00", amount.getText().toString());
        assertEquals("1", text(fee.getWindow().getDecorView(), R.id.open_shop_num));
        // A bill picture takes the place of the QR payment; once the field shows the uploaded
        // text, next is accepted.
        tap(fee.findViewById(R.id.upload_img));
        upload(started(fee, CardSinglePictureUploadActivity.class));
        String uploaded = fee.getString(R.string.attach_uploaded);
        await("bill shown", () -> texts(fee.findViewById(R.id.upload_img)).contains(uploaded));
        tap(fee.findViewById(R.id.next_btn));
        next(fee, ProductCenterActivity.class);

        // Now under check: the product centre shows the renewal read-only.
        Intent check = tapCard("C101");
        // After submission the card tap starts the read-only preview with the check status instead
        // of the shop configuration.
        assertEquals(CardShowStoreInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("RENEWALFEE_CHECK", check.getStringExtra("declare_status"));
        CardShowStoreInfoActivity shown = open(CardShowStoreInfoActivity.class, check);
        await("renewal shown", () -> row(shown, R.id.list_store, shop) != null
                && texts(row(shown, R.id.list_store, shop)).contains(renewed));
        // The save button is hidden while the renewal is under check.
        assertFalse(shown.findViewById(R.id.button_rate).isShown());
    }
}
