/*
 * Shows a paged, sortable list of customer order statistics for a min/max section range passed in
 * the launching intent. onCreate loads page one sorted by count in descending order, then wires
 * two header tabs (count and amount) and a pull-to-refresh list. Every request goes through
 * loadData, which replaces the adapter's rows, or loadNextPage, which appends them. Tab taps and
 * toggleSortOrder share mutable state: the selected tab, each tab's sort state and order strings,
 * and the icons' enabled flags, which mark the active tab. Query arguments travel as a
 * six-element String array whose positions map to fixed request parameters.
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

public class CardOrderInformationActivity extends BaseActivity2 {

    RefreshListView listView;
    private RelativeLayout amountRow,countRow;
    CustomerInfoAdapter adapter;

    /**
     * 页码
     */
    private int pageNum = 1;
    /**
     * Each tab's sort state flips between these two values on every toggleSortOrder call for that
     * tab; the other tab keeps its own.
     */
    private final int STATE_INITIAL = 0;
    private final int STATE_SORTED = 1;
    private int countState = STATE_INITIAL, amountState = STATE_INITIAL;

    //加载数据把查询参数放在一起，只需更改采用的排序方式即可
    String[] queryParams;
    // The query date saved under the DLB20160308 preference
    String dateTime;
    /**
     * Both section bounds come from the intent extras and are sent unchanged with every request.
     */
    String minSection;
    String maxSection;

    /**
     * These are sent as the sortStyle parameter; countOrder, amountOrder, countSortOrder and
     * amountSortOrder each hold one of them.
     */
    private final String ORDER_ASC = "ASC";
    private final String ORDER_DESC = "DESC";

    private final String SORT_BY_COUNT = "COUNT";
    private final String SORT_BY_AMOUNT = "AMOUNT";

    /**
     * selectedTab holds one of these and decides which order and sort type onLoadMore uses for the
     * next page.
     */
    private final int TAB_COUNT = 1;
    private final int TAB_AMOUNT = 2;

    //默认选择第一个Tab
    private int selectedTab = TAB_COUNT;

    //默认采用降序方式
    private final String DEFAULT_ORDER = ORDER_DESC;
    /**
     * These are read when building refresh and load-more requests; toggleSortOrder always sets
     * them to the same value as countSortOrder and amountSortOrder.
     */
    private String countOrder = DEFAULT_ORDER;
    private String amountOrder = DEFAULT_ORDER;

    /**
     * The CLICK values are passed to toggleSortOrder only to pick which label text changes;
     * bindTabClick compares clickedTab against them.
     */
    private final int CLICK_COUNT = 1;
    private final int CLICK_AMOUNT = 2;

    private int clickedTab = CLICK_COUNT;

    ImageView countIcon,amountIcon;
    TextView countLabel,amountLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The title bar is turned off before super.onCreate and setContentView because Android
        // rejects window feature requests once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_order_information);

        // The extras are read without a null check, so the launching intent must carry minSection
        // and maxSection.
        Bundle bundle = getIntent().getExtras();
        minSection = bundle.getString("minSection");
        maxSection = bundle.getString("maxSection");

        dateTime = PrefsUtils.getString(this, "DLB20160308", "");
        // Positions are fixed: 0 is sent as dateTime, 1 and 2 as the section bounds, 3 as
        // sortStyle, 4 as sortType and 5 as pageNum. Refresh and tab taps build their own
        // page-one query for the selected tab and its order.
        queryParams = new String[]{dateTime, minSection,maxSection,DEFAULT_ORDER, SORT_BY_COUNT, pageNum + ""};
        loadData(queryParams);

        countRow = (RelativeLayout) findViewById(R.id.store_rl_count);
        countLabel= (TextView) findViewById(R.id.textview1);
        countIcon = (ImageView) findViewById(R.id.imageview1);

        // An icon's enabled flag marks the active tab: count starts enabled and amount disabled,
        // and bindTabClick reads the other icon's flag to tell a repeat tap from a tab switch.
        bindTabClick(countRow, TAB_COUNT);
        amountRow = (RelativeLayout) findViewById(R.id.store_rl_money);
        amountLabel = (TextView) findViewById(R.id.textview2);
        amountIcon = (ImageView) findViewById(R.id.imageview2);
        // 初始状态金额箭头不可用
        amountIcon.setEnabled(false);
        bindTabClick(amountRow, TAB_AMOUNT);


        setDateText(dateTime);

        listView = (RefreshListView) findViewById(R.id.store_lv_dianpu);
        //创建适配器
        adapter = new CustomerInfoAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        // On refresh, a worker thread waits 300 ms and then posts back through a Handler bound to
        // the thread that called onRefresh, so loadData and the view calls run there rather than
        // on the worker.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays disabled until the posted runnable has reloaded data and reset
                // the header, which blocks further gestures during the delay.
                listView.setEnabled(false);
                final Handler handler = new Handler();
                Thread mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(300);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pageNum = 1;
                                    loadData(selectedTabQuery());
                                    listView.resetHeader();
                                    listView.setEnabled(true);
                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                };
                mThread.start();
            }

            @Override
            public void onLoadMore() {
                // pageNum is incremented before the request, so the first load-more asks for page
                // 2. loadNextPage steps it back when that page fails, so it is asked for again.
                pageNum++;
                loadNextPage(selectedTabQuery());
                // The footer is reset right after the request is sent, not when the response
                // arrives.
                listView.resetFooter();

            }
        });
    }


    /**
     * 设置顶部显示的文本
     *
     * @param content
     */
    private void setDateText(String content) {
        ((TextView) findViewById(R.id.tv_sj)).setText(content);
    }
    /**
     * 获取网络数据
     */
    public void loadData(final String[] arr) {
        // The loading dialog is dismissed in the error callback and after a result, successful or
        // not, has been handled.
        DialogUtils.showLoading(this, null);
        // The six placeholders {0} to {5} follow arr's positions, and the same six values are also
        // put in the params map under the matching query names.
        String url = HttpUtils.concat("https://agent.service.example", "/card/statistic/customer/order/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNum={5}");

        url = HttpUtils.formatTemplate(url, arr);
        Map<String,String> params=new HashMap<>();
        params.put("dateTime",arr[0]);
        params.put("minSection",arr[1]);
        params.put("maxSection",arr[2]);
        params.put("sortStyle",arr[3]);
        params.put("sortType",arr[4]);
        params.put("pageNum",arr[5]);
        HttpUtils.postSigned(url,params, new ApiCallback<CustomerInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult result = (ApiResult) o;
                // Only a successful result touches the list; a result with no data object leaves
                // the current rows unchanged.
                if(result.isSuccess()){
                    CustomerInfo info = (CustomerInfo) result.getData();
                    if (info == null) {
                        DialogUtils.dismissLoading();
                        return;
                    }
                    // setCustomers replaces the rows, so a tab switch or a refresh shows only the
                    // first page of the new query.
                    adapter.setCustomers(info.customerInfoList);
                    DialogUtils.dismissLoading();
                } else {
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(result.getErrorMsg());
                }
            }
        });
    }


    /**
     * Sends the same request as loadData but appends the returned rows; only onLoadMore calls it.
     */
    public void loadNextPage(String[] arr) {
        DialogUtils.showLoading(this, null);
        String url = HttpUtils.concat("https://agent.service.example", "/card/statistic/customer/order/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNum={5}");
        url = HttpUtils.formatTemplate(url, arr);

        Map<String,String> params=new HashMap<>();
        params.put("dateTime",arr[0]);
        params.put("minSection",arr[1]);
        params.put("maxSection",arr[2]);
        params.put("sortStyle",arr[3]);
        params.put("sortType",arr[4]);
        params.put("pageNum",arr[5]);
        HttpUtils.postSigned(url,params, new ApiCallback<CustomerInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                pageNum--;
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult result = (ApiResult) o;
                // If pageNum is 3 and that request is not a success, pageNum goes back to 2, so
                // the next load-more requests page 3 again.
                if(result.isSuccess()){
                    CustomerInfo info = (CustomerInfo) result.getData();
                    if (info == null) {
                        DialogUtils.dismissLoading();
                        return;
                    }
                    adapter.appendCustomers(info.customerInfoList);
                    DialogUtils.dismissLoading();
                }else{
                    //页码退回上一页
                    pageNum--;
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(result.getErrorMsg());
                }

            }
        });
    }

    /**
     * Flips the two-state sort of the tab that type names. From STATE_INITIAL the arrow turns
     * from 0 to -180 degrees and the label becomes ascending. From STATE_SORTED it turns from -180
     * to -360, ending where it started, and the label becomes descending. That tab's two order
     * fields get the new direction, so its reloads and load-more agree afterwards; the other tab
     * keeps its own.
     */
    public void toggleSortOrder(ImageView arrow, int type) {
        RotateAnimation upRotation = createRotation(0, -180);
        RotateAnimation downRotation = createRotation(-180, -360);
        int sortState = type == CLICK_COUNT ? countState : amountState;

        if (sortState == STATE_INITIAL) {
            // clearAnimation drops the previous fill-after pose before the new rotation starts
            // from its own fromDegrees.
            arrow.clearAnimation();
            arrow.startAnimation(upRotation);

            if (type == CLICK_COUNT) {
                countLabel.setText("订单笔数升序");
                countState = STATE_SORTED;
                countSortOrder=ORDER_ASC;
                countOrder = ORDER_ASC;
            } else {
                amountLabel.setText("订单金额升序");
                amountState = STATE_SORTED;
                amountSortOrder=ORDER_ASC;
                amountOrder = ORDER_ASC;
            }

        } else if (sortState == STATE_SORTED) {
            arrow.clearAnimation();
            arrow.startAnimation(downRotation);

            if(type==CLICK_COUNT) {
                countLabel.setText("订单笔数降序");
                countSortOrder=ORDER_DESC;
                countOrder = ORDER_DESC;
                countState = STATE_INITIAL;
            } else {
                amountLabel.setText("订单金额降序");
                amountSortOrder=ORDER_DESC;
                amountOrder = ORDER_DESC;
                amountState = STATE_INITIAL;
            }
        }

    }

    //航行键
    public void finishActivity(View v){
        // Takes a View so it matches the click-handler signature; it only closes the screen.
        finish();
    }

    /**
     * The query for page pageNum of the selected tab in its order. For example, on the count tab
     * with countOrder "ASC" and page 2 it sends dateTime, min, max, "ASC", "COUNT", "2".
     */
    private String[] selectedTabQuery() {
        return selectedTab == TAB_COUNT
                ? new String[]{dateTime, minSection,maxSection, countOrder, SORT_BY_COUNT, pageNum + ""}
                : new String[]{dateTime, minSection,maxSection, amountOrder, SORT_BY_AMOUNT, pageNum + ""};
    }

    /**
     * table点击事件
     * @param tabLayout 当前行
     * @param clickedTab 点击行的编号
     */
    public void bindTabClick(final RelativeLayout tabLayout, final int clickedTab) {
        // Tapping the already active tab (the other icon is disabled) flips its sort order;
        // tapping the other tab only switches to it. At start, a tap on count finds amount
        // disabled, toggles to ASC and reloads by count ascending. A later tap on amount finds
        // count enabled, so it reloads with amountSortOrder, still the default DESC.
        tabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.storein));
                // The field is overwritten with this row's number and then read back to choose the
                // branch.
                CardOrderInformationActivity.this.clickedTab = clickedTab;
                pageNum = 1;
                if (CardOrderInformationActivity.this.clickedTab == CLICK_COUNT) {
                    selectedTab = TAB_COUNT;
                    amountRow.setBackgroundColor(Color.WHITE);
//                    到这判断对应的tab是否有箭头
                    countIcon.setEnabled(true);
                    countLabel.setEnabled(true);


                    if (!amountIcon.isEnabled()) {
                        toggleSortOrder(countIcon, CLICK_COUNT);
                    }
                    // Tab reloads always request page "1" and go through loadData, which replaces
                    // the list.
                    String[] params=new String[]{dateTime,minSection,maxSection,countSortOrder,SORT_BY_COUNT,"1"};
                    loadData(params);
                    // Disabling the other tab's icon after the request marks this tab as the
                    // active one for the next tap.
                    amountIcon.setEnabled(false);
                    amountLabel.setEnabled(false);
                } else if (CardOrderInformationActivity.this.clickedTab == CLICK_AMOUNT) {
                    selectedTab = TAB_AMOUNT;
                    countRow.setBackgroundColor(Color.WHITE);
                    amountIcon.setEnabled(true);
                    amountLabel.setEnabled(true);

                    if (!countIcon.isEnabled()) {
                        toggleSortOrder(amountIcon, CLICK_AMOUNT);
                    }
                    String[] params=new String[]{dateTime,minSection,maxSection,amountSortOrder,SORT_BY_AMOUNT,"1"};
                    loadData(params);
                    countIcon.setEnabled(false);
                    countLabel.setEnabled(false);
                }
            }
        });

    }
    /**
     * These are the starting values read by the tab handlers; the first toggleSortOrder call for
     * a tab overwrites its own.
     */
    String countSortOrder=ORDER_DESC;
    String amountSortOrder=ORDER_DESC;
    /**
     *  @param fromDegrees 开始角度
     *  @param toDegrees 结束角度
     */
    private RotateAnimation createRotation(float fromDegrees, float toDegrees) {
        // The rotation pivots on the view's centre, and fill-after keeps the arrow at toDegrees
        // once the 300 ms animation ends.
        RotateAnimation rotation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setFillAfter(true);
        rotation.setDuration(300);
        return rotation;
    }
}
