/*
 * Adds a shop to a merchant, or edits one, for ShopAddListActivity: name, industries, address and
 * phone. onCreate reads customerNum, shopNum (absent for a new shop) and isEditable, and
 * ShopEditPresenter loads a stored shop into showShopInfo. The two industries come back from
 * IndustrySelectActivity's two-level mode under 1002, and the address from AddressMapActivity as
 * an AddressSelectEvent. The presenter reads the form through ShopInfoView's getters. A saved
 * shop sets RESULT_OK and closes the screen.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.ShopInfoView;
import com.rennelio.duolabaoagent.entity.AddressVO;
import com.rennelio.duolabaoagent.entity.ShopInfoVO;
import com.rennelio.duolabaoagent.event.AddressSelectEvent;
import com.rennelio.duolabaoagent.presenter.ShopEditContract;
import com.rennelio.duolabaoagent.presenter.ShopEditPresenter;
import com.rennelio.duolabaoagent.util.ActionThrottle;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

import de.greenrobot.event.EventBus;

public class ShopEditActivity extends BaseActivity implements View.OnClickListener, ShopInfoView {

    TitleEditText nameEdit;
    TitleTextView industryView;
    TitleTextView addressView;
    TitleEditText phoneEdit;
    Button submitButton;

    String customerNum;
    /**
     * Null for a new shop; set from the intent or from the number a save returns.
     */
    String shopNum;
    String oneIndustry;
    String twoIndustry;
    /**
     * Null until a stored shop is shown or the map returns an address.
     */
    AddressVO address;
    ShopEditContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit);
        setupActionBar(getSupportActionBar(), R.string.activity_shop_edit_title);
        EventBus.getDefault().register(this);
        nameEdit = (TitleEditText) findViewById(R.id.tedt_shop_name);
        industryView = (TitleTextView) findViewById(R.id.tedt_shop_industry);
        addressView = (TitleTextView) findViewById(R.id.tedt_shop_address);
        phoneEdit = (TitleEditText) findViewById(R.id.tedt_shop_phone);
        submitButton = (Button) findViewById(R.id.btn_submit_shop);
        industryView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        customerNum = getIntent().getStringExtra("customerNum");
        shopNum = getIntent().getStringExtra("shopNum");
        boolean isEditable = getIntent().getBooleanExtra("isEditable", true);
        setViewsEnabled(isEditable, nameEdit, industryView, addressView, phoneEdit);
        submitButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        presenter = new ShopEditPresenter(this);
        // Loads only when shopNum is set.
        presenter.loadShopInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            oneIndustry = data.getStringExtra("selectOneIndustry");
            twoIndustry = data.getStringExtra("selectTwoIndustry");
            industryView.setText(oneIndustry + " " + twoIndustry);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tedt_shop_industry:
                Intent industryIntent = new Intent(this, IndustrySelectActivity.class);
                industryIntent.putExtra("selectNeedTwoIndustry", true);
                startActivityForResult(industryIntent, 1002);
                break;
            case R.id.tedt_shop_address:
                // The map starts from the current address, or from a location fix without one.
                Intent mapIntent = new Intent(this, AddressMapActivity.class);
                mapIntent.putExtra("address", address);
                startActivity(mapIntent);
                break;
            case R.id.btn_submit_shop:
                if (!ActionThrottle.isDuplicate(R.id.btn_submit_shop)) {
                    if (shopNum == null) {
                        presenter.addShop();
                    } else {
                        presenter.updateShop();
                    }
                }
                break;
        }
    }

    public void onEventMainThread(AddressSelectEvent event) {
        address = event.address;
        addressView.setText(address.getAddress());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showShopInfo(ShopInfoVO shop) {
        nameEdit.setText(shop.getShopName());
        oneIndustry = shop.getOneIndustry();
        twoIndustry = shop.getTwoIndustry();
        industryView.setText(oneIndustry + " " + twoIndustry);
        phoneEdit.setText(shop.getMobilePhone());
        address = new AddressVO();
        address.setAddress(shop.getAddress());
        address.setProvince(shop.getProvince());
        address.setCity(shop.getCity());
        address.setDistrict(shop.getDistrict());
        address.setProvinceCity(shop.getProvince() + " " + shop.getCity());
        address.setLatitude(shop.getMapLat());
        address.setLongitude(shop.getMapLng());
        addressView.setText(shop.getAddress());
    }

    @Override
    public void setShopNum(String msg) {
        // The presenter hands over the saved shop's number.
        shopNum = msg;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public String getShopNum() {
        return shopNum;
    }

    @Override
    public String getShopName() {
        return nameEdit.getInputText();
    }

    @Override
    public String getShopAddress() {
        return addressView.getInputText();
    }

    @Override
    public AddressVO getAddress() {
        return address;
    }

    @Override
    public String getPhone() {
        return phoneEdit.getInputText();
    }

    @Override
    public String getOneIndustry() {
        return oneIndustry;
    }

    @Override
    public String getTwoIndustry() {
        return twoIndustry;
    }

    @Override
    public String getCustomerNum() {
        return customerNum;
    }

    @Override
    public void submitShop() {
        // Tells ShopAddListActivity to reload its list.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
