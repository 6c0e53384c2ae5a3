/*
 * First step of a merchant declaration: full and short name, area, industry, contact and phone.
 * onCreate reads isCreateNew, isEditable, customerNum and declare_status from the intent, and
 * CustomerRegisterPresenter loads a stored merchant into showBaseInfo. The area comes back from
 * AreaSelectActivity under 1001 and the industry from IndustrySelectActivity under 1002. Submit
 * lets the presenter check the fields, the name and the phone, then create or modify the merchant;
 * goNextStep, or a read-only submit, opens SettleInfoActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.CustomerRegisterView;
import com.rennelio.duolabaoagent.entity.CustomerBaseInfoVO;
import com.rennelio.duolabaoagent.presenter.CustomerRegisterContract;
import com.rennelio.duolabaoagent.presenter.CustomerRegisterPresenter;
import com.rennelio.duolabaoagent.util.ActionThrottle;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

public class CustomerBaseInfoActivity extends BaseActivity implements View.OnClickListener, CustomerRegisterView {

    TitleEditText nameEdit;
    TitleEditText shortNameEdit;
    TitleTextView areaView;
    TitleTextView industryView;
    TitleEditText contactEdit;
    TitleEditText phoneEdit;

    boolean isCreateNew = true;
    boolean isEditable = true;
    /**
     * Null until the merchant exists; the presenter modifies instead of creating once it is set.
     */
    String customerNum;
    String declareStatus;
    String province;
    String city;
    String district;
    /**
     * Name and phone as last loaded or saved: only a changed one is checked again on the server.
     */
    String savedName;
    String savedPhone;
    CustomerRegisterContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_base_info);
        setupActionBar(getSupportActionBar(), R.string.activity_customer_base_info_title);
        nameEdit = (TitleEditText) findViewById(R.id.tedt_customer_name);
        shortNameEdit = (TitleEditText) findViewById(R.id.tedt_customer_short_name);
        areaView = (TitleTextView) findViewById(R.id.tedt_customer_area);
        industryView = (TitleTextView) findViewById(R.id.tedt_customer_industry);
        contactEdit = (TitleEditText) findViewById(R.id.tedt_contact_name);
        phoneEdit = (TitleEditText) findViewById(R.id.tedt_contact_phone);
        phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        areaView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        findViewById(R.id.btn_submit_base_info).setOnClickListener(this);
        isCreateNew = getIntent().getBooleanExtra("isCreateNew", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        customerNum = getIntent().getStringExtra("customerNum");
        declareStatus = getIntent().getStringExtra("declare_status");
        setViewsEnabled(isEditable, nameEdit, shortNameEdit, areaView, industryView, contactEdit, phoneEdit);
        presenter = new CustomerRegisterPresenter(this);
        // Loads only when customerNum is set.
        presenter.loadCustomerInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 1001:
                areaView.setText(data.getStringExtra("selectArea"));
                province = data.getStringExtra("selectProvince");
                city = data.getStringExtra("selectCity");
                district = data.getStringExtra("selectedDistrict");
                break;
            case 1002:
                industryView.setText(data.getStringExtra("selectIndustry"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tedt_customer_area:
                startActivityForResult(new Intent(this, AreaSelectActivity.class), 1001);
                break;
            case R.id.tedt_customer_industry:
                startActivityForResult(new Intent(this, IndustrySelectActivity.class), 1002);
                break;
            case R.id.btn_submit_base_info:
                if (!ActionThrottle.isDuplicate(R.id.btn_submit_base_info)) {
                    if (isEditable) {
                        presenter.submit();
                    } else {
                        goNextStep();
                    }
                }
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
    public String getCustomerNum() {
        return customerNum;
    }

    @Override
    public String getCustomerName() {
        return nameEdit.getInputText();
    }

    @Override
    public String getShortName() {
        return shortNameEdit.getInputText();
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getIndustry() {
        return industryView.getInputText();
    }

    @Override
    public String getContactName() {
        return contactEdit.getInputText();
    }

    @Override
    public String getContactPhone() {
        return phoneEdit.getInputText();
    }

    @Override
    public boolean isCustomerNameChanged() {
        return !getCustomerName().equals(savedName);
    }

    @Override
    public boolean isPhoneChanged() {
        return !getContactPhone().equals(savedPhone);
    }

    @Override
    public void showBaseInfo(CustomerBaseInfoVO baseInfo) {
        nameEdit.setText(baseInfo.getFullName());
        shortNameEdit.setText(baseInfo.getShortName());
        province = baseInfo.getProvince();
        city = baseInfo.getCity();
        district = baseInfo.getDistrict();
        areaView.setText(province + " " + city + (TextUtils.isEmpty(district) ? "" : " " + district));
        industryView.setText(baseInfo.getIndustry());
        contactEdit.setText(baseInfo.getLinkMan());
        phoneEdit.setText(baseInfo.getLinkPhone());
        onBaseInfoSaved();
    }

    @Override
    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    @Override
    public void setDeclareBankType(String declareBankType) {
        // No later step takes the bank type from here; AttachBaseActivity loads its own.
    }

    @Override
    public void onBaseInfoSaved() {
        savedName = getCustomerName();
        savedPhone = getContactPhone();
    }

    @Override
    public void goNextStep() {
        Intent intent = new Intent(this, SettleInfoActivity.class);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("isCreateNew", isCreateNew);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("declare_status", declareStatus);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
