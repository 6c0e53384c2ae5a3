/*
 * Shows a paged list of shops for the section range passed in the launching Intent. Two sort tabs,
 * order count and order amount, each flip between ascending and descending. onCreate sends a first
 * request with descending order and page 1, then wires the tabs through bindSortTab and wires the
 * list's pull-to-refresh and load-more callbacks. loadShopList replaces the adapter rows and
 * loadMoreShops appends to them; both send four values in the order minSection, maxSection, sort
 * order, page number. The sort fields, sortToggle and pageNum are shared state read and written by
 * these callbacks.
 */
package com.rennelio.duolabaoagent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.ShopInfoAdapter;
import com.rennelio.duolabaoagent.bean.CardShopVO;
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

public class ShopInformationActivity extends BaseActivity2 {

    /**
     * Page used by onLoadMore. It is incremented before each load-more request, stepped back when
     * that page fails, and set back to 1 when a page-one reload arrives.
     */
    private int pageNum = 1;//页码

    //常量 key-value
    private final int defaultSortState = 0;
    /**
     * sortToggle alternates between defaultSortState (0) and ascSortState (1). One toggle is
     * shared by both tabs, so flipping one tab's arrow also changes the state the other tab sees
     * on its next toggle.
     */
    private final int ascSortState = 1;
    private int sortToggle = defaultSortState;//当前状态
    private final String ascOrder = "ASC";
    private final String descOrder = "DESC";
    /**
     * countTab and moneyTab hold the same values (1 and 2) as countTabId and moneyTabId below.
     * That is why bindSortTab can store a tab constant in selectedTab and compare it against the
     * id constants.
     */
    private final int countTab = 1;
    private final int moneyTab = 2;
    /**
     * Records which tab's order onLoadMore uses when it builds the next page request.
     */
    private int sortTab = countTab;

    private final String defaultOrder = descOrder;
    /**
     * countOrder and moneyOrder feed load-more requests, while countSortOrder and moneySortOrder
     * feed the reload on a tab tap. toggleSortArrow always writes all four to the same value.
     */
    private String countOrder = descOrder;
    private String moneyOrder = descOrder;

    private final int countTabId = 1;
    private final int moneyTabId = 2;
    private int selectedTab = countTabId;

    //控件
    private RelativeLayout countLayout;
    private RelativeLayout moneyLayout;
    TextView countLabel;
    TextView moneyLabel;
    ImageView countArrow;
    ImageView moneyArrow;
    RefreshListView shopListView;
    ShopInfoAdapter shopAdapter;

    String[] queryParams;
    String minSection, maxSection;
    String dateTime;

