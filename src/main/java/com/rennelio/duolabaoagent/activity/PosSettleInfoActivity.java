/*
 * Shows and submits the POS settlement bank account: account type, holder name, card number, bank,
 * branch and area. onCreate reads the customer number, declare status and a BankcardUploadVO from
 * the intent, binds the views and, when that object is present, fills every field. Each picker row
 * opens its own activity for a result under a separate request code: 1006 for account type, 1004
 * for bank, 1005 for branch and 1001 for area. onActivityResult routes each reply back to its
 * field. Submit sends the values through uploadPosBankcard, and showPosBankcardUpload forwards the
 * reply to PosProductInformationActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.PosBankcardView;
import com.rennelio.duolabaoagent.entity.AccountTypeVO;
import com.rennelio.duolabaoagent.entity.BankInfo;
import com.rennelio.duolabaoagent.entity.BankcardUploadVO;
import com.rennelio.duolabaoagent.entity.PosBankcardUpload;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

public class PosSettleInfoActivity extends BaseActivity implements View.OnClickListener, PosBankcardView {

    TitleTextView tedtAccountType;
    TitleEditText tedtBankAccountName;
    TitleEditText tedtBankCardNum;
    TitleTextView tedtBankName;
    TitleTextView tedtSubBankName;
    TitleTextView tedtAccountArea;
    Button btnSubmitSettleInfo;

    /**
     * province and city are kept apart from the area label. They come either from the loaded data
     * or from the 1001 picker reply, and they are what submit sends, not the label text.
     */
    String province;
    String city;
    /**
     * This code is what submit sends. The label shown in tedtAccountType is kept separately and is
     * never mapped back to a code.
     */
    String accountTypeCode;
    /**
     * Set only from the 1004 reply and never by populateFields, so the branch picker will not open
     * until a bank has been picked on this screen.
     */
    BankInfo selectedBank;
    BankcardUploadVO bankcardUpload;
    ProductCenterPresenter presenter;
    private String customerNum;
    private String declareStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_settle_info);
        initActionBar();
        initIntentData();
        tedtAccountType = (TitleTextView) findViewById(R.id.tedt_account_type);
        tedtBankAccountName = (TitleEditText) findViewById(R.id.tedt_bank_account_name);
        tedtBankCardNum = (TitleEditText) findViewById(R.id.tedt_bank_card_num);
        tedtBankName = (TitleTextView) findViewById(R.id.tedt_bank_name);
        tedtSubBankName = (TitleTextView) findViewById(R.id.tedt_subbank_name);
        tedtAccountArea = (TitleTextView) findViewById(R.id.tedt_account_area);
        btnSubmitSettleInfo = (Button) findViewById(R.id.btn_submit_settle_info);
        InputUtil.setupTitleEdits(this, tedtAccountType, tedtBankAccountName, tedtBankCardNum,tedtBankName, tedtSubBankName, tedtAccountArea);
        // Forces numeric input on the card number's inner EditText after setupTitleEdits has
        // already run.
        tedtBankCardNum.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        btnSubmitSettleInfo.setOnClickListener(this);
        tedtAccountType.setOnClickListener(this);
        tedtAccountArea.setOnClickListener(this);
        tedtBankName.setOnClickListener(this);
        tedtSubBankName.setOnClickListener(this);
        // Must follow the findViewById calls, since it writes to every view. With no
        // BANKCARD_UPLOAD extra it does nothing and the fields keep their layout state.
        populateFields();
    }

    private void setFieldsEditable() {
        // All six views are passed false, regardless of any flag, whenever stored data exists.
        setViewsEnabled(false,tedtAccountType,tedtBankAccountName, tedtBankCardNum, tedtBankName, tedtSubBankName, tedtAccountArea);
        tedtAccountType.setGravityTitleTextView(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tedtBankName.setGravityTitleTextView(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tedtSubBankName.setGravityTitleTextView(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tedtAccountArea.setGravityTitleTextView(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    }

    private void initIntentData() {
        presenter = new UploadPresenter(this);
        customerNum = getIntent().getStringExtra("customerNum");
        bankcardUpload = (BankcardUploadVO) getIntent().getSerializableExtra("BANKCARD_UPLOAD");
        declareStatus = getIntent().getStringExtra("declare_status");
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("POS结算信息（3/5）");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1001:
                    // The area label is shown exactly as returned, while province and city are
                    // stored separately for submit.
                    String area = data.getStringExtra("selectArea");
                    tedtAccountArea.setText(area);
                    province = data.getStringExtra("selectProvince");
                    city = data.getStringExtra("selectCity");
                    break;
                case 1004:
                    selectedBank = (BankInfo) data.getSerializableExtra("selectBank");
                    // Picking another bank replaces selectedBank and clears the old bank's branch.
                    tedtBankName.setText(selectedBank.getBankName());
                    tedtSubBankName.setText("");
                    break;
                case 1005:
                    BankInfo subBankInfo = (BankInfo) data.getSerializableExtra("selectBank");
                    // The branch object is used only for its name; nothing else from it is kept.
                    tedtSubBankName.setText(subBankInfo.getBankName());
                    break;
                case 1006://企业对公或个人对私账号类型
                    AccountTypeVO accountTypeVO = (AccountTypeVO) data.getSerializableExtra("selectAccountType");
                    // accountTypeCode is updated even when the value is empty and the label
                    // therefore stays unchanged.
                    if (!TextUtils.isEmpty(accountTypeVO.getValue())) {
                        tedtAccountType.setText(accountTypeVO.getValue());
                    }
                    accountTypeCode = accountTypeVO.getCode();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tedt_account_type:
                Intent selectAccountType = new Intent(this, AccountTypeActivity.class);
                startActivityForResult(selectAccountType, 1006);
                break;
            case R.id.tedt_bank_name:
                Intent selectBank = new Intent(this, BankSelectActivity.class);
                startActivityForResult(selectBank, 1004);
                break;
            case R.id.tedt_subbank_name:
                // A branch can only be chosen for a bank with a non-empty code, which is passed to
                // SubBankSelectActivity as bankCode. Otherwise an error is shown and no activity
                // is started.
                if (selectedBank == null || TextUtils.isEmpty(selectedBank.getBankCode())) {
                    showError("请先选择开户行信息");
                    return;
                }
                Intent selectSubBank = new Intent(this, SubBankSelectActivity.class);
                selectSubBank.putExtra("bankCode", selectedBank.getBankCode());
                startActivityForResult(selectSubBank, 1005);
                break;
            case R.id.tedt_account_area:
                Intent selectAccountArea = new Intent(this, AreaSelectActivity.class);
                startActivityForResult(selectAccountArea, 1001);
                break;
            case R.id.btn_submit_settle_info:
                // Bank and branch are sent as the display names read from the views, while account
                // type, province and city come from fields. The declare status is passed through
                // from the intent.
                presenter.uploadPosBankcard(getCustomerNum()
                        ,getAccountTypeCode()
                        ,getBankAccountName()
                        ,getBankCardNum()
                        ,getBankName()
                        ,getSubbankName()
                        ,getProvince()
                        ,getCity()
                ,getDeclareStatus()
                );
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through onBackPressed here, whereas the product and
                // base-info steps call finish directly.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void populateFields() {
        if (bankcardUpload != null) {
            setFieldsEditable();
            accountTypeCode = bankcardUpload.getAccountType();
            province = bankcardUpload.getProvince();
            city = bankcardUpload.getCity();
            // Any stored type other than PRIVATE, including null, gets the public label.
            tedtAccountType.setText("PRIVATE".equals(bankcardUpload.getAccountType()) ? "对私" : "对公");
            tedtBankAccountName.setText(bankcardUpload.getBankAccountName());
            tedtBankCardNum.setText(bankcardUpload.getBankAccountNum());
            tedtBankName.setText(bankcardUpload.getBankName());
            tedtSubBankName.setText(bankcardUpload.getBankBranchName());
            // The area label is built as province, a space, then city. A null part appears as the
            // text null because of string concatenation.
            tedtAccountArea.setText(bankcardUpload.getProvince() + " " + bankcardUpload.getCity());
        }
    }

    @Override
    public void showPosBankcardUpload(PosBankcardUpload posBankcardUpload) {
        // The reply goes on as POS_BANKCARD_UPLOAD, the key that PosProductInformationActivity
        // reads in initIntentData.
        Intent intent = new Intent(this, PosProductInformationActivity.class);
        intent.putExtra("declare_status", declareStatus);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("POS_BANKCARD_UPLOAD", posBankcardUpload);
        startActivity(intent);
    }

    public String getCustomerNum(){
        return customerNum;
    }

    public String getAccountTypeCode() {
        return accountTypeCode;
    }

    public String getBankAccountName(){
        return tedtBankAccountName.getInputText();
    }

    public String getBankCardNum(){
        return tedtBankCardNum.getInputText();
    }

    public String getBankName(){
        return tedtBankName.getInputText();
    }

    public String getSubbankName(){
        return tedtSubBankName.getInputText();
    }

    public String getProvince(){
        return province;
    }

    public String getCity(){
        return city;
    }

    public String getDeclareStatus(){
        return declareStatus;
    }
}
