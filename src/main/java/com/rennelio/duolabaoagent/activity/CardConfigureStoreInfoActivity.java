/*
 * Shows a customer's shops in a list with a footer "next" button and moves the card application
 * forward along a path set by the declare_status extra. NORMAL, RENEWALFEE_CHECK and
 * RENEWALFEE_REJECT load shop details; on next, the edited shop entries are validated and sent
 * through updateShopStatus. Any other status loads shop info, and next passes the shops on to
 * CardShowStoreInfoActivity. The presenter answers through showShopsInfo and stopRefresh, and
 * stopRefresh opens CardFeeBasedActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.ShopsInfoView;
import com.rennelio.duolabaoagent.adapter.ShopRecyclerAdapter;
import com.rennelio.duolabaoagent.bean.ShopVO;
import com.rennelio.duolabaoagent.bean.ShopsInfo;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardConfigureStoreInfoActivity extends BaseActivity implements View.OnClickListener, ShopsInfoView {
    CardContract presenter;
    XRecyclerView storeList;
    Button nextButton;
    ShopRecyclerAdapter storeAdapter;
    String customerNum;
    String declareStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_configure_store_info);
        // initData must run first: the adapter built in initViews takes declareStatus, and
        // initViews starts the presenter load that needs customerNum.
        initData();
        initTitleBar();
        initViews();
    }

    private void initData() {
        presenter = new CardPresenter(this);
        Intent intent = getIntent();
        customerNum = intent.getStringExtra("customerNum");
        declareStatus = intent.getStringExtra("declare_status");
    }

    private void initViews() {
        storeList = (XRecyclerView) findViewById(R.id.list_store);
        // The adapter starts with an empty list, is filled later by showShopsInfo, and also
        // receives declareStatus.
        storeAdapter = new ShopRecyclerAdapter(CardConfigureStoreInfoActivity.this, new ArrayList<>(),0,declareStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        storeList.setLayoutManager(layoutManager);
        // 关闭下拉刷新
        storeList.setPullRefreshEnabled(false);
        storeList.setAdapter(storeAdapter);
        View footButton = getLayoutInflater().inflate(R.layout.foot_button, null);
        nextButton = (Button) footButton.findViewById(R.id.button_rate);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        storeList.addFootView(footButton);
        //切换状态 查询状态
        if ("NORMAL".equals(declareStatus) || "RENEWALFEE_CHECK".equals(declareStatus) || "RENEWALFEE_REJECT".equals(declareStatus)) {
            presenter.loadShopDetail(customerNum);
        } else {
            presenter.loadShopInfo(customerNum);
        }
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text_center);
        title.setText("配置店铺信息");
    }

    @Override
    public void onClick(View view) {
        //切换状态 保存信息
        if ("NORMAL".equals(declareStatus) || "RENEWALFEE_CHECK".equals(declareStatus) || "RENEWALFEE_REJECT".equals(declareStatus)) {
            // An empty list is refused before validation, because validateShops returns 0 for an
            // empty list.
            if (storeAdapter.getShopVOs().size() > 0) {
                // validateShops may run twice here. Code 1 stops with a prompt to complete the
                // shop details, code 2 with a prompt for the opening duration. Only 0 reaches
                // updateShopStatus.
                if (validateShops(storeAdapter.getShopVOs()) == 1) {
                    showError("请完善信息！");
                } else if (validateShops(storeAdapter.getShopVOs()) == 2) {
                    showError("请输入开通时长！");
                } else {
                    presenter.updateShopStatus(customerNum, new Gson().toJson(storeAdapter.getShopVOs()));
                }
            } else {
                showError("至少开通一个店铺！");
            }
        } else {
            // Outside the three statuses nothing is validated. The adapter's shops go on as a
            // Serializable extra, together with customerNum and declare_status.
            List<ShopsInfo.Shops> shopsList = storeAdapter.getShops();
            Intent intent = new Intent(CardConfigureStoreInfoActivity.this, CardShowStoreInfoActivity.class);
            intent.putExtra("SHOP_DATA", (Serializable) shopsList);
            intent.putExtra("customerNum", customerNum);
            intent.putExtra("declare_status", declareStatus);
            startActivity(intent);
        }
    }

    @Override
    public void showShopsInfo(ShopsInfo shopsInfo) {
        storeAdapter.setShops(shopsInfo.shops);
    }


    @Override
    public void stopRefresh() {
        // The three renewal-related statuses open the fee screen with CARD_TYPE RENEWAL_FEE, and
        // every other status with CARD_OPEN. Both paths carry customerNum and declare_status.
        if ("NORMAL".equals(declareStatus) || "RENEWALFEE_CHECK".equals(declareStatus) || "RENEWALFEE_REJECT".equals(declareStatus)) {
            Intent intent = new Intent(CardConfigureStoreInfoActivity.this, CardFeeBasedActivity.class);
            intent.putExtra("CARD_TYPE", "RENEWAL_FEE");
            intent.putExtra("customerNum", customerNum);
            intent.putExtra("declare_status", declareStatus);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CardFeeBasedActivity.class);
            intent.putExtra("CARD_TYPE", "CARD_OPEN");
            intent.putExtra("customerNum", customerNum);
            intent.putExtra("declare_status", declareStatus);
            startActivity(intent);
        }
    }

    /**
     * Checks shops in list order and stops at the first failing one. It returns 0 when all pass, 1
     * when a name, open time or expire time is null or empty, and 2 when timeLength is null, empty
     * or "0". Within one shop the checks run in that order, so a shop missing both its name and
     * its timeLength yields 1.
     */
    public int validateShops(List<ShopVO> shopVOList) {
        int result = 0;
        for (ShopVO shopVO : shopVOList) {
            if (shopVO.shopName == null || shopVO.openTime == null || shopVO.expireTime == null) {
                result = 1;
                break;
            }
            if ("".equals(shopVO.shopName) || "".equals(shopVO.openTime) || "".equals(shopVO.expireTime)) {
                result = 1;
                break;
            }
            if (shopVO.timeLength == null || "".equals(shopVO.timeLength)) {
                result = 2;
                break;
            }
            if ("0".equals(shopVO.timeLength)) {
                result = 2;
                break;
            }
        }
        return result;
    }
}