    /**
     * The first count-tab tap runs toggleSortArrow before reading countSortOrder. A tab tap that
     * comes before any toggle runs none, so it loads with the default DESC value.
     */
    String countSortOrder = descOrder;
    String moneySortOrder = descOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_order_information);

        // The launching Intent must carry extras holding minSection and maxSection. Every request
        // reuses these two strings.
        Bundle extras = getIntent().getExtras();
        minSection = extras.getString("minSection");
        maxSection = extras.getString("maxSection");
        dateTime = PrefsUtils.getString(this, "DLB20160308", "");


        // The initial request sorts by defaultOrder (DESC) on page 1. Pull-to-refresh reloads
        // queryParams, which each tab tap replaces with its own page-one request.
        queryParams = new String[]{minSection, maxSection, defaultOrder, "1"};
        // onSuccess writes to shopAdapter, which is assigned further down in onCreate. The
        // response must therefore be delivered after onCreate returns.
        loadShopList(queryParams);


        //注册排序选项卡事件
        countLayout = (RelativeLayout) findViewById(R.id.store_rl_count);
        countLabel = (TextView) findViewById(R.id.textview1);
        countArrow = (ImageView) findViewById(R.id.imageview1);
        bindSortTab(countLayout, countTab);
        //注册排序选项卡事件
        moneyLayout = (RelativeLayout) findViewById(R.id.store_rl_money);
        moneyLabel = (TextView) findViewById(R.id.textview2);
        moneyArrow = (ImageView) findViewById(R.id.imageview2);
        // The money arrow starts disabled. bindSortTab reads the other tab's arrow state to tell a
        // repeat tap on the active tab (toggle the order) from a switch of tabs (keep the order).
        moneyArrow.setEnabled(false);
        bindSortTab(moneyLayout, moneyTab);


        setDateText(dateTime);

        shopListView = (RefreshListView) findViewById(R.id.store_lv_dianpu);
        // The adapter starts empty. loadShopList fills it through setItems and loadMoreShops
        // extends it through addItems.
        shopAdapter = new ShopInfoAdapter(this, new ArrayList<>());
        shopListView.setAdapter(shopAdapter);
        shopListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays disabled while the delayed reload is pending and is re-enabled
                // inside the posted Runnable.
                shopListView.setEnabled(false);
                // The Handler binds to the looper of the thread that calls onRefresh. The Runnable
                // therefore runs there after the worker thread sleeps 300 ms.
                final Handler handler = new Handler();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //加载列表
                                    loadShopList(queryParams);
                                    // The header is reset as soon as the request is dispatched,
                                    // not when its response arrives.
                                    shopListView.resetHeader();
                                    shopListView.setEnabled(true);
                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                }.start();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is built, so the first load-more after the
                // initial page asks for page 2.
                pageNum++;
                String[] sortParams = null;
                // The order comes from the last tapped tab: countOrder for the count tab,
                // otherwise moneyOrder.
                if (sortTab == countTab) {
                    sortParams = new String[]{minSection, maxSection, countOrder, pageNum + ""};
                } else {
                    sortParams = new String[]{minSection, maxSection, moneyOrder, pageNum + ""};
                }
                loadMoreShops(sortParams);
                // The footer is reset right after dispatch, before the page arrives.
                shopListView.resetFooter();
            }
        });
    }

    private void setDateText(String dateTime) {
        TextView dateText = (TextView) findViewById(R.id.tv_sj);
        dateText.setText(dateTime);
    }

    /**
     * 商户列表
     *
     * @param queryParams {minSection, maxSection, sortStyle, pageNum}
     */
    public void loadShopList(final String[] queryParams) {
        DialogUtils.showLoading(this, null);
        // formatTemplate fills {0}..{3} by position from queryParams, and the same four values
        // also go into the signed params map. The array order {minSection, maxSection, order,
        // page} must therefore be kept.
        String url = HttpUtils.concat("https://agent.example",
                "/card/statistic/shop/info/list?minSection={0}&maxSection={1}&sortStyle={2}&pageNum={3}");
        url = HttpUtils.formatTemplate(url, queryParams);
        Map<String, String> params = new HashMap<>();
        params.put("minSection", queryParams[0]);
        params.put("maxSection", queryParams[1]);
        params.put("sortStyle", queryParams[2]);
        params.put("pageNum", queryParams[3]);
        // Every callback path dismisses the loading dialog shown at the start of the method.
        HttpUtils.postSigned(url, params, new ApiCallback<CardShopVO>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult apiResult = (ApiResult) response;
                if (apiResult.isSuccess()) {
                    CardShopVO shopVO = (CardShopVO) apiResult.getData();
                    // setItems replaces the current rows, so a reload after sorting restarts the
                    // list from the page returned.
                    shopAdapter.setItems(shopVO.shopInfoList); //  显示列表
                    pageNum = 1;
                    DialogUtils.dismissLoading();
                } else {
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(apiResult.getErrorMsg());
                }

            }

        });
    }

    public void loadMoreShops(String[] queryParams) {
        DialogUtils.showLoading(this, null);
        // Same endpoint and parameter layout as loadShopList; only the handling of a successful
        // response differs.
        String url = HttpUtils.concat("https://agent.example",
                "/card/statistic/shop/info/list?minSection={0}&maxSection={1}&sortStyle={2}&pageNum={3}");
        url = HttpUtils.formatTemplate(url, queryParams);
        Map<String, String> params = new HashMap<>();
        params.put("minSection", queryParams[0]);
        params.put("maxSection", queryParams[1]);
        params.put("sortStyle", queryParams[2]);
        params.put("pageNum", queryParams[3]);
        HttpUtils.postSigned(url, params, new ApiCallback<CardShopVO>() {
            @Override
            public void onError(Request request, Exception e) {
                pageNum--;
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult apiResult = (ApiResult) response;
                if (apiResult.isSuccess()) {
                    CardShopVO shopVO = (CardShopVO) apiResult.getData();
                    // addItems appends the new page below the rows already shown.
                    shopAdapter.addItems(shopVO.shopInfoList); //  显示列表
                    DialogUtils.dismissLoading();
                } else {
                    // A failed page steps the page back, as a network error in onError does, so
                    // the next load-more asks for the same page again.
                    pageNum--;//失败时退回页码
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(apiResult.getErrorMsg());
                }

            }

        });
    }

    /**
     * 响应排序tab的箭头动画
     *
     * @param iv  箭头
     * @param tab countTab|moneyTab常量
     */
    public void toggleSortArrow(ImageView iv, int tab) {
        // Both animations are rebuilt on each call. "Up" turns the arrow from 0 to -180 degrees
        // and "down" from -180 to -360, so two taps bring it back to its start orientation while
        // always turning the same way.
        final RotateAnimation animUp = createRotateAnimation(0f, -180f);//up
        final RotateAnimation animDown = createRotateAnimation(-180f, -360f);//down
        // From defaultSortState the tab switches to ascending; from ascSortState it switches back
        // to descending. Only the label of the tab passed in is rewritten.
        if (sortToggle == defaultSortState) {
            // clearAnimation drops the filled-after rotation of the previous run before the next
            // one starts.
            iv.clearAnimation();
            iv.startAnimation(animUp);
            if (tab == countTab) {
                countLabel.setText("订单笔数升序");
            } else {
                moneyLabel.setText("订单金额升序");
            }
            sortToggle = ascSortState;
            countSortOrder = ascOrder;
            moneySortOrder = ascOrder;
            countOrder = ascOrder;
            moneyOrder = ascOrder;
        } else if (sortToggle == ascSortState) {
            iv.clearAnimation();
            iv.startAnimation(animDown);
            if (tab == countTab) {
                countLabel.setText("订单笔数降序");
            } else {
                moneyLabel.setText("订单金额降序");
            }
            countSortOrder = descOrder;
            moneySortOrder = descOrder;
            countOrder = descOrder;
            moneyOrder = descOrder;
            sortToggle = defaultSortState;
        }
    }

    public void finishActivity(View view) {
        finish();
    }

    /**
     * 排序tab绑定点击事件
     *
     * @param layout 选项卡
     * @param tab    countTab|moneyTab常量
     */
    public void bindSortTab(final RelativeLayout layout, final int tab) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped tab gets the storein drawable, and the other tab's background is
                // reset to opaque white.
                layout.setBackground(getResources().getDrawable(R.drawable.storein));
                selectedTab = tab;
                if (selectedTab == countTabId) {
                    sortTab = countTab;
                    moneyLayout.setBackgroundColor(Color.WHITE);
                    countArrow.setEnabled(true);
                    countLabel.setEnabled(true);
                    // The money arrow is disabled whenever the count tab was the last one handled.
                    // This branch therefore toggles on a repeat tap of the count tab, or on the
                    // first tap since the money arrow starts disabled. Switching from money to
                    // count keeps the existing order.
                    if (!moneyArrow.isEnabled()) {
                        toggleSortArrow(countArrow, countTab);
                    }
                    //重新加载
                    String[] sortParams = new String[]{minSection, maxSection, countSortOrder, "1"};
                    // Each tab tap reloads page 1 with the tab's current order; loadShopList resets
                    // pageNum when it arrives, and a refresh repeats this request.
                    queryParams = sortParams;
                    loadShopList(sortParams);

                    // Disabling the other tab's arrow and label after the load marks this tab as
                    // the active one for the next tap.
                    moneyArrow.setEnabled(false);
                    moneyLabel.setEnabled(false);
                } else if (selectedTab == moneyTabId) {
                    sortTab = moneyTab;
                    countLayout.setBackgroundColor(Color.WHITE);
                    moneyArrow.setEnabled(true);
                    moneyLabel.setEnabled(true);
                    // Mirrors the count branch: the order toggles only when the money tab is
                    // tapped again while it is already active.
                    if (!countArrow.isEnabled()) {
                        toggleSortArrow(moneyArrow, moneyTab);
                    }
                    //重新加载
                    String[] sortParams = new String[]{minSection, maxSection, moneySortOrder, "1"};
                    queryParams = sortParams;
                    loadShopList(sortParams);

                    countArrow.setEnabled(false);
                    countLabel.setEnabled(false);
                }
            }
        });
    }

    /**
     * The rotation pivots on the view's own center (0.5, 0.5 relative to self). setFillAfter keeps
     * the final angle after the 300 ms run, so the arrow stays turned.
     */
    private RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(300);
        return anim;
    }
}
