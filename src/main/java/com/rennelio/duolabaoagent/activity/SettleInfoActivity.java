/*
 * Edits a customer's bank settlement account: account type, account name, card number, bank,
 * branch, area, a hidden amount field and a length-limited field that holds the phone. onCreate
 * reads customerNum, isCreateNew, isEditable and declare_status from the intent, enables or
 * disables the fields, then asks AccountPresenter to load stored data. showSettleInfo fills the
 * form from a SettleInfoVO, and the pickers started in onClick report back through
 * onActivityResult by request code. The AccountView getters hand form values to the presenter.
 * Submitting either goes through the presenter or, when read-only, opens ShopAddListActivity
 * directly.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.AccountView;
import com.rennelio.duolabaoagent.entity.AccountTypeVO;
import com.rennelio.duolabaoagent.entity.BankInfo;
import com.rennelio.duolabaoagent.entity.PayBankInfo;
import com.rennelio.duolabaoagent.entity.SettleInfoVO;
import com.rennelio.duolabaoagent.event.AttachUpdateEvent;
import com.rennelio.duolabaoagent.presenter.AccountContract;
import com.rennelio.duolabaoagent.presenter.AccountPresenter;
import com.rennelio.duolabaoagent.util.ActionThrottle;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

import java.util.ArrayList;

/**
 * 银行结算信息
 */
public class SettleInfoActivity extends BaseActivity implements View.OnClickListener, AccountView {


    TitleTextView accountTypeView;

    TitleEditText accountNameEdit;

    TitleEditText cardNumEdit;

    TitleTextView bankNameView;

    TitleTextView subBankNameView;

    TitleTextView areaView;
    TitleEditText amountEdit;

    TitleEditText openEdit;

    TitleEditText rateView;

    Button submitButton;

