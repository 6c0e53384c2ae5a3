/*
 * Shows and submits the POS merchant's base information: account type, legal person name, ID
 * number and address, receipt short name and business license number. onCreate reads the customer
 * number and declare status from the intent, creates an UploadPresenter, binds the views and asks
 * the presenter for the stored info. The presenter answers through showPosInfo, which fills the
 * fields and records companyType. Tapping the account type opens CompanyTypeActivity for a result
 * under request code 1006, and the submit button sends the current inputs through
 * uploadPosBaseInfo. showUploadPosInfo then forwards companyType, the customer number, the declare
 * status and the returned data to PosAttachActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.PosInfoView;
import com.rennelio.duolabaoagent.entity.CompanyTypeVO;
import com.rennelio.duolabaoagent.entity.ShowPosBaseInfo;
import com.rennelio.duolabaoagent.entity.UploadPosBaseInfo;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

public class PosCustomerBaseInfoActivity extends BaseActivity implements View.OnClickListener, PosInfoView {


    private TitleTextView mTedtAccountType;
    private TitleEditText mTedtLegalPersonName;
    private TitleEditText mTedtIdNumber;
    private TitleEditText mTedtIdNumberAddress;
    private TitleEditText mTedtReceiptsShort;
    private TitleEditText mTedtBusinessLicenseNumber;
    private Button mBtnSubmit;

    /**
     * Account type code, taken from the loaded info, from a CompanyTypeVO picked under code 1006,
     * or from getCompanyType. It is forwarded as COMPANY_TYPE to the next step.
     */
    String companyType;
    /**
     * Set only by showPosInfo when its argument is non-null. setFieldsEditable reads canModify
     * from it, so it must run after this assignment.
     */
    ShowPosBaseInfo posBaseInfo;
    ProductCenterPresenter presenter;
    String declareStatus;
    String customerNum;
    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }
    public String getCustomerNum() {
        return customerNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_customer_base_info);
        // Must run before loadPosBaseInfo, because it creates the presenter that call uses;
        // reversing them would dereference a null presenter.
        initIntentData();
        initActionBar();
        mTedtAccountType = (TitleTextView) findViewById(R.id.type_enterprise);
        mTedtLegalPersonName = (TitleEditText) findViewById(R.id.legal_person_name);
        mTedtIdNumber = (TitleEditText) findViewById(R.id.legal_person_id_number);
        mTedtIdNumberAddress = (TitleEditText) findViewById(R.id.legal_person_id_card_address);
        mTedtReceiptsShort = (TitleEditText) findViewById(R.id.receipts_short);
        mTedtBusinessLicenseNumber = (TitleEditText) findViewById(R.id.business_license_number);
        mBtnSubmit = (Button) findViewById(R.id.btn_pos_customer_base_submit);
        InputUtil.setupTitleEdits(this,
                mTedtAccountType,
                mTedtLegalPersonName,
                mTedtIdNumber,
                mTedtIdNumberAddress,
                mTedtReceiptsShort,
                mTedtBusinessLicenseNumber);
        mTedtAccountType.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        // Called only after every view is bound, since the reply arrives in showPosInfo, which
        // writes to these views.
        loadPosBaseInfo();
    }

    private void loadPosBaseInfo() {
        presenter.loadPosBaseInfo(getCustomerNum());
    }

    private void initIntentData() {
        setCustomerNum(getIntent().getStringExtra("customerNum"));
        declareStatus = getIntent().getStringExtra("declare_status");
        presenter = new UploadPresenter(this);
    }

    private void setFieldsEditable() {
        // Only the legal-person fields and the receipt short name follow canModify, compared with
        // the exact string "true", so any other value, including null, gives false. Account type
        // and license number are always passed false.
        setViewsEnabled("true".equals(posBaseInfo.canModify),mTedtLegalPersonName, mTedtIdNumber, mTedtIdNumberAddress
                ,mTedtReceiptsShort);
        setViewsEnabled(false,mTedtAccountType, mTedtBusinessLicenseNumber);
        mTedtAccountType.setGravityTitleTextView(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("POS基本信息（1/5）");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.type_enterprise:
                Intent accountTypeIntent = new Intent(this, CompanyTypeActivity.class);
                // The pick comes back in onActivityResult under this same code, 1006.
                startActivityForResult(accountTypeIntent, 1006);
                break;
            case R.id.btn_pos_customer_base_submit:
                // Sends whatever the views hold at tap time; companyType is not part of this call.
                presenter.uploadPosBaseInfo(getCustomerNum(),getReceiptsShort(),getLegalPersonName(),getLegalPersonIdNumber(),getLegalPersonAddress(),getBusinessLicenseNumber());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null intent leaves the current type and field visibility
        // untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1006:
                    CompanyTypeVO companyTypeVO = (CompanyTypeVO) data.getSerializableExtra("selectAccountType");
                    // companyType changes even when the label below is not updated because the
                    // value is empty.
                    companyType = companyTypeVO.getCode();
                    if (!TextUtils.isEmpty(companyTypeVO.getValue())) {
                        // Any code other than PUBLIC shows the personal label, but visibility
                        // below changes only for the exact codes PRIVATE and PUBLIC; any other
                        // code leaves it as it was.
                        mTedtAccountType.setText("PUBLIC".equals(companyTypeVO.getCode()) ? "企业" : "个人");
                    }
                    if ("PRIVATE".equals(companyTypeVO.getCode())) {
                        mTedtReceiptsShort.setVisibility(View.GONE);
                        mTedtBusinessLicenseNumber.setVisibility(View.GONE);
                    }
                    if ("PUBLIC".equals(companyTypeVO.getCode())) {
                        mTedtReceiptsShort.setVisibility(View.VISIBLE);
                        mTedtBusinessLicenseNumber.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void showPosInfo(ShowPosBaseInfo posBaseInfo) {
        if(posBaseInfo!=null){
            this.posBaseInfo = posBaseInfo;
            setFieldsEditable();
            // Stored before the label is derived, so startAttachActivity forwards the server's
            // code unless the user picks another type.
            companyType = posBaseInfo.accountType;
            mTedtAccountType.setText("PUBLIC".equals(posBaseInfo.accountType) ? "企业" : "个人");
            mTedtLegalPersonName.setText(posBaseInfo.legalPersonName);
            mTedtIdNumber.setText(posBaseInfo.legalPersonIdCard);
            mTedtIdNumberAddress.setText(posBaseInfo.legalPersonAddress);
            // For PRIVATE the two enterprise-only fields are hidden and left unfilled. For PUBLIC
            // they are filled, but their visibility is left as it already was.
            if ("PRIVATE".equals(posBaseInfo.accountType)) {
                mTedtReceiptsShort.setVisibility(View.GONE);
                mTedtBusinessLicenseNumber.setVisibility(View.GONE);
            }
            if ("PUBLIC".equals(posBaseInfo.accountType)) {
                mTedtReceiptsShort.setText(posBaseInfo.smallTicketName);
                mTedtBusinessLicenseNumber.setText(posBaseInfo.licenseNum);
            }
        }
    }

    @Override
    public void showUploadPosInfo(UploadPosBaseInfo posBaseInfo) {
        startAttachActivity(posBaseInfo);
    }

    public void startAttachActivity(UploadPosBaseInfo uploadPosBaseInfo){
        Intent intent = new Intent(this, PosAttachActivity.class);
        // Only customerNum is read from the reply for the customer number; the type forwarded is
        // the companyType field, so a type picked after loading takes precedence over the stored
        // one.
        intent.putExtra("COMPANY_TYPE", companyType);
        intent.putExtra("customerNum", uploadPosBaseInfo.customerNum);
        intent.putExtra("CUSTOMER_ATTACH",uploadPosBaseInfo);
        intent.putExtra("declare_status", declareStatus);
        startActivity(intent);
    }

    @Override
    public String getCompanyType(){
        String accountType = "";
        if("企业".equals(mTedtAccountType.getInputText())){
            companyType = "PUBLIC";
            accountType = "PUBLIC";
        }else if("个人".equals(mTedtAccountType.getInputText())){
            companyType = "PRIVATE";
            accountType = companyType;
        }else {
            accountType = "PUBLIC";
        }
        return accountType;
    }
    /**
     * These getters return each field's text through getInputText, with no trimming or validation
     * done here.
     */
    public String getReceiptsShort(){
        return mTedtReceiptsShort.getInputText();
    }
    public String getLegalPersonName(){
        return mTedtLegalPersonName.getInputText();
    }
    public String getLegalPersonIdNumber(){
        return mTedtIdNumber.getInputText();
    }
    public String getLegalPersonAddress(){
        return mTedtIdNumberAddress.getInputText();
    }
    public String getBusinessLicenseNumber(){
        return mTedtBusinessLicenseNumber.getInputText();
    }
}
