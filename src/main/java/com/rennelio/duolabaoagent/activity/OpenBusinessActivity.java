/*
 * Shows the chosen payment methods with their rates in a list so the user can check or edit the
 * rates, then returns them to the caller. The list arrives as the parcelable extra "selectPayBank"
 * and goes to PayBankRateAdapter with the review and edit flags. In edit mode the footer button,
 * the back key and the home button all lead to onBackPressed, which validates the collected rates
 * and sends them back under the same extra name.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.PayBankRateAdapter;
import com.rennelio.duolabaoagent.entity.PayBankInfo;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 修改支付方式的费率页面
 */
public class OpenBusinessActivity extends BaseActivity {

    /**
     * 费率输入最大值
     */
    static final Double maxRate = 100.0;
    XRecyclerView payBankList;
    PayBankRateAdapter bankAdapter;

    /**
     * 选择的支付方式列表
     */
    ArrayList<PayBankInfo> selectedPayBanks;
    /**
     * 是否是审核驳回后提交页面
     */
    boolean isBosType;
    /**
     * 是否是新建页面
     */
    boolean isCreateNew = true;
    /**
     * 是否是费率编辑
     */
    boolean isEditable = true;
    Button rateButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_business);

        setupActionBar(getSupportActionBar(), R.string.activity_pay_bank_rate);

        Intent intent = this.getIntent();

        isCreateNew = intent.getBooleanExtra("isCreateNew", true);
        isEditable = intent.getBooleanExtra("isEditable", true);
        selectedPayBanks = intent.getParcelableArrayListExtra("selectPayBank");
        isBosType = intent.getBooleanExtra("bosType",false);
        initView();
    }

    private void initView() {

        payBankList = (XRecyclerView) findViewById(R.id.list_pay);

        payBankList.setVisibility(View.VISIBLE);
        payBankList.setPullRefreshEnabled(false);
        payBankList.setIndicatorColor(getResources().getColor(R.color.wran_text_color));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        payBankList.setLayoutManager(layoutManager);

        bankAdapter = new PayBankRateAdapter(this, selectedPayBanks,isBosType,isEditable);

        payBankList.setAdapter(bankAdapter);

        View view = this.getLayoutInflater().inflate(R.layout.foot_button, null);

        rateButton = (Button) view.findViewById(R.id.button_rate);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBusinessActivity.this.onBackPressed();
            }
        });

        // The footer button is attached only in edit mode, so a read-only screen has no confirm
        // button.
        if(isEditable){
            payBankList.addFootView(view);
        }

    }


    @Override
    public void onBackPressed() {

        // In edit mode a non-null collection that fails validation keeps the screen open, and one
        // that passes becomes the RESULT_OK data. A null collection or read-only mode finishes
        // without setting a result.
        if(isEditable){
            if(bankAdapter.collectBanks()!=null){

                if(validateRates()){
                    return;
                }

                ArrayList<PayBankInfo> banks = bankAdapter.collectBanks();
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selectPayBank",banks);
                setResult(RESULT_OK, data);
            }

        }
        finish();

        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when there is a problem, not when the rates are valid. Rates are percent
     * strings compared with maxRate: "0.6" passes, "120" fails. Entries with a null rate are
     * skipped, but at least one must have a rate; a rate that is not a number makes parseDouble
     * throw NumberFormatException.
     */
    private boolean validateRates(){



        if (bankAdapter.collectBanks()!=null){

            boolean isNotEmpty =false;

            for (PayBankInfo info: bankAdapter.collectBanks()) {
                if(info.getRate()!=null){
                    isNotEmpty =true;
                    if (Double.parseDouble(info.getRate()) > maxRate){
                        showError("费率不能大于100%");
                        return true;
                    }
                }

            }
            if(!isNotEmpty){
                showError("至少选择一种开通业务");
                return true;
            }

        }else{
            showError("没有数据!");
            return true;
        }

        return false;
    }



}
