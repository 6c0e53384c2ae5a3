/*
 * Drives merchant onboarding through the app's screens under Robolectric. A login leads to the
 * product centre list, and its rows open the POS steps: base info, pictures, settlement card,
 * rates and machine binding. After each step's submit, the test opens the next screen from the
 * intent that submit produced. The helpers below act as the user: they type into TitleEditText
 * fields, follow picker screens and pass their results back with receiveResult, and upload
 * pictures after an EventBus post. They also read ListView rows back as text. The second test
 * relies on the backend keeping what each step submitted, because reopening the steps at the end
 * must show those saved values.
 */
package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.AccountTypeActivity;
import com.rennelio.duolabaoagent.activity.AreaSelectActivity;
import com.rennelio.duolabaoagent.activity.BankSelectActivity;
import com.rennelio.duolabaoagent.activity.CardConfigureStoreInfoActivity;
import com.rennelio.duolabaoagent.activity.CardMembershipCardActivity;
import com.rennelio.duolabaoagent.activity.CompanyTypeActivity;
import com.rennelio.duolabaoagent.activity.HomeActivity;
import com.rennelio.duolabaoagent.activity.LoginActivity;
import com.rennelio.duolabaoagent.activity.PosAttachActivity;
import com.rennelio.duolabaoagent.activity.PosBindMachineActivity;
import com.rennelio.duolabaoagent.activity.PosCustomerBaseInfoActivity;
import com.rennelio.duolabaoagent.activity.PosProductInformationActivity;
import com.rennelio.duolabaoagent.activity.PosSettleInfoActivity;
import com.rennelio.duolabaoagent.activity.PosSinglePictureUploadActivity;
import com.rennelio.duolabaoagent.activity.ProductCenterActivity;
import com.rennelio.duolabaoagent.activity.SettlementTypeActivity;
import com.rennelio.duolabaoagent.activity.SubBankSelectActivity;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.widget.TitleEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17: the product centre and the five POS onboarding steps, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest extends JobSupport {

    /**
     * A new folder for each test holds the picture files that sendPicture writes; JUnit removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Account 13800000001 is expected to see the four merchants named here. Later assertions rely
     * on their product statuses: C104 before opening, and 味道餐厅 being routed to the store-info
     * configuration.
     */
    @Test
    public void productCentreListsFiltersSearchesAndOpensTheProductsSteps() throws Exception {
        ProductCenterActivity centre = productCentre("13800000001", "123456");
        ListView list = centre.findViewById(R.id.shop_list);
        // rows() joins the text of every data row, so contains() matches a name in any row. It
        // returns an empty string while the adapter is null, so the await keeps polling instead of
        // throwing.
        await("the merchants", () -> rows(list).contains("小确幸"));
        String all = rows(list);
        assertTrue(all, all.contains("味道餐厅") && all.contains("便利生活") && all.contains("（未开通，申请开通）"));

        // filter: POS products waiting for check
        centre.findViewById(R.id.s_text_select).performClick();
        // The filter is chosen in two levels, the POS product and then its ready sub-level, after
        // the select panel has been opened.
        centre.findViewById(R.id.one_level_pos).performClick();
        centre.findViewById(R.id.two_level_ready).performClick();
        // The list reloads asynchronously. The await waits until the unfiltered merchant is gone,
        // and only then does the exact comparison with a single name run.
        await("the POS WAIT_CHECK filter", () -> !rows(list).contains("小确幸"));
        assertEquals("便利生活", names(list));

        // search by name
        EditText search = centre.findViewById(R.id.s_search);
        search.setText("小确");
        // Only the ACTION_DOWN event of Enter is dispatched; that alone must start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await("the search", () -> names(list).equals("小确幸"));

        // a POS product opens the POS steps; a card product opens the step its status implies
        row(list, "小确幸").findViewById(R.id.select_product_rel_pos).performClick();
        Intent pos = started(centre, PosCustomerBaseInfoActivity.class);
        assertEquals("C104", pos.getStringExtra("customerNum"));
        assertEquals("BEFOREOPEN", pos.getStringExtra("declare_status"));
        // The card target chooses its screen from the merchant's card status: 小确幸 goes to the
        // membership-card screen, 味道餐厅 to the store-info configuration.
        row(list, "小确幸").findViewById(R.id.select_product_rel_card).performClick();
        assertEquals("C104", started(centre, CardMembershipCardActivity.class).getStringExtra("customerNum"));
        search.setText("味道");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await("the second search", () -> names(list).equals("味道餐厅"));
        row(list, "味道餐厅").findViewById(R.id.select_product_rel_card).performClick();
        assertEquals("C101", started(centre, CardConfigureStoreInfoActivity.class).getStringExtra("customerNum"));
    }

    @Test
    public void aMerchantGoesThroughEveryPosStepFromTheProductCentre() throws Exception {
        // Account 13800000002 and the merchant 西湖美发 start with no stored POS data, so each step
        // starts empty and editable.
        ProductCenterActivity centre = productCentre("13800000002", "654321");
        ListView list = centre.findViewById(R.id.shop_list);
        await("the merchants", () -> rows(list).contains("西湖美发"));
        row(list, "西湖美发").findViewById(R.id.select_product_rel_pos).performClick();

        // 1/5 base info
        PosCustomerBaseInfoActivity base = open(PosCustomerBaseInfoActivity.class, started(centre, PosCustomerBaseInfoActivity.class));
        // The base-info query is over once the loading dialog is null. Checking the enabled state
        // before that could see the fields before the reply has applied.
        await("the base info query", () -> DialogUtils.getLoadingDialog() == null);
        // nothing stored yet, so the type and licence rows are the user's
        assertTrue(base.findViewById(R.id.type_enterprise).isEnabled() && base.findViewById(R.id.business_license_number).isEnabled());
        base.findViewById(R.id.type_enterprise).performClick();
        // choose follows the company-type picker that the tap above started, taps 企业 and passes
        // the result back to base.
        choose(base, CompanyTypeActivity.class, "企业");
        input(base, R.id.legal_person_name, "陈静");
        input(base, R.id.legal_person_id_number, "330106198801010022");
        input(base, R.id.legal_person_id_card_address, "杭州市西湖区文三路400号");
        input(base, R.id.receipts_short, "西湖美发");
        input(base, R.id.business_license_number, "91330106MA2XXXXX1");
        base.findViewById(R.id.btn_pos_customer_base_submit).performClick();
        // next(...) supplies the screen started by the submit. Each later step opens the same way,
        // so every submit must succeed for the chain to continue.
        PosAttachActivity attach = open(PosAttachActivity.class, next(base, PosAttachActivity.class));

        // 2/5 qualification: refused until all three pictures are there
        upload(attach, R.id.holding_a_id_photo);
        upload(attach, R.id.identity_card_photo);
        while (shadowOf(attach).getNextStartedActivity() != null) ;   // the started list is shared by all screens
        attach.findViewById(R.id.btn_complete).performClick();
        // The toast is shown through the main looper, so idle() runs before the toast text is
        // read.
        idle();
        assertEquals("请完善资质信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(attach).getNextStartedActivity());
        // a picture the storage refuses shows the refusal, and the screen stays for another try
        AppConfig.qiniuSecretKey = "not-the-key";
        PosSinglePictureUploadActivity refused = sendPicture(attach, R.id.business_license);
        await("the refusal", () -> "bad token".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the upload screen does not finish, so the same row can be tried again.
        assertFalse(refused.isFinishing());
        AppConfig.qiniuSecretKey = "stub-sk";
        upload(attach, R.id.business_license);
        // The three rows are joined with newlines so that a single assertion reports all of them
        // at once.
        assertEquals("已上传\n已上传\n已上传", ((TitleEditText) attach.findViewById(R.id.holding_a_id_photo)).getInputText()
                + "\n" + ((TitleEditText) attach.findViewById(R.id.identity_card_photo)).getInputText()
                + "\n" + ((TitleEditText) attach.findViewById(R.id.business_license)).getInputText());
        attach.findViewById(R.id.btn_complete).performClick();
        PosSettleInfoActivity settle = open(PosSettleInfoActivity.class, next(attach, PosSettleInfoActivity.class));

        // 3/5 settlement card; a newly chosen bank drops the branch of the old one
        settle.findViewById(R.id.tedt_account_type).performClick();
        choose(settle, AccountTypeActivity.class, "对公");
        settle.findViewById(R.id.tedt_bank_name).performClick();
        // A bank and a branch are chosen, then a different bank. The branch must then read "", so
        // a branch of the first bank never stays with the second.
        choose(settle, BankSelectActivity.class, "中国工商银行");
        settle.findViewById(R.id.tedt_subbank_name).performClick();
        choose(settle, SubBankSelectActivity.class, "中国工商银行上海市静安支行");
        settle.findViewById(R.id.tedt_bank_name).performClick();
        choose(settle, BankSelectActivity.class, "招商银行");
        assertEquals("", ((TitleEditText) settle.findViewById(R.id.tedt_subbank_name)).getInputText());
        settle.findViewById(R.id.tedt_subbank_name).performClick();
        choose(settle, SubBankSelectActivity.class, "招商银行上海分行营业部");
        settle.findViewById(R.id.tedt_account_area).performClick();
        // The area picker takes three taps: province, city, district. choose waits between taps
        // for the adapter to change or the picker to finish.
        choose(settle, AreaSelectActivity.class, "浙江省", "杭州市", "西湖区");
        input(settle, R.id.tedt_bank_account_name, "杭州西湖美发工作室");
        input(settle, R.id.tedt_bank_card_num, "6214830000000001");
        settle.findViewById(R.id.btn_submit_settle_info).performClick();
        PosProductInformationActivity product = open(PosProductInformationActivity.class, next(settle, PosProductInformationActivity.class));

        // 4/5 product information; a reply without the stored card opens the step with the rates to fill
        Intent withoutCard = new Intent().putExtra("customerNum", "C103");
        assertTrue(open(PosProductInformationActivity.class, withoutCard).findViewById(R.id.debit_card_interchange_fees).isEnabled());
        product.findViewById(R.id.clearing_form).performClick();
        choose(product, SettlementTypeActivity.class, "T+1");
        input(product, R.id.debit_card_interchange_fees, "0.50");
        input(product, R.id.credit_card_transaction_rates, "0.60");
        product.findViewById(R.id.btn_pos_product_info_submit).performClick();
        PosBindMachineActivity bind = open(PosBindMachineActivity.class, next(product, PosBindMachineActivity.class));

        // 5/5 bind serial numbers; a number with a space is refused
        bindNumber(bind, "POS 0406");
        assertEquals("机具号不能有空格！", ShadowToast.getTextOfLatestToast());
        bindNumber(bind, "POS0000406");
        ListView bound = bind.findViewById(R.id.list_data);
        await("the bound number", () -> rows(bound).contains("POS0000406"));
        // The number is entered with spaces around it, and the await expects the bound row to show
        // it without them.
        bindNumber(bind, " POS0000407 ");   // spaces around the number are left out
        await("the trimmed number", () -> rows(bound).contains("POS0000407"));
        bind.findViewById(R.id.btn_pos_bind).performClick();
        // btn_pos_bind ends the flow by starting the product centre again, which is opened as
        // back.
        ProductCenterActivity back = open(ProductCenterActivity.class, started(bind, ProductCenterActivity.class));

        // the product centre shows the submitted POS product, and its steps load what was saved
        ListView again = back.findViewById(R.id.shop_list);
        await("the list again", () -> rows(again).contains("西湖美发"));
        // The row now carries the submitted POS status text (预开通) instead of the not-yet-open
        // label.
        assertTrue(rows(again), texts(row(again, "西湖美发")).contains("（预开通）"));
        row(again, "西湖美发").findViewById(R.id.select_product_rel_pos).performClick();
        PosCustomerBaseInfoActivity reload = open(PosCustomerBaseInfoActivity.class, started(back, PosCustomerBaseInfoActivity.class));
        await("the saved base info", () -> "陈静".equals(text(reload, R.id.legal_person_name)));
        // The reloaded values are joined with spaces, so one assertion compares all four fields
        // saved in step 1.
        assertEquals("330106198801010022 杭州市西湖区文三路400号 西湖美发 91330106MA2XXXXX1",
                text(reload, R.id.legal_person_id_number) + " " + text(reload, R.id.legal_person_id_card_address)
                        + " " + text(reload, R.id.receipts_short) + " " + text(reload, R.id.business_license_number));
        reload.findViewById(R.id.btn_pos_customer_base_submit).performClick();
        PosAttachActivity attached = open(PosAttachActivity.class, next(reload, PosAttachActivity.class));
        // A new upload over a stored picture must still show 已上传, and the step must still
        // complete.
        upload(attached, R.id.business_license);   // a stored picture is replaced
        attached.findViewById(R.id.btn_complete).performClick();
        PosSettleInfoActivity card = open(PosSettleInfoActivity.class, next(attached, PosSettleInfoActivity.class));
        // After the reload the area field reads only the province and city, 浙江省 杭州市, although the
        // district was also chosen in step 3.
        assertEquals("对公 杭州西湖美发工作室 6214830000000001 招商银行 招商银行上海分行营业部 浙江省 杭州市",
                text(card, R.id.tedt_account_type) + " " + text(card, R.id.tedt_bank_account_name) + " " + text(card, R.id.tedt_bank_card_num)
                        + " " + text(card, R.id.tedt_bank_name) + " " + text(card, R.id.tedt_subbank_name) + " " + text(card, R.id.tedt_account_area));
        card.findViewById(R.id.btn_submit_settle_info).performClick();
        PosProductInformationActivity rates = open(PosProductInformationActivity.class, next(card, PosProductInformationActivity.class));
        // The chosen clearing form is read from clearing_form_1, a plain TextView, not from a
        // TitleEditText.
        assertEquals("T+1 0.50 0.60", ((android.widget.TextView) rates.findViewById(R.id.clearing_form_1)).getText() + " "
                + text(rates, R.id.debit_card_interchange_fees) + " " + text(rates, R.id.credit_card_transaction_rates));
    }

    // ------------------------------------------------------------------ the user's moves

    /** Logs in through the login screen and opens grid entry 4 of the home screen. */
    private ProductCenterActivity productCentre(String loginId, String password) throws Exception {
        LoginActivity login = logIn(loginId, password);
        // logIn returns the login screen, and the HomeActivity intent it started is opened as the
        // home screen.
        HomeActivity home = open(HomeActivity.class, started(login, HomeActivity.class));
        android.widget.GridView grid = home.findViewById(R.id.home_gridview);
        // A row view built by the adapter for position 4 is passed, so the click does not depend
        // on which grid children are laid out.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        return open(ProductCenterActivity.class, started(home, ProductCenterActivity.class));
    }

    /** Follows the picker the screen just started, taps the rows with these labels in turn, and hands its result back. */
    private void choose(Activity from, Class<? extends Activity> pickerClass, String... labels) throws Exception {
        // The starting intent is kept as request, because receiveResult below must be matched to
        // that same request.
        Intent request = started(from, pickerClass);
        Activity picker = open(pickerClass, request);
        // The bank and branch pickers hold their rows in list_bank; every other picker uses
        // list_data.
        ListView list = picker.findViewById(pickerClass == BankSelectActivity.class || pickerClass == SubBankSelectActivity.class
                ? R.id.list_bank : R.id.list_data);
        for (String label : labels) {
            // position returns -1 until an enabled row with this label has loaded.
            await("row " + label, () -> position(list, label) >= 0);
            int at = position(list, label);
            // The adapter is captured before the tap. A multi-level picker such as the area one
            // installs a new adapter for the next level, while the final tap finishes the picker;
            // the await accepts either outcome.
            Adapter shown = list.getAdapter();
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            await("after " + label, () -> picker.isFinishing() || list.getAdapter() != shown);
        }
        // If the picker has not finished after the last label, there would be no result to pass
        // back, so the test stops here.
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed back to the opening screen for this
        // request. idle() then runs whatever that screen posts while applying them.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Opens a picture row's upload screen, hands it a picked file the way the picture wall does, and taps upload. */
    private PosSinglePictureUploadActivity sendPicture(PosAttachActivity attach, int row) throws Exception {
        attach.findViewById(row).performClick();
        PosSinglePictureUploadActivity picture = open(PosSinglePictureUploadActivity.class, started(attach, PosSinglePictureUploadActivity.class));
        // newFile creates an empty, uniquely named file. The decoded bytes of the Base64 constant
        // are written into it, and flag 0 is Base64.DEFAULT.
        File file = tmp.newFile();
        Files.write(file.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0));
        // The event is posted only after the upload screen has been opened, so that screen is open
        // to receive the chosen file before upload is tapped.
        EventBus.getDefault().post(new FileSelectedEvent(file.getPath(), "0.07Kb"));
        picture.findViewById(R.id.btn_upload).performClick();
        return picture;
    }

    /** Opens a picture row's upload screen, hands it a picked file the way the picture wall does, and uploads it. */
    private void upload(PosAttachActivity attach, int row) throws Exception {
        // A successful upload finishes the picture screen. The attach screen's row then reads 已上传,
        // which is checked right after.
        PosSinglePictureUploadActivity picture = sendPicture(attach, row);
        await("the picture upload", picture::isFinishing);
        assertEquals("已上传", ((TitleEditText) attach.findViewById(row)).getInputText());
    }

    private void bindNumber(PosBindMachineActivity bind, String number) {
        // The bind dialog opens from the options menu item. The dialog is read as the latest
        // AlertDialog, so it must be the one that just opened.
        shadowOf(bind).clickMenuItem(R.id.bind_machine_menu);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // editText searches the dialog's view tree depth first and takes the first EditText it
        // finds.
        editText(dialog.getWindow().getDecorView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends the number; idle() lets the refusal toast or the list update arrive
        // before the caller checks.
        idle();
    }

    /**
     * Text is set on the EditText inside the TitleEditText, which is the field the screens read
     * back with getInputText.
     */
    private static void input(Activity screen, int id, String text) {
        ((TitleEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TitleEditText) screen.findViewById(id)).getInputText();
    }

    private static void idle() {
        // Runs every task queued on the main looper: toasts, delivered results and list updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ reading lists

    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping a HeaderViewListAdapter leaves headers and footers out, so the loops below
        // see only data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter a = data(list);
        for (int i = 0; a != null && i < a.getCount(); i++) out.append(texts(a.getView(i, null, list)));
        return out.toString();
    }

    /** The first line of each row (the merchant's name), comma separated. */
    private static String names(ListView list) {
        // Unlike rows(), there is no null check here, so it is called only after the list has an
        // adapter.
        StringBuilder out = new StringBuilder();
        ListAdapter a = data(list);
        // Keeps the first line of each row. For example, rows whose text starts "A\n…" and "B\n…"
        // give "A,B".
        for (int i = 0; i < a.getCount(); i++) out.append(i > 0 ? "," : "").append(texts(a.getView(i, null, list)).split("\n")[0]);
        return out.toString();
    }

    private static View row(ListView list, String name) {
        ListAdapter a = data(list);
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            // Matching name plus "\n" at the start requires the whole first line. "小确" therefore
            // does not match the row of 小确幸.
            if (texts(v).startsWith(name + "\n")) return v;
        }
        // The failure message includes the text of every row, so the actual list shows in the
        // report.
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    private static int position(ListView list, String label) {
        // This uses the adapter unwrapped, so the index includes header rows and can be passed
        // straight to performItemClick.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only enabled rows whose text has the label followed by a newline count, so a label
            // found only as part of a longer line is skipped.
            if (a.isEnabled(i) && texts(a.getView(i, null, list)).contains(label + "\n")) return i;
        }
        return -1;
    }

    private static EditText editText(View v) {
        // Returns the first EditText reached depth first, or null when the tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