    String province;
    String city;
    String accountType;
    BankInfo bankInfo;
    /**
     * false after picking a bank without branches, or loading a settlement saved without a branch.
     */
    boolean needSubBank = true;
    ArrayList<String> payNums;
    ArrayList<String> payRates;
    ArrayList<String> payFlags;
    AccountContract settleInfoPresenter;
    /**
     * Both flags come from the intent in onCreate and default to true when the extra is absent.
     */
    boolean isCreateNew = true;
    boolean isEditable = true;
    SettleInfoVO settleInfo;
    /**
     * The value "NOTPASS" locks most fields and forces read-only mode on the screens opened from
     * here.
     */
    private String declareStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_info);
        EventBus.getDefault().register(this);
        setupActionBar(getSupportActionBar(), R.string.activity_settle_info_title);
        accountTypeView = (TitleTextView) findViewById(R.id.tedt_account_type);
        accountNameEdit = (TitleEditText) findViewById(R.id.tedt_bank_account_name);
        cardNumEdit = (TitleEditText) findViewById(R.id.tedt_bank_card_num);
        // Turns on the card field's own regex handling. getCardNum later strips spaces, so spaces
        // added for display are never returned.
        cardNumEdit.setSpaceEveryFour(true);
        bankNameView = (TitleTextView) findViewById(R.id.tedt_bank_name);
        subBankNameView = (TitleTextView) findViewById(R.id.tedt_subbank_name);
        areaView = (TitleTextView) findViewById(R.id.tedt_account_area);
        amountEdit = (TitleEditText) findViewById(R.id.tedt_settle_amount);
        openEdit = (TitleEditText) findViewById(R.id.tedt_settle_open);
        // Limits this field to 11 characters. showSettleInfo fills it from the VO's phone value.
        openEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        amountEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rateView = (TitleEditText) findViewById(R.id.tedt_settle_rate);
        submitButton = (Button) findViewById(R.id.btn_submit_settle_info);
        submitButton.setOnClickListener(this);
        accountTypeView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        bankNameView.setOnClickListener(this);
        subBankNameView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        settleInfoPresenter = new AccountPresenter(this);
        settleInfo = new SettleInfoVO();
        // ownerNum comes only from the intent. showSettleInfo copies it onto the new VO it
        // receives, so it survives a reload.
        settleInfo.setOwnerNum(getIntent().getStringExtra("customerNum"));
        isCreateNew = getIntent().getBooleanExtra("isCreateNew", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        declareStatus = getIntent().getStringExtra("declare_status");
        // Every screen starts as public. The label shows "对公" and the code is "PUBLIC" until
        // showSettleInfo or a 1006 result changes them.
        setAccountType("对公");
        accountType = "PUBLIC";
        // accountType was just set to "PUBLIC", so here the title is always the merchant-name
        // variant.
        if ("PUBLIC".equals(accountType)) {
            accountNameEdit.setTitle("账户名称(商户名称)：");
        }
        setViewsEnabled(isEditable, accountTypeView, accountNameEdit, cardNumEdit, bankNameView, subBankNameView, areaView, amountEdit, openEdit);
        // In read-only mode the phone field alone is re-enabled. This call must follow
        // setViewsEnabled, or that call would disable it again.
        if (!isEditable) {
            openEdit.enableEdit();
        }
        // "NOTPASS" disables the same fields even when isEditable is true, while still leaving the
        // phone field editable.
        if ("NOTPASS".equals(declareStatus)) {
            setViewsEnabled(false, accountTypeView, accountNameEdit, cardNumEdit, bankNameView, subBankNameView, areaView, amountEdit, openEdit);
            openEdit.enableEdit();
        }
        //查询信息
        settleInfoPresenter.loadSettleInfo();
        // The amount field is hidden, but getAmount still returns its text, which only setAmount
        // can fill.
        amountEdit.setVisibility(View.GONE);
        InputUtil.setupTitleEdits(this, accountTypeView, accountNameEdit, cardNumEdit, bankNameView, subBankNameView, areaView, amountEdit, openEdit, rateView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing result intent is ignored, so the current form values
        // stay unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            // 用户选择行政地区
            case 1001:
                String area = data.getStringExtra("selectArea");
                // province and city are kept apart from the shown area text because getProvince
                // and getCity return these fields, not the label.
                areaView.setText(area);
                province = data.getStringExtra("selectProvince");
                city = data.getStringExtra("selectCity");
                break;
            //银行
            case 1004:
                // bankInfo is stored, not just shown, because the branch picker in onClick needs
                // its bank code.
                bankInfo = (BankInfo) data.getSerializableExtra("selectBank");
                needSubBank = data.getBooleanExtra("needSubBank", true);
                bankNameView.setText(bankInfo.getBankName());
                subBankNameView.setText("");
                break;
            //支行
            case 1005:
                // The chosen branch is only displayed; getSubBankName reads it back from the view.
                BankInfo subBank = (BankInfo) data.getSerializableExtra("selectBank");
                subBankNameView.setText(subBank.getBankName());
                break;
            //账户类型
            case 1006:
                AccountTypeVO selectedType = (AccountTypeVO) data.getSerializableExtra("selectAccountType");
                // The display value and the code are kept apart. getAccountType returns the code,
                // and the title switches between the merchant-name and legal-person variants.
                setAccountType(selectedType.getValue());
                accountType = selectedType.getCode();
                if ("PUBLIC".equals(accountType)) {
                    accountNameEdit.setTitle("账户名称(商户名称)：");
                } else {
                    accountNameEdit.setTitle("账户名称(法人姓名)：");
                }
                break;
            //支付商户号
            case 1008:
                ArrayList<PayBankInfo> banks = data.getParcelableArrayListExtra("selectPayBank");
                // When editable, the returned list replaces both lists on settleInfo. When
                // read-only, the returned list is ignored and the loaded getSupportBankVOList is
                // shown again.
                if (isEditable) {
                    settleInfo.setPublicInfoVOList(banks);
                    settleInfo.setSupportBankVOList(banks);
                    showPayBanks(settleInfo.getPublicInfoVOList());
                } else {
                    showPayBanks(settleInfo.getSupportBankVOList());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tedt_account_type:
                Intent accountTypeIntent = new Intent(this, AccountTypeActivity.class);
                startActivityForResult(accountTypeIntent, 1006);
                break;
            case R.id.tedt_bank_name:
                Intent intent = new Intent(this, BankSelectActivity.class);
                startActivityForResult(intent, 1004);
                break;
            case R.id.tedt_subbank_name:
                // The branch picker needs a bank code, so without a chosen bank that has a
                // non-empty code an error is shown and nothing starts.
                if (bankInfo == null || TextUtils.isEmpty(bankInfo.getBankCode())) {
                    showError("请先选择开户行信息");
                    break;
                }
                Intent subBankIntent = new Intent(this, SubBankSelectActivity.class);
                subBankIntent.putExtra("bankCode", bankInfo.getBankCode());
                startActivityForResult(subBankIntent, 1005);
                break;
            case R.id.tedt_account_area:
                Intent areaIntent = new Intent(this, AreaSelectActivity.class);
                // The area picker is asked to stop at province and city; its result arrives under
                // request code 1001.
                areaIntent.putExtra("district_enabled", false);
                startActivityForResult(areaIntent, 1001);
                break;
            case R.id.btn_submit_settle_info:
                // ActionThrottle.isDuplicate guards against repeated taps on the submit button, so
                // a fast double tap does not submit twice.
                if (!ActionThrottle.isDuplicate(R.id.btn_submit_settle_info)) {
                    if (isEditable) {
                        settleInfoPresenter.submitAccount();
                    } else {
                        // In read-only mode nothing is submitted, and the flow moves straight on
                        // to the shop list.
                        goToShopAdd();
                    }
                }
                break;
            case R.id.tedt_settle_rate:
                Intent openIntent = new Intent(this, OpenBusinessActivity.class);
                openIntent.putExtra("isCreateNew", isCreateNew);
                // Under "NOTPASS" the platform screen always opens read-only, whatever isEditable
                // says.
                if ("NOTPASS".equals(declareStatus)) {
                    openIntent.putExtra("isEditable", false);
                } else {
                    openIntent.putExtra("isEditable", isEditable);
                }
                // getPublicInfoVOList is null until a list is set, for example by an editable 1008
                // result, so until then the loaded getSupportBankVOList is passed.
                if (settleInfo.getPublicInfoVOList() == null) {
                    openIntent.putParcelableArrayListExtra("selectPayBank", settleInfo.getSupportBankVOList());
                } else {
                    openIntent.putParcelableArrayListExtra("selectPayBank", settleInfo.getPublicInfoVOList());
                }
                openIntent.putExtra("bosType", settleInfo.getFirst());
                startActivityForResult(openIntent, 1008);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getOwnerNum() {
        return settleInfo.getOwnerNum();
    }

    public void setAccountType(String type) {
        if (!TextUtils.isEmpty(type)) {
            accountTypeView.setText(type);
        }
    }

    @Override
    public String getAccountType() {
        // Falls back to "PUBLIC" when accountType is null, for example after a 1006 result whose
        // code is null.
        return accountType == null ? "PUBLIC" : accountType;
    }

    @Override
    public String getSettleOpen() {
        return openEdit.getInputText();
    }

    public void setAccountName(String name) {
        if (!TextUtils.isEmpty(name)) {
            accountNameEdit.setText(name);
        }
    }

    @Override
    public String getAccountName() {
        return accountNameEdit.getInputText();
    }

    /**
     * Empty or null values are skipped, so an existing card number stays. The same rule holds for
     * the other set* helpers below.
     */
    public void setCardNum(String cardNum) {
        if (!TextUtils.isEmpty(cardNum)) {
            cardNumEdit.setText(InputUtil.insertSpaces(cardNum, 4));
        }
    }

    @Override
    public String getCardNum() {
        // Removes every space, so the presenter receives only the characters the user typed,
        // without any display grouping.
        return cardNumEdit.getInputText().replace(" ", "");
    }

    public void setBankName(String name) {
        if (!TextUtils.isEmpty(name)) {
            bankNameView.setText(name);
        }
    }

    @Override
    public String getBankName() {
        return bankNameView.getInputText();
    }

    public void setSubBankName(String subBank) {
        if (!TextUtils.isEmpty(subBank)) {
            subBankNameView.setText(subBank);
        }
    }

    @Override
    public String getSubBankName() {
        return subBankNameView.getInputText();
    }

    @Override
    public boolean needSubBank() {
        return needSubBank;
    }

    public void setArea(String area) {
        if (!TextUtils.isEmpty(area)) {
            areaView.setText(area);
        }
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            amountEdit.setText(amount);
        }
    }

    @Override
    public String getAmount() {
        return amountEdit.getInputText();
    }

    /**
     * banks must not be null. Each entry adds its num and rate at the same index, and its flag is
     * "true" only when the rate is non-null. For example, with [A with a null rate, B with rate
     * r], the three lists become nums [a, b], rates [null, r], flags ["false", "true"], and the
     * label becomes "B ".
     */
    public void showPayBanks(ArrayList<PayBankInfo> banks) {
        StringBuffer nameBuffer = new StringBuffer();
        ArrayList<String> nums = new ArrayList<>();
        ArrayList<String> rates = new ArrayList<>();
        ArrayList<String> flags = new ArrayList<>();
        boolean noOpen = true;
        for (PayBankInfo bank : banks) {
            nums.add(bank.getNum());
            rates.add(bank.getRate());
            if (bank.getRate() == null) {
                flags.add("false");
            } else {
                flags.add("true");
            }
            // noOpen stays true only while every rate seen so far is null; the first entry with a
            // rate clears it for good.
            if (bank.getRate() == null) {
                continue;
            }
            noOpen = false;
            nameBuffer.append(bank.getName()).append(" ");
        }
        payNums = nums;
        payRates = rates;
        payFlags = flags;
        // With no entry having a rate, an editable form shows the selection prompt, while a
        // read-only form shows the empty name text.
        if (noOpen && isEditable) {
            rateView.setText("选择支付平台");
        } else {
            rateView.setText(nameBuffer.toString());
        }
    }

    @Override
    public ArrayList<String> getPayNums() {
        // Returns a fresh empty list when showPayBanks has not run yet. That list is not stored,
        // so changes to it are lost.
        return payNums != null ? payNums : new ArrayList<String>();
    }

    @Override
    public ArrayList<String> getPayRates() {
        return payRates != null ? payRates : new ArrayList<String>();
    }

    @Override
    public ArrayList<String> getPayFlags() {
        return payFlags != null ? payFlags : new ArrayList<String>();
    }

    @Override
    public String getNum() {
        return settleInfo.getNum();
    }

    @Override
    public void setNum(String num) {
        settleInfo.setNum(num);
    }

    @Override
    public void showSettleInfo(SettleInfoVO settleInfo) {
        // The incoming VO replaces the whole field, so the ownerNum taken from the intent is saved
        // first and copied onto it.
        String ownerNum = this.settleInfo.getOwnerNum();
        this.settleInfo = settleInfo;
        this.settleInfo.setOwnerNum(ownerNum);
        // An empty account type from the VO keeps the current one, as setAccountType keeps the
        // label, so the title, label and submitted code agree.
        if (!TextUtils.isEmpty(settleInfo.getAccountType())) {
            accountType = settleInfo.getAccountType();
        }
        if ("PUBLIC".equals(accountType)) {
            accountNameEdit.setTitle("账户名称(商户名称)：");
        } else {
            accountNameEdit.setTitle("账户名称(法人姓名)：");
        }
        this.province = this.settleInfo.getProvince();
        this.city = this.settleInfo.getCity();
        // Restoring bankInfo lets the branch picker start without the user choosing the bank
        // again.
        this.bankInfo = this.settleInfo.getBankInfo();
        setAccountType(settleInfo.getAccountTypeValue());
        setAccountName(settleInfo.getBankAccountName());
        setCardNum(settleInfo.getBankAccountNum());
        setBankName(settleInfo.getBankName());
        if (!TextUtils.isEmpty(settleInfo.getBankBranchName())) {
            setSubBankName(settleInfo.getBankBranchName());
        }
        openEdit.setText(settleInfo.phone == null ? "" : settleInfo.phone);
        // This unconditional setText overrides the guarded call above, so an empty branch name in
        // the VO clears the field.
        subBankNameView.setText(settleInfo.getBankBranchName());
        needSubBank = !TextUtils.isEmpty(settleInfo.getBankBranchName());
        setArea(settleInfo.getBankArea());
        setAmount(settleInfo.getSettleAmount());
        // The loaded list is shown through getSupportBankVOList, the same list used for read-only
        // display in the 1008 case.
        showPayBanks(settleInfo.getSupportBankVOList());
    }

    @Override
    public void goToShopAdd() {
        Intent intent = new Intent(this, ShopAddListActivity.class);
        intent.putExtra("isCreateNew", isCreateNew);
        // Under "NOTPASS" the shop list always opens read-only. declare_status and customerNum are
        // forwarded so the next screen can apply the same rules.
        if ("NOTPASS".equals(declareStatus)) {
            intent.putExtra("isEditable", false);
        } else {
            intent.putExtra("isEditable", isEditable);
        }
        intent.putExtra("declare_status", declareStatus);
        intent.putExtra("customerNum", getOwnerNum());
        intent.putExtra("accountType", accountType == null ? "PUBLIC" : accountType);
        startActivity(intent);
    }

    public void onEventMainThread(AttachUpdateEvent e) {
        // Only a true isAttached() sets the flag; a later false event never resets it.
        if (e.isAttached()) {
            settleInfo.setHaseAttach(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the register call in onCreate; here it runs after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }
}
