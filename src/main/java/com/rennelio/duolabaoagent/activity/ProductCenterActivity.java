/*
 * Shows an agent's merchants and their products in a pull-to-refresh list, filtered by product
 * type, progress status or a typed keyword. Every query calls presenter.loadProductCenter with the
 * user number, the three filter fields, pageNum and a page size of 10. The presenter answers
 * through showProduct, which either replaces the adapter or appends to it. The filters and pageNum
 * are shared state: each new query resets pageNum to 1, and refresh and load-more reuse the
 * current filters. Tapping a product opens a POS or card screen chosen by its status.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.ProductShopAdapter;
import com.rennelio.duolabaoagent.activity.view.ProductCenterView;
import com.rennelio.duolabaoagent.entity.ProductCenterVO;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One object receives widget clicks, the adapter's product-tap callbacks and the presenter's
 * results, so all three paths read and write the same filter and page fields.
 */
public class ProductCenterActivity extends BaseActivity implements View.OnClickListener, ProductShopAdapter.ProductClickListener, ProductCenterView {

    ImageView goBackIv;//返回按钮
    TextView titleText;//标题

    TextView selectTextView;//进度查询框
    ImageView selectImageView;//进度查询按钮
    EditText searchEdit;//搜索框
    LinearLayout searchLayout;
    TextView cancelText;//取消按钮
    RefreshListView shopListView;//下拉刷新list

    LinearLayout selectDialog;
    LinearLayout oneLevelSelectDialog;
    LinearLayout twoLevelSelectDialog;
    TextView oneLevelPosView;
    TextView oneLevelCardView;
    Button twoLevelAllBtn;
    Button twoLevelNoBtn;
    Button twoLevelAwaitBtn;
    Button twoLevelReadyBtn;
    Button rejectBtn;
    Button dredgeBtn;

    /**
     * Only the first adapter is built on this list, and it starts empty; later results build new
     * adapters or are appended through the adapter, not stored here.
     */
    List<ProductCenterVO.CustomerProductList> customerProductList;
    ProductShopAdapter adapter;
    ProductCenterPresenter presenter;
    /**
     * Page sent with the next request; it is set to 1 for any new query or pull-down refresh and
     * raised by one on load-more.
     */
    int pageNum = 1;

