/*
 * The shops step of a declaration, opened by SettleInfoActivity with customerNum, isCreateNew,
 * isEditable, accountType and declare_status. ShopListPresenter loads the merchant's shops, whose
 * customer number it reads through getCustomerNum. A row opens ShopEditActivity for that shop and
 * the add button for a new one (hidden when read-only); a saved shop reloads the list. Next opens
 * AttachBaseActivity with the same five extras.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.ShopListView;
import com.rennelio.duolabaoagent.entity.ShopListItemInfo;
import com.rennelio.duolabaoagent.presenter.ShopListContract;
import com.rennelio.duolabaoagent.presenter.ShopListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShopAddListActivity extends BaseActivity implements View.OnClickListener, ShopListView {

    ListView shopListView;
    List<ShopListItemInfo> shops = new ArrayList<>();

    boolean isCreateNew = true;
    boolean isEditable = true;
    String customerNum;
    String accountType;
    String declareStatus;
    ShopListContract presenter;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            openShopEdit(shops.get(i).getShopNum());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_add_list);
        setupActionBar(getSupportActionBar(), R.string.activity_shop_add_list_title);
        isCreateNew = getIntent().getBooleanExtra("isCreateNew", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        customerNum = getIntent().getStringExtra("customerNum");
        accountType = getIntent().getStringExtra("accountType");
        declareStatus = getIntent().getStringExtra("declare_status");
        shopListView = (ListView) findViewById(R.id.list_shop);
        shopListView.setOnItemClickListener(itemClickListener);
        View addButton = findViewById(R.id.btn_add_shop);
        addButton.setOnClickListener(this);
        addButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_shop_next).setOnClickListener(this);
        presenter = new ShopListPresenter(this);
        presenter.loadShopList();
    }

    private void openShopEdit(String shopNum) {
        Intent intent = new Intent(this, ShopEditActivity.class);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("shopNum", shopNum);
        intent.putExtra("isEditable", isEditable);
        startActivityForResult(intent, 1009);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            presenter.loadShopList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_shop:
                openShopEdit(null);
                break;
            case R.id.btn_shop_next:
                Intent intent = new Intent(this, AttachBaseActivity.class);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("isCreateNew", isCreateNew);
                intent.putExtra("isEditable", isEditable);
                intent.putExtra("accountType", accountType);
                intent.putExtra("declare_status", declareStatus);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showShops(List<ShopListItemInfo> shops) {
        this.shops = shops;
        List<String> names = new ArrayList<>();
        for (ShopListItemInfo shop : shops) {
            names.add(shop.getShopName());
        }
        shopListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public String getCustomerNum() {
        return customerNum;
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
