/*
 * Lists the shops under the current agent and user page by page, and opens a shop's
 * machine-binding detail when one is tapped. All load paths share the page counter and the page
 * size. Pull-to-refresh and the refresh menu item reset the page to 1 and clear the search box,
 * scrolling to the end increments it, and the search key reloads with the typed text. Results
 * arrive through two view callbacks: showMachineShops replaces the adapter and appendMachineShops
 * adds to it. Each callback ends its matching refresh or load-more indicator.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.ShopMachineAdapter;
import com.rennelio.duolabaoagent.activity.view.ShopsInMachineView;
import com.rennelio.duolabaoagent.entity.ShopsInMachine;
import com.rennelio.duolabaoagent.presenter.MachineShopsContract;
import com.rennelio.duolabaoagent.presenter.MachineShopsPresenter;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.util.List;

public class MachineBindActivity extends BaseActivity implements ShopsInMachineView {

    EditText shopSearchInput;

    XRecyclerView shopList;
    MachineShopsContract presenter;

    ShopMachineAdapter adapter;

    /**
     * 1-based page number; every load call reads it, and the refresh, load-more and search
     * handlers change it.
     */
    int page = 1;
    int pageSize = 20;

    /**
     * Returning false leaves the editor's default action handling in place after the search
     * starts.
     */
    TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // agentNum and userNum are not declared here; they come from the BaseActivity
                // superclass. A search starts again from page 1, so its matches replace the rows.
                page = 1;
                presenter.loadMachineShops(page,pageSize,agentNum,userNum,shopSearchInput.getText().toString());
            }
            return false;
        }
    };

    ShopMachineAdapter.ShopClickListener itemClickListener = new ShopMachineAdapter.ShopClickListener() {
        @Override
        public void onShopClick(ShopsInMachine shopsInMachine, int position) {
            Intent intent = new Intent(MachineBindActivity.this, ShopBindMachineDetailActivity.class);
            // The detail screen receives the tapped shop's number and name as the "shopNum" and
            // "shopName" extras.
            intent.putExtra("shopNum",shopsInMachine.getShopNum());
            intent.putExtra("shopName",shopsInMachine.getShopName());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_shops_machine);
        shopSearchInput = (EditText)findViewById(R.id.edt_shop_multi);
        shopSearchInput.setOnEditorActionListener(searchListener);

        shopList = (XRecyclerView) findViewById(R.id.list_shop_bind_machine);
        shopList.setRefreshProgressStyle(23);
        shopList.setLaodingMoreProgressStyle(23);
        shopList.setIndicatorColor(40703);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopList.setLayoutManager(layoutManager);
        shopList.setPullRefreshEnabled(true);
        shopList.setLoadingListener(new XRecyclerView.OnLoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                shopSearchInput.setText("");
                presenter.loadMachineShops(page,pageSize,agentNum,userNum,"");
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so after a first page of 20 the next load-more
                // asks for page 2 of the search in the box.
                page++;
                presenter.loadMachineShops(page,pageSize,agentNum,userNum,shopSearchInput.getText().toString());
            }
        });
        // The presenter is created after the listeners are attached; the first load asks for page
        // 1 with an empty filter.
        presenter = new MachineShopsPresenter(this);
        presenter.loadMachineShops(page, pageSize, agentNum, userNum, "");

    }

    public void shops_fanhui(View v){
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fresh,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_refresh:
                page = 1;
                shopSearchInput.setText("");
                presenter.loadMachineShops(page,pageSize,agentNum,userNum,"");
                break;
        }
        // The superclass still handles every item, including the refresh item handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showMachineShops(List<ShopsInMachine> shops) {
        // A new adapter replaces the old one and drops any earlier pages, so the click listener
        // has to be attached again each time.
        adapter = new ShopMachineAdapter(shops);
        adapter.setListener(itemClickListener);
        shopList.setAdapter(adapter);
        shopList.refreshComplete();
    }

    @Override
    public void appendMachineShops(List<ShopsInMachine> shops) {
        // Appending does nothing until a first page has created the adapter, but the load-more
        // spinner is stopped either way.
        if(adapter!=null) {
            adapter.addShops(shops);
        }
        shopList.loadMoreComplete();
    }
}