    /**
     * Null means no condition on that field. These three are kept between requests so refresh and
     * load-more page through the same query.
     */
    String searchKeyword = null;
    String productType = null;
    String declareStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center);

        //无侵入式状态栏
        getStatusBarHelper().apply();

        // Views must be looked up before the list, dialog and listeners use them, and loadProducts
        // runs last because it creates the presenter that the refresh listener and click handlers
        // call.
        findViews();
        initList();
        initListView();
        hideSelectDialog();
        bindClickListeners();
        loadProducts();
    }

    private void loadProducts() {
        // The presenter is created only here, so every other presenter call depends on this method
        // having run during onCreate.
        presenter = new UploadPresenter(this);
        pageNum = 1;
        // First page of 10 with no keyword, type or status, which asks for the full list.
        presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);//默认全部
    }

    private void initListView() {
        // The adapter starts on the empty list; showProduct builds a fresh adapter when a first
        // page arrives.
        adapter = new ProductShopAdapter(customerProductList, this);
        adapter.setListener(this);
        shopListView.setAdapter(adapter);
        //下拉刷新配置
        shopListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新，从第一页重新加载
                pageNum = 1;
                // Keeps the current keyword, type and status, so a refresh reloads page 1 of the
                // same query.
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                //重置一下头部
                shopListView.resetHeader();
                shopListView.setEnabled(true);
            }

            @Override
            public void onLoadMore() {
                //加载下一页
                pageNum++;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
            }
        });
    }

    private void initList() {
        customerProductList = new ArrayList<>();
    }

    private void bindClickListeners() {
        goBackIv.setOnClickListener(this);
        selectTextView.setOnClickListener(this);
        selectImageView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectDialog.setOnClickListener(this);
        oneLevelPosView.setOnClickListener(this);
        oneLevelCardView.setOnClickListener(this);
        twoLevelAllBtn.setOnClickListener(this);
        twoLevelNoBtn.setOnClickListener(this);
        twoLevelAwaitBtn.setOnClickListener(this);
        twoLevelReadyBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
        dredgeBtn.setOnClickListener(this);
    }

    private void hideSelectDialog() {
        // The drop-down starts hidden; toggleSelectDialog is what opens it.
        selectDialog.setVisibility(View.GONE);
    }

    private void findViews() {
        goBackIv = (ImageView) findViewById(R.id.go_back);
        titleText = (TextView) findViewById(R.id.title_center);
        selectTextView = (TextView) findViewById(R.id.s_text_select);
        selectImageView = (ImageView) findViewById(R.id.s_img_select);
        searchEdit = (EditText) findViewById(R.id.s_search);
        searchLayout = (LinearLayout) findViewById(R.id.s_search_l);
        cancelText = (TextView) findViewById(R.id.s_cancel);
        shopListView = (RefreshListView) findViewById(R.id.shop_list);
        selectDialog = (LinearLayout) findViewById(R.id.select_dialog);
        oneLevelSelectDialog = (LinearLayout) findViewById(R.id.one_level_select_dialog);
        twoLevelSelectDialog = (LinearLayout) findViewById(R.id.two_level_select_dialog);
        oneLevelPosView = (TextView) findViewById(R.id.one_level_pos);
        oneLevelCardView = (TextView) findViewById(R.id.one_level_card);
        twoLevelAllBtn = (Button) findViewById(R.id.two_level_all);
        twoLevelNoBtn = (Button) findViewById(R.id.two_level_no);
        twoLevelAwaitBtn = (Button) findViewById(R.id.two_level_await);
        twoLevelReadyBtn = (Button) findViewById(R.id.two_level_ready);
        rejectBtn = (Button) findViewById(R.id.two_level_reject);
        dredgeBtn = (Button) findViewById(R.id.two_level_dredge);

        /**
         * edittext软键盘回车键监听
         */
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键去掉软键盘
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The check allows only key-down, so one press of Enter starts one search
                    // rather than two.
                    searchProducts();//搜索商户
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // it after the search.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.go_back:
                // Back opens HomeActivity explicitly and finishes this screen instead of just
                // returning to whatever was below it.
                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.s_text_select:
            case R.id.s_img_select:
                toggleSelectDialog();
                break;
            // Only the text is cleared; searchKeyword keeps its value until the next search or
            // filter tap.
            case R.id.s_cancel:
                searchEdit.setText("");
                break;
            case R.id.select_dialog://点击隐藏select框
                // Tapping the area around the menus closes them and clears the first-level
                // highlight without changing any filter or reloading.
                selectDialog.setVisibility(View.GONE);
                oneLevelPosView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
                oneLevelCardView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
                break;
            case R.id.one_level_pos:
                // POS shows the all, await (INIT), ready (WAIT_CHECK), reject and dredge buttons
                // and hides the BEFOREOPEN button, highlighting "all". Only productType changes
                // here; nothing loads until a second-level button is tapped.
                oneLevelSelectDialog.setVisibility(View.VISIBLE);//一级菜单点击显示
                twoLevelSelectDialog.setVisibility(View.VISIBLE);//二级菜单点击显示
                twoLevelNoBtn.setVisibility(View.GONE);
                twoLevelAwaitBtn.setVisibility(View.VISIBLE);
                twoLevelReadyBtn.setVisibility(View.VISIBLE);
                oneLevelPosView.setBackground(getResources().getDrawable(R.drawable.level_selected));
                oneLevelCardView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
                twoLevelAllBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg_2));
                twoLevelNoBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                twoLevelAwaitBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                twoLevelReadyBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                rejectBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                dredgeBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                productType = "POS";//商户类型
                break;
            case R.id.one_level_card:
                // Mirrors the POS case: the BEFOREOPEN button is shown and highlighted, await and
                // ready are hidden, and productType becomes CARD without loading.
                oneLevelSelectDialog.setVisibility(View.VISIBLE);//一级菜单点击显示
                twoLevelSelectDialog.setVisibility(View.VISIBLE);//二级菜单点击显示
                twoLevelNoBtn.setVisibility(View.VISIBLE);
                twoLevelAwaitBtn.setVisibility(View.GONE);
                twoLevelReadyBtn.setVisibility(View.GONE);
                oneLevelPosView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
                oneLevelCardView.setBackground(getResources().getDrawable(R.drawable.level_selected));
                twoLevelAllBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                twoLevelNoBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg_2));
                twoLevelAwaitBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                twoLevelReadyBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                rejectBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                dredgeBtn.setBackground(getResources().getDrawable(R.drawable.product_center_two_select_bg));
                productType = "CARD";//商户类型
                break;
            case R.id.two_level_all:
                // Each second-level button sets declareStatus, drops the keyword, restarts at page
                // 1 and keeps the type picked above; for example POS then reject queries type POS
                // with status REJECT. Null status here means every status.
                declareStatus = null;//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                // The menu is open at this point, so the toggle closes it and resets the
                // first-level highlights.
                toggleSelectDialog();
                break;
            case R.id.two_level_no:
                declareStatus = "BEFOREOPEN";//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                toggleSelectDialog();
                break;
            case R.id.two_level_await:
                declareStatus = "INIT";//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                toggleSelectDialog();
                break;
            case R.id.two_level_ready:
                declareStatus = "WAIT_CHECK";//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                toggleSelectDialog();
                break;
            case R.id.two_level_reject:
                declareStatus = "REJECT";//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                toggleSelectDialog();
                break;
            case R.id.two_level_dredge:
                declareStatus = "NORMAL";//进度查询条件
                searchKeyword = null;
                pageNum = 1;
                presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
                toggleSelectDialog();
                break;
            default:
                break;
        }
    }

    private void searchProducts() {
        // Every space and newline is stripped, so "  ab c " becomes "abc"; a box left blank
        // becomes null, meaning no keyword.
        String keyword=searchEdit.getText().toString().replace(" ", "").replace("\n", "");
        searchKeyword = "".equals(keyword) ? null : keyword;//搜索关键字条件
        // A search drops the type and status picked in the drop-down, so it covers all products.
        productType = null;//商户类型
        declareStatus = null;//进度查询条件
        pageNum = 1;
        presenter.loadProductCenter(getUserNum(), searchKeyword, productType, declareStatus, pageNum, 10);
    }

    /**
     * 打开或关闭下拉菜单
     */
    private void toggleSelectDialog() {
        // Closing resets the first-level highlights. Opening shows only the first level; the
        // second level is INVISIBLE, keeping its space until a type is picked.
        if (selectDialog.getVisibility() == View.VISIBLE) {
            selectDialog.setVisibility(View.GONE);
            oneLevelPosView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
            oneLevelCardView.setBackground(getResources().getDrawable(R.drawable.level_no_selected));
        } else {
            selectDialog.setVisibility(View.VISIBLE);
            oneLevelSelectDialog.setVisibility(View.VISIBLE);//一级菜单点击显示
            twoLevelSelectDialog.setVisibility(View.INVISIBLE);//二级菜单点击 不显示
        }
    }

    @Override
    public void onPosSelected(ProductCenterVO.CustomerProductList.Products products, String customerNum) {
        // POS products open one screen whatever their status, which is passed along as
        // declare_status.
        Intent intent = new Intent(this, PosCustomerBaseInfoActivity.class);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("declare_status", products.customerProductStatus);
        startActivity(intent);
    }

    @Override
    public void onCardSelected(ProductCenterVO.CustomerProductList.Products products, String customerNum, String shopName) {
        // The shop name is saved before routing, so the card screens can read it from preferences
        // under CARD_SHOP_NAME.
        PrefsUtils.putString(this,"CARD_SHOP_NAME",shopName);
        Intent intent;

        // A switch on a null String throws NullPointerException, so null is mapped to "", which
        // falls through to the default error message.
        switch(products.customerProductStatus == null ? "" : products.customerProductStatus){

            // BEFOREOPEN, WAIT_CHECK and both error-reject statuses open the membership card
            // screen; NORMAL and RENEWALFEE_REJECT open store configuration; RENEWALFEE_CHECK
            // opens the store info display.
            case "BEFOREOPEN":
                intent = new Intent(this, CardMembershipCardActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "WAIT_CHECK":
                intent = new Intent(this, CardMembershipCardActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "INFO_ERR_REJECT":
                intent = new Intent(this, CardMembershipCardActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "PAY_ERR_REJECT":
                intent = new Intent(this, CardMembershipCardActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "NORMAL":
                intent = new Intent(this, CardConfigureStoreInfoActivity.class);//配置门店界面
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "RENEWALFEE_CHECK":
                intent = new Intent(this, CardShowStoreInfoActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "RENEWALFEE_REJECT":
                intent = new Intent(this, CardConfigureStoreInfoActivity.class);//配置门店界面
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("declare_status", products.customerProductStatus);
                startActivity(intent);
                break;
            case "NOTPASS":
                // NOTPASS opens nothing and only shows a message.
                showError("商户暂未报单成功，不允许开通储值卡！");
                break;
            default:
                showError("没有这个状态！");
                break;
        }
    }


    @Override
    public void showProduct(ProductCenterVO result, boolean isRefresh) {
        // The footer reset and re-enabling run for every response, even a null one, so the loading
        // state always ends.
        shopListView.resetFooter();
        shopListView.setEnabled(true);

        // A refresh builds a new adapter from the result's list, dropping the old rows; a later
        // page is appended to the current adapter. A null result leaves the list unchanged.
        if(isRefresh) {
            if( result != null){
                adapter = new ProductShopAdapter(result.customerProductList, this);
                adapter.setListener(this);
                shopListView.setAdapter(adapter);
            }
        } else {
            if(result != null){
                adapter.addProducts(result.customerProductList);
            }
        }

    }
}
