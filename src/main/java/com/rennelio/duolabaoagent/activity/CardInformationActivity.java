/*
 * Shows a paged list of customer card statistics for one date and section range, sorted by order
 * count or order amount, ascending or descending. onCreate reads the range and query type from the
 * intent and the date from preferences, then requests page 1 of the count tab in descending order.
 * Tab clicks, pull-to-refresh and load-more each build a seven-value query array that
 * loadCustomerInfo or appendCustomerInfo send as a signed POST. loadCustomerInfo replaces the rows
 * and appendCustomerInfo adds to them. The shared fields pageNum, currentTab and the per-tab sort
 * fields decide which page and order each request asks for.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.CustomerInfoAdapter;
import com.rennelio.duolabaoagent.bean.CustomerInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.RefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardInformationActivity extends BaseActivity2 {
    RefreshListView listView;
    private RelativeLayout countTab, amountTab;
    CustomerInfoAdapter adapter;
    TextView countLabel, amountLabel;
    ImageView countArrow, amountArrow;

    /**
     * One-based page number shared by every request. Refresh and tab clicks reset it to 1,
     * load-more raises it, and appendCustomerInfo lowers it again when that page fails.
     */
    private int pageNum = 1;
    private final int sortNone = 0;
    private final int sortAsc = 1;
    /**
     * Each tab's own state, toggled between sortNone and sortAsc by updateSortArrow on that tab;
     * sortNone is also the state after a descending sort has been applied.
     */
    private int countSortState = sortNone, amountSortState = sortNone;

    private final String SORT_ASC = "ASC";
    private final String SORT_DESC = "DESC";
    private final String SORT_COUNT = "COUNT";
    private final String SORT_AMOUNT = "AMOUNT";

    private final int TAB_COUNT = 1;
    private final int TAB_AMOUNT = 2;

    /**
     * Picks which tab's query refresh and load-more build. Only tab clicks change it, so it starts
     * on the count tab, matching the first load.
     */
    private int currentTab = TAB_COUNT;

    private final String defaultSort = SORT_DESC;

    private String countSort = defaultSort;
    private String amountSort = defaultSort;

    private final int TAB_COUNT_ID = 1;
    private final int TAB_AMOUNT_ID = 2;
    /**
     * Id of the last clicked tab. It is compared with TAB_COUNT and TAB_AMOUNT, which hold the
     * same values as the _ID constants.
     */
    private int selectedTab = TAB_COUNT_ID;

    private String queryType;
    /**
     * Sent by tab clicks, whereas first load, refresh and load-more send countSort and amountSort.
     * Both pairs start descending and are set together in updateSortArrow.
     */
    String countSortOrder = SORT_DESC;
    String amountSortOrder = SORT_DESC;
    String minSection;
    String maxSection;
    String dateTime;
    /**
     * Used only for the first request in onCreate.
     */
    String[] queryParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_order_information);

        Intent intent = getIntent();
        queryType = intent.getStringExtra("QUERY_TYPE");

        Bundle bundle = intent.getExtras();
        // minSection and maxSection pass unchanged into slots 1 and 2 of every query.
        minSection = bundle.getString("minSection");

        maxSection = bundle.getString("maxSection");

        // The date comes from preferences, not the intent, and falls back to the empty string. It
        // is also shown as the title text through setDateText.
        dateTime = PrefsUtils.getString(CardInformationActivity.this, "DLB20160308", "");

        // Slots are date, min, max, sort style, sort type, page, query type. countSort starts as
        // DESC, so the first request is page 1 of the count tab, descending.
        queryParams = new String[]{dateTime, minSection, maxSection, countSort, SORT_COUNT, String.valueOf(pageNum), queryType};
        loadCustomerInfo(queryParams);

        countTab = (RelativeLayout) findViewById(R.id.store_rl_count);
        countLabel = (TextView) findViewById(R.id.textview1);
        countArrow = (ImageView) findViewById(R.id.imageview1);
        bindTabClick(countTab, TAB_COUNT);

        amountTab = (RelativeLayout) findViewById(R.id.store_rl_money);
        amountLabel = (TextView) findViewById(R.id.textview2);
        amountArrow = (ImageView) findViewById(R.id.imageview2);
        // Whether an arrow is enabled marks the active tab. bindTabClick reads the other tab's
        // arrow to tell a repeat click from a tab switch. The amount arrow therefore starts
        // disabled, so the first tap on the count tab toggles it.
        amountArrow.setEnabled(false);
        bindTabClick(amountTab, TAB_AMOUNT);

        setDateText(dateTime);

        listView = (RefreshListView) findViewById(R.id.store_lv_dianpu);

        adapter = new CustomerInfoAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays disabled during the pause. The Handler is bound to the thread
                // calling onRefresh, so the posted reload runs on that thread's looper.
                listView.setEnabled(false);
                final Handler handler = new Handler();
                new Thread() {
                    public void run() {
                        try {
                            // If the sleep is interrupted, the empty catch posts nothing and no
                            // reload is issued.
                            Thread.sleep(300);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    pageNum = 1;
                                    // Reloads page 1 of the shown tab in its current order.
                                    loadCustomerInfo(currentTabQuery());
                                    listView.resetHeader();
                                    listView.setEnabled(true);
                                }
                            });
                        } catch (InterruptedException e) {

                        }
                    }
                }.start();
            }

            @Override
            public void onLoadMore() {
                // The page is bumped before the request; appendCustomerInfo steps it back when
                // that page fails, so the next load-more asks for it again.
                pageNum++;
                appendCustomerInfo(currentTabQuery());
                // The footer is reset right after the request is issued, not when its reply
                // arrives.
                listView.resetFooter();
            }
        });
    }

    private void setDateText(String dateTime) {
        TextView tv_sj = (TextView) this.findViewById(R.id.tv_sj);
        tv_sj.setText(dateTime);
    }

    /** The query for page pageNum of the shown tab in its order, as refresh and load-more send it. */
    private String[] currentTabQuery() {
        // For example, on the amount tab after one ascending toggle with pageNum 3, this gives
        // {date, min, max, "ASC", "AMOUNT", "3", queryType}.
        return currentTab == TAB_COUNT
                ? new String[]{dateTime, minSection, maxSection, countSort, SORT_COUNT, String.valueOf(pageNum), queryType}
                : new String[]{dateTime, minSection, maxSection, amountSort, SORT_AMOUNT, String.valueOf(pageNum), queryType};
    }

    /**
     * Fills placeholders {0} to {6} of the URL template in array order and sends the same seven
     * values as named fields. On success it replaces the adapter's rows, and every outcome
     * dismisses the loading dialog.
     */
    public void loadCustomerInfo(final String[] params) {
        DialogUtils.showLoading(this, null);

        String url = HttpUtils.concat("https://service.example", "/card/statistic/customer/info/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNum={5}&queryType={6}");
        url = HttpUtils.formatTemplate(url, params);

        Map<String, String> map = new HashMap<>();
        map.put("dateTime", params[0]);
        map.put("minSection", params[1]);
        map.put("maxSection", params[2]);
        // Slot 3 carries the direction (ASC or DESC) and slot 4 the field (COUNT or AMOUNT), in
        // the order every caller builds its array.
        map.put("sortStyle", params[3]);
        map.put("sortType", params[4]);
        map.put("pageNum", params[5]);
        map.put("queryType", params[6]);

        HttpUtils.postSigned(url, map, new ApiCallback<CustomerInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult apiResult = (ApiResult) o;
                if (apiResult.isSuccess()) {
                    CustomerInfo customerInfo = (CustomerInfo) apiResult.getData();
                    // A successful reply with no data leaves the current rows in place and shows
                    // no message.
                    if (customerInfo == null) {
                        DialogUtils.dismissLoading();
                        return;
                    }

                    // Replacing rather than appending means refresh and tab clicks show only the
                    // new page 1.
                    adapter.setCustomers(customerInfo.customerInfoList);
                    DialogUtils.dismissLoading();
                } else {
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(apiResult.getErrorMsg());
                }
            }
        });
    }


    /**
     * Same request as loadCustomerInfo, but adds the rows to the end. Both failure paths undo the
     * pageNum bump made by onLoadMore.
     */
    public void appendCustomerInfo(final String[] params) {
        DialogUtils.showLoading(this, null);

        String url = HttpUtils.concat("https://service.example", "/card/statistic/customer/info/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNum={5}&queryType={6}");
        url = HttpUtils.formatTemplate(url, params);

        Map<String, String> map = new HashMap<>();
        map.put("dateTime", params[0]);
        map.put("minSection", params[1]);
        map.put("maxSection", params[2]);
        map.put("sortStyle", params[3]);
        map.put("sortType", params[4]);
        map.put("pageNum", params[5]);
        map.put("queryType", params[6]);

        HttpUtils.postSigned(url, map, new ApiCallback<CustomerInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error steps the page back as well, so a retry asks for the same page.
                pageNum--;
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult apiResult = (ApiResult) o;
                if (apiResult.isSuccess()) {
                    CustomerInfo customerInfo = (CustomerInfo) apiResult.getData();
                    // A successful reply with no data keeps pageNum advanced, so the next
                    // load-more asks for the page after it.
                    if (customerInfo == null) {
                        DialogUtils.dismissLoading();
                        return;
                    }

                    adapter.appendCustomers(customerInfo.customerInfoList);
                    DialogUtils.dismissLoading();
                } else {
                    // Steps paging back so the next load-more asks for the failed page again.
                    pageNum--;
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(apiResult.getErrorMsg());
                }
            }
        });
    }

    /**
     * Two-state toggle of the given tab alone. From sortNone it rotates the arrow 0 to -180 and
     * sorts ascending; from sortAsc it rotates -180 to -360 and sorts descending. Only that tab's
     * state, label and two order fields change.
     */
    public void updateSortArrow(ImageView sortArrow, int index) {
        // Both animations are built on every call, but only the one for the current state is
        // started.
        RotateAnimation fromUpToDown = createRotateAnimation(0, -180);
        RotateAnimation fromDownToUp = createRotateAnimation(-180, -360);
        // The state comes from index, so sortArrow must be the arrow of the same tab.
        int sortState = index == TAB_COUNT ? countSortState : amountSortState;

        if (sortState == sortNone) {
            sortArrow.clearAnimation();
            sortArrow.startAnimation(fromUpToDown);
            if (index == TAB_COUNT) {
                countLabel.setText("订单笔数升序");
                countSortState = sortAsc;
                countSortOrder = SORT_ASC;
                countSort = SORT_ASC;
            } else {
                amountLabel.setText("订单金额升序");
                amountSortState = sortAsc;
                amountSortOrder = SORT_ASC;
                amountSort = SORT_ASC;
            }
        } else if (sortState == sortAsc) {
            sortArrow.clearAnimation();
            sortArrow.startAnimation(fromDownToUp);
            if (index == TAB_COUNT) {
                countLabel.setText("订单笔数降序");
                countSortOrder = SORT_DESC;
                countSort = SORT_DESC;
                countSortState = sortNone;
            } else {
                amountLabel.setText("订单金额降序");
                amountSortOrder = SORT_DESC;
                amountSort = SORT_DESC;
                amountSortState = sortNone;
            }
        }
    }

    public void finishActivity(View view) {
        finish();
    }

    /**
     * Wires a tab so that a click makes it current, reloads page 1 and, on a repeat click of the
     * already active tab, first toggles its sort order.
     */
    public void bindTabClick(final RelativeLayout tabView, final int id) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tab gets the highlighted drawable, and the other tab's background is
                // set to white in the branch below.
                tabView.setBackground(getResources().getDrawable(R.drawable.storein));

                selectedTab = id;
                // 切换标签后从第一页重新加载
                pageNum = 1;

                if (selectedTab == TAB_COUNT) {
                    currentTab = TAB_COUNT;
                    amountTab.setBackgroundColor(Color.WHITE);
                    countArrow.setEnabled(true);
                    countLabel.setEnabled(true);

                    // The amount arrow is disabled only while count is active, so this toggles on
                    // a repeat click alone. From the start: tap count gives ascending, tap again
                    // gives descending, and tapping amount loads amount descending with no toggle.
                    if (!amountArrow.isEnabled()) {
                        updateSortArrow(countArrow, TAB_COUNT);
                    }

                    // The literal "1" matches the pageNum reset above. countSortOrder has just
                    // been updated by any toggle.
                    String[] params = new String[]{dateTime, minSection, maxSection, countSortOrder, SORT_COUNT, "1", queryType};
                    loadCustomerInfo(params);

                    // Disabling the other tab's arrow afterwards records this tab as active for
                    // the next click.
                    amountArrow.setEnabled(false);
                    amountLabel.setEnabled(false);
                } else if (selectedTab == TAB_AMOUNT) {
                    currentTab = TAB_AMOUNT;
                    countTab.setBackgroundColor(Color.WHITE);
                    amountArrow.setEnabled(true);
                    amountLabel.setEnabled(true);

                    // Mirrors the count branch: the amount tab toggles only if it was already
                    // active.
                    if (!countArrow.isEnabled()) {
                        updateSortArrow(amountArrow, TAB_AMOUNT);
                    }

                    String[] params = new String[]{dateTime, minSection, maxSection, amountSortOrder, SORT_AMOUNT, "1", queryType};
                    loadCustomerInfo(params);

                    countArrow.setEnabled(false);
                    countLabel.setEnabled(false);
                }
            }
        });
    }

    /**
     * 生成一个旋转动画
     */
    private RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees) {
        // Pivots on the view's centre. setFillAfter keeps the final angle, so the arrow stays
        // flipped after the 300 ms run.
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        return rotate;
    }
}
