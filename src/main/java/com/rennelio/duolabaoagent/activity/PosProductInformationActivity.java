/*
 * Shows and submits the POS product settings: the settlement form plus debit and credit card
 * rates. onCreate reads the declare status, customer number and a PosBankcardUpload from the
 * intent, binds the views and shows the placeholder settlement text. It then applies editability
 * and fills the fields from that object. Tapping the settlement row opens SettlementTypeActivity
 * under request code 1006 and stores the picked code in productType. Submit sends the customer
 * number, productType and both rates through loadPosSettleInfo, and showSettleInfo passes the
 * reply on to PosBindMachineActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.PosSettleView;
import com.rennelio.duolabaoagent.entity.PosBankcardUpload;
import com.rennelio.duolabaoagent.entity.PosSettleinfo;
import com.rennelio.duolabaoagent.entity.SettlementTypeVO;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleEditText;

public class PosProductInformationActivity extends BaseActivity implements
        View.OnClickListener, PosSettleView {

    private RelativeLayout mLayoutClearingForm;
    /**
     * The placeholder, the single-text form used for T1 and the two-text form used otherwise are
     * mutually exclusive; every branch below shows exactly one of them and sets the other two to
     * GONE.
     */
    private TextView mTvClearingFormHide;
    private TextView mTvClearingForm1;
    private LinearLayout mLayoutClearingForm2;
    private ImageView mImageNext;
    private TextView mTvClearingForm21;
    private TextView mTvClearingForm22;
    private TitleEditText mTedtInterChangeFees;
    private TitleEditText mTedtTransactionRates;
    private Button mBtnSubmit;

    /**
     * Settlement code, seeded from bankcardUpload.productType and replaced by any code picked in
     * SettlementTypeActivity. It is sent as it stands on submit, so it stays null if neither
     * source supplied one.
     */
    private String productType;
    PosBankcardUpload bankcardUpload;
    private ProductCenterPresenter presenter;
    private String declareStatus;
    private String customerNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_product_information);
        initIntentData();
        initActionBar();
        mLayoutClearingForm = (RelativeLayout) findViewById(R.id.clearing_form);
        mTvClearingFormHide = (TextView) findViewById(R.id.clearing_form_hide);
        mTvClearingForm1 = (TextView) findViewById(R.id.clearing_form_1);
        mLayoutClearingForm2 = (LinearLayout) findViewById(R.id.clearing_form_2);
        mImageNext = (ImageView) findViewById(R.id.image_next);
        mTvClearingForm21 = (TextView) findViewById(R.id.clearing_form_2_1);
        mTvClearingForm22 = (TextView) findViewById(R.id.clearing_form_2_2);
        mTedtInterChangeFees = (TitleEditText) findViewById(R.id.debit_card_interchange_fees);
        mTedtTransactionRates = (TitleEditText) findViewById(R.id.credit_card_transaction_rates);
        mBtnSubmit = (Button) findViewById(R.id.btn_pos_product_info_submit);
        InputUtil.setupTitleEdits(this,
                mTedtInterChangeFees,
                mTedtTransactionRates);
        mBtnSubmit.setOnClickListener(this);
        mLayoutClearingForm.setOnClickListener(this);
        // The placeholder starts visible; fillProductFields replaces it only when the stored
        // product type is T1 or D1.
        mTvClearingFormHide.setVisibility(View.VISIBLE);
        mTvClearingForm1.setVisibility(View.GONE);
        mLayoutClearingForm2.setVisibility(View.GONE);
        // Reads bankcardUpload.canModify, so it depends on initIntentData having run earlier in
        // onCreate.
        setFieldsEditable();
        loadBankcardData();
    }

    /**
     * Fills the fields from the intent extra only; no presenter call is made here.
     */
    private void loadBankcardData() {
        fillProductFields();
    }

    private void initIntentData() {
        declareStatus = getIntent().getStringExtra("declare_status");
        customerNum = getIntent().getStringExtra("customerNum");
        bankcardUpload = (PosBankcardUpload) getIntent().getSerializableExtra("POS_BANKCARD_UPLOAD");
        presenter = new UploadPresenter(this);
    }

    private void setFieldsEditable() {
        // The rates and the settlement row follow canModify, compared with the exact string
        // "true"; without the extra nothing is stored yet, so they stay the user's, as on the
        // base-info step. When it is not "true", the row is also disabled directly and its arrow
        // is made INVISIBLE, which keeps the space it takes in the layout.
        boolean canModify = bankcardUpload == null || "true".equals(bankcardUpload.canModify);
        setViewsEnabled(canModify,mTedtInterChangeFees, mTedtTransactionRates, mLayoutClearingForm);
        if(!canModify){
            mLayoutClearingForm.setEnabled(false);
            mImageNext.setVisibility(View.INVISIBLE);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("POS产品信息（4/5）");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearing_form:
                Intent intent = new Intent(this, SettlementTypeActivity.class);
                startActivityForResult(intent, 1006);
                break;
            case R.id.btn_pos_product_info_submit:
                // Argument order is credit rate, then debit rate. The credit rate comes from
                // mTedtTransactionRates and the debit rate from mTedtInterChangeFees.
                presenter.loadPosSettleInfo(getCustomerNum()
                        ,getProductType()
                        ,getCreditCardRates()
                        ,getDebitCardRates());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1006:
                    SettlementTypeVO settlementTypeVO = (SettlementTypeVO) data.getSerializableExtra("selectAccountType");
                    // productType is replaced even when the display below stays unchanged because
                    // the value is empty.
                    productType = settlementTypeVO.getCode();
                    if (!TextUtils.isEmpty(settlementTypeVO.getValue())) {
                        // T1 shows the picked value as text in the single form. Any other code,
                        // not just D1, switches to the two-text form with a fixed label and does
                        // not display the value.
                        if ("T1".equals(settlementTypeVO.getCode())) {
                            mTvClearingForm1.setVisibility(View.VISIBLE);
                            mLayoutClearingForm2.setVisibility(View.GONE);
                            mTvClearingFormHide.setVisibility(View.GONE);
                            mTvClearingForm1.setText(settlementTypeVO.getValue());
                        } else {
                            mTvClearingForm1.setVisibility(View.GONE);
                            mLayoutClearingForm2.setVisibility(View.VISIBLE);
                            mTvClearingFormHide.setVisibility(View.GONE);
                            mTvClearingForm21.setText("秒到");
                        }
                    }
                    break;
            }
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

    public void fillProductFields() {
        if(bankcardUpload!=null){
            productType = bankcardUpload.productType;
            // Unlike the picker, only T1 and D1 are handled here, and T1 gets the fixed text T+1
            // rather than a server value. Any other type leaves the placeholder showing.
            if ("T1".equals(bankcardUpload.productType)) {
                mTvClearingForm1.setVisibility(View.VISIBLE);
                mLayoutClearingForm2.setVisibility(View.GONE);
                mTvClearingFormHide.setVisibility(View.GONE);
                mTvClearingForm1.setText("T+1");
            }
            if("D1".equals(bankcardUpload.productType)) {
                mTvClearingForm1.setVisibility(View.GONE);
                mLayoutClearingForm2.setVisibility(View.VISIBLE);
                mTvClearingFormHide.setVisibility(View.GONE);
                mTvClearingForm21.setText("秒到");
            }
            // The debit rate fills the interchange-fee field and the credit rate fills the
            // transaction-rate field, matching the getters below.
            mTedtInterChangeFees.setText(bankcardUpload.debitRate);
            mTedtTransactionRates.setText(bankcardUpload.creditRate);
        }
    }

    @Override
    public void showSettleInfo(PosSettleinfo posSettleinfo) {
        // The presenter's reply is forwarded whole as POS_SETTLE_INFO; this activity is not
        // finished here.
        Intent intent = new Intent(this,PosBindMachineActivity.class);
        intent.putExtra("declare_status", declareStatus);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("POS_SETTLE_INFO", posSettleinfo);
        startActivity(intent);
    }

    public String getCustomerNum(){
        return customerNum;
    }

    public String getProductType(){
        return productType;
    }

    public String getCreditCardRates(){
        return mTedtTransactionRates.getInputText();
    }

    public String getDebitCardRates(){
        return mTedtInterChangeFees.getInputText();
    }
}
