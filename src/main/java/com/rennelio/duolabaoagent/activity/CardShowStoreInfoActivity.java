/*
 * Previews the shops of one customer before a card is opened or renewed, and submits them. The
 * shop list, customer number and declare status arrive in the intent. The status decides whether
 * the presenter reloads shop data, whether the next button shows, and which presenter call the
 * button makes. Through ShopsInfoView, showShopsInfo refreshes the adapter rows, and stopRefresh
 * opens CardFeeBasedActivity with a card type derived from the same status.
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

import java.util.List;

public class CardShowStoreInfoActivity extends BaseActivity implements View.OnClickListener, ShopsInfoView {

    XRecyclerView storeList;
    ShopRecyclerAdapter storeAdapter;

    Button nextButton;

    CardContract presenter;

    String customerNum;
    List<ShopsInfo.Shops> shops;
    String declareStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_show_store_info);

        initIntentData();
        initTitleBar();
        initStoreList();
    }

    private void initIntentData() {
        presenter = new CardPresenter(this);
        customerNum = getIntent().getStringExtra("customerNum");
        // This is an unchecked cast, so the caller must put a Serializable list of ShopsInfo.Shops
        // under SHOP_DATA.
        shops = (List<ShopsInfo.Shops>)getIntent().getSerializableExtra("SHOP_DATA");
        declareStatus=getIntent().getStringExtra("declare_status");
    }

    private void initStoreList() {
        storeList = (XRecyclerView) findViewById(R.id.list_store);

        storeAdapter = new ShopRecyclerAdapter(this,shops,1,declareStatus);

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        storeList.setLayoutManager(manager);
        storeList.setPullRefreshEnabled(false);
        storeList.setAdapter(storeAdapter);

        View footView = getLayoutInflater().inflate(R.layout.foot_button, null);
        nextButton = (Button) footView.findViewById(R.id.button_rate);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        // The next button sits in a list footer, so it scrolls with the shops instead of staying
        // fixed.
        storeList.addFootView(footView);
        // For a renewal under check, shop detail is loaded and the next button is hidden, so no
        // submission is offered in that state.
        if("RENEWALFEE_CHECK".equals(declareStatus)){
            //显示续费认证对应的状态
            presenter.loadShopDetail(customerNum);
            //隐藏下一步按钮
            nextButton.setVisibility(View.GONE);
        }

        // 待审核和待修改
        if("WAIT_CHECK".equals(declareStatus)||"INFO_ERR_REJECT".equals(declareStatus)){
            // These two statuses reload shop info, and their next button skips submission (see
            // onClick).
            presenter.loadShopInfo(customerNum);
        }
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text_center)).setText("开通信息预览");
    }

    @Override
    public void onClick(View v) {
        // For WAIT_CHECK and INFO_ERR_REJECT the button submits nothing and calls stopRefresh
        // directly. Neither is a renewal status, so the fee screen opens with CARD_OPEN.
        if("INFO_ERR_REJECT".equals(declareStatus)
                ||"WAIT_CHECK".equals(declareStatus)){
            stopRefresh();
            return;
        }
        // shop数量大于0且数据完整，执行下一步
        if (storeAdapter.getShopVOs().size() > 0 && hasIncompleteShop(storeAdapter.getShopVOs())!=1) {
            // 如果如果续费认证状态，点击按钮,执行续费应用接口
            if("NORMAL".equals(declareStatus)||"RENEWALFEE_CHECK".equals(declareStatus)
                    ||"RENEWALFEE_REJECT".equals(declareStatus)){
                // NORMAL and the renewal statuses update shop status; any other status, a null
                // declare_status included, binds a card. Both calls pass new Gson().toJson of the
                // adapter's ShopVO list. Nothing is sent when that list is empty or
                // hasIncompleteShop returns 1.
                presenter.updateShopStatus(customerNum, new Gson().toJson(storeAdapter.getShopVOs()));

                //开通状态执行开通接口
            }else{
                presenter.bindCard(customerNum, new Gson().toJson(storeAdapter.getShopVOs()));
            }
        }
    }

    @Override
    public void showShopsInfo(ShopsInfo shopsInfo) {
        // Replaces the adapter rows with the shops in the given ShopsInfo.
        storeAdapter.setShops(shopsInfo.shops);
    }

    @Override
    public void stopRefresh() {
        // Uses the same grouping as onClick: NORMAL and the two RENEWALFEE statuses open the fee
        // screen as RENEWAL_FEE, and everything else opens it as CARD_OPEN. Both forward
        // customerNum and declare_status.
        if("NORMAL".equals(declareStatus)||"RENEWALFEE_CHECK".equals(declareStatus)
                ||"RENEWALFEE_REJECT".equals(declareStatus)) {
            Intent intent = new Intent(CardShowStoreInfoActivity.this, CardFeeBasedActivity.class);
            intent.putExtra("CARD_TYPE", "RENEWAL_FEE");
            intent.putExtra("customerNum", customerNum);
            intent.putExtra("declare_status",declareStatus);
            startActivity(intent);
        }else{
            Intent intent = new Intent(CardShowStoreInfoActivity.this, CardFeeBasedActivity.class);
            intent.putExtra("CARD_TYPE", "CARD_OPEN");
            intent.putExtra("customerNum", customerNum);
            intent.putExtra("declare_status",declareStatus);
            startActivity(intent);
        }

    }
    /**
     * 检测店铺数据完整性
     * 判断：未完善，有一个值为null，或空字符串，即为未完善
     *
     * @return 未完善返回1，否则返回0
     */
    public int hasIncompleteShop(List<ShopVO> shops) {

        // Returns 1 at the first shop whose shopName, openTime, expireTime or timeLength is null
        // or empty, and 0 otherwise, including for an empty list. A shop whose timeLength is ""
        // passes the null checks but returns 1 in the empty-string chain.
        for (ShopVO vo : shops) {
            if (vo.shopName == null) {
                return  1;
            }
            if (vo.openTime == null) {
                return  1;
            }
            if (vo.expireTime == null) {
                return  1;
            }
            if (vo.timeLength == null) {
                return  1;
            }
            if ("".equals(vo.shopName)) {
               return  1;
            } else if ("".equals(vo.openTime)) {
                return  1;
            } else if ("".equals(vo.expireTime)) {
                return  1;
            } else if ("".equals(vo.timeLength)) {
                return  1;
            }
        }
        return 0;
    }
}
