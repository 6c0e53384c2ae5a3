package com.rennelio.duolabaoagent.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennelio.duolabaoagent.JobSupport;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.*;
import com.rennelio.duolabaoagent.adapter.CardAreaCityAdapter;
import com.rennelio.duolabaoagent.entity.ProductCenterVO;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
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

    private static void login() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await("login", login::isFinishing);
    }

    /** Lays the screen out so its lists build their rows. */
    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Taps the card product of the merchant in the product centre; returns the screen it starts. */
    private static Intent tapCard(String customerNum) throws Exception {
        ProductCenterActivity centre = open(ProductCenterActivity.class, null);
        ListView list = (ListView) centre.findViewById(R.id.shop_list);
        await("products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof ProductCenterVO.CustomerProductList
                    && customerNum.equals(((ProductCenterVO.CustomerProductList) item).customerNum)) {
                rows.getView(i, null, list).findViewById(R.id.select_product_rel_card).performClick();
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        throw new AssertionError("no product row for " + customerNum);
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("card", ".png");
        Files.write(file.toPath(), PNG);
        return file;
    }

    /** Picks a picture on the single-picture upload screen as the picker does and uploads it. */
    private static void upload(Intent uploadIntent) throws Exception {
        CardSinglePictureUploadActivity upload = open(CardSinglePictureUploadActivity.class, uploadIntent);
        EventBus.getDefault().post(new FileSelectedEvent(picture().getPath(), "0.07Kb"));
        upload.findViewById(R.id.btn_upload).performClick();
        await("picture upload", upload::isFinishing);
    }

    /** Taps row i of the selection screen's list. */
    private static void pick(Activity screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.list_data);
        list.performItemClick(null, i, i);
    }

    @Test
    public void basicInfoIsSavedAndOpensTheCardKinds() throws Exception {
        login();
        Intent intent = tapCard("C102");
        CardMembershipCardActivity basic = open(CardMembershipCardActivity.class, intent);
        View root = basic.getWindow().getDecorView();
        await("merchant", () -> texts(root).contains("上海便利生活超市有限公司"));

        ((EditText) basic.findViewById(R.id.card_rate)).setText("0.6");
        ((EditText) basic.findViewById(R.id.text_declare)).setText("周末九折");
        basic.findViewById(R.id.merchant_logo).performClick();
        upload(started(basic, CardSinglePictureUploadActivity.class));
        String uploaded = basic.getString(R.string.attach_uploaded);
        await("logo shown", () -> texts(basic.findViewById(R.id.merchant_logo)).contains(uploaded));

        basic.findViewById(R.id.merchants_industry).performClick();
        Intent industryIntent = started(basic, IndustrySelectActivity.class);
        IndustrySelectActivity industry = open(IndustrySelectActivity.class, industryIntent);
        pick(industry, 0);
        shadowOf(basic).receiveResult(industryIntent, shadowOf(industry).getResultCode(), shadowOf(industry).getResultIntent());

        basic.findViewById(R.id.merchants_site).performClick();
        Intent areaIntent = started(basic, CardAreaSelectActivity.class);
        CardAreaSelectActivity area = open(CardAreaSelectActivity.class, areaIntent);
        ListView areas = (ListView) area.findViewById(R.id.list_data);
        await("provinces", () -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
        pick(area, 0);
        await("cities", () -> areas.getAdapter() instanceof CardAreaCityAdapter);
        pick(area, 0);
        shadowOf(basic).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        basic.findViewById(R.id.apply_next).performClick();
        await("card kinds", () -> shadowOf(basic).peekNextStartedActivity() != null);
        Intent kinds = started(basic, CardsConfigureActivity.class);
        assertEquals("C102", kinds.getStringExtra("customerNum"));

        // Opened again, the screen shows what was saved.
        CardMembershipCardActivity again = open(CardMembershipCardActivity.class, intent);
        await("saved info", () -> "0.6".equals(((EditText) again.findViewById(R.id.card_rate)).getText().toString()));
        String shown = texts(again.getWindow().getDecorView());
        assertEquals("周末九折", ((EditText) again.findViewById(R.id.text_declare)).getText().toString());
        assertTrue(shown, shown.contains("美食") && shown.contains("上海-上海") && shown.contains(uploaded));
    }
}
