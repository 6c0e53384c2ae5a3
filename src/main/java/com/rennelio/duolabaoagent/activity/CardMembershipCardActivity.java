/*
 * Collects a merchant's application for a stored-value card and sends it through a CardContract
 * presenter. Start-up creates the presenter, registers with EventBus, reads the customer number
 * and declare status, then asks the presenter for saved basic info, which returns through
 * showCardBasicInfo. Industry and area come back from picker screens via onActivityResult, and the
 * logo URL arrives as an ImageUploadEvent after the upload screen finishes. The next button either
 * submits the gathered fields or, when the status is WAIT_CHECK, opens the configure screen
 * instead.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.CardBasicInfoView;
import com.rennelio.duolabaoagent.bean.CardImageInfo;
import com.rennelio.duolabaoagent.event.ImageUploadEvent;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;
import com.rennelio.duolabaoagent.widget.MyTitleTextView;

public class CardMembershipCardActivity extends BaseActivity implements View.OnClickListener,CardBasicInfoView{


    /**
     * These submission fields are filled by showCardBasicInfo, onActivityResult and the upload
     * event, then read together in submitApply.
     */
    String industryId;
    String cityId;
    String cityPinyin;
    String cityPinyinInfo;
    String logoUrl;
    String remark;
    String salePoundage;
    CardImageInfo logoInfo;
    /**
     * Created in initData. It loads and submits card info and reports back through the
     * CardBasicInfoView methods this activity implements.
     */
    CardContract presenter;
    String linkPhone;
    String customerName;
    String customerNum;
    TextView merchantNameView;
    TextView merchantPhoneView;
    EditText rateEdit;
    MyTitleTextView logoTitle;
    MyTitleTextView industryTitle;
    MyTitleTextView siteTitle;
    EditText declareEdit;
    Button nextButton;
    String declareStatus;//申报状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_membership_card);
        // initData must run first, because initViews uses the presenter and customerNum.
        initData();
        initTitleBar();
        initViews();
    }

    private void initViews() {
        merchantNameView = (TextView) findViewById(R.id.merchant_full_name);
        merchantPhoneView = (TextView) findViewById(R.id.merchant_phone_num);
        rateEdit = (EditText) findViewById(R.id.card_rate);
        logoTitle = (MyTitleTextView) findViewById(R.id.merchant_logo);
        industryTitle = (MyTitleTextView) findViewById(R.id.merchants_industry);
        siteTitle = (MyTitleTextView) findViewById(R.id.merchants_site);
        declareEdit = (EditText) findViewById(R.id.text_declare);
        nextButton = (Button) findViewById(R.id.apply_next);


        logoTitle.setOnClickListener(this);
        industryTitle.setOnClickListener(this);
        siteTitle.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The views are found before this call, because the reply in showCardBasicInfo writes into
        // them.
        presenter.loadBasicInfo(customerNum);
        // While pending review, the rate, industry, site and remark cannot be edited. The logo
        // title stays clickable, but the upload screen receives canModify false.
        if ("WAIT_CHECK".equals(declareStatus)){
            rateEdit.setEnabled(false);
            rateEdit.setGravity(Gravity.RIGHT);
            industryTitle.setEnabled(false);
            siteTitle.setEnabled(false);
            declareEdit.setEnabled(false);
        }

    }

    private void initTitleBar() {

        getTitleBar().show();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.title_text_center);
        textView.setText("微信储值卡申请");

    }

    private void initData() {

        presenter = new CardPresenter(this);

        // Registers for ImageUploadEvent from the logo upload screen; matched by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        customerNum = intent.getStringExtra("customerNum");
        declareStatus = intent.getStringExtra("declare_status");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.merchant_logo:
                // The info from saved data or a past upload is reused, and a blank one is made
                // only if neither has set it.
                if(logoInfo == null){
                    logoInfo = new CardImageInfo();
                }

                if("WAIT_CHECK".equals(declareStatus)){
                    logoInfo.canModify = false;
                }else {
                    logoInfo.canModify = true;
                }

                Intent logoIntent = new Intent(CardMembershipCardActivity.this,CardSinglePictureUploadActivity.class);
                logoIntent.putExtra("attachTitle", "商户logo");
                logoIntent.putExtra("exampleDrawableId", R.drawable.bg_else);
                logoIntent.putExtra("tips", "");
                logoIntent.putExtra("customerNum",customerNum);
                logoIntent.putExtra("imageType","LOGO");
                logoIntent.putExtra("imageInfo",logoInfo);
                startActivity(logoIntent);
                break;

            case R.id.merchants_industry:
                Intent intent = new Intent(CardMembershipCardActivity.this, IndustrySelectActivity.class);
                intent.putExtra("CARD_INDUSTRY", true);
                // Request codes 1002 (industry) and 1001 (area) are matched in onActivityResult.
                startActivityForResult(intent, 1002);
                break;

            case R.id.merchants_site:
                Intent areaIntent = new Intent(CardMembershipCardActivity.this, CardAreaSelectActivity.class);
                startActivityForResult(areaIntent, 1001);
                break;

            case R.id.apply_next:
                // While pending, the button skips submitting and opens the configure screen
                // through clearCardInfo.
                if("WAIT_CHECK".equals(declareStatus)){
                    clearCardInfo();
                }else {
                    // Only the rate is checked; industry, city and logo may still be null (and the
                    // remark empty) when submitted.
                    if(TextUtils.isEmpty(rateEdit.getText().toString())){
                        showError("信息不全，请填写、上传后下一步");
                    }else {
                        submitApply();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data keeps the previous selection.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1001:
                    String selectArea = data.getStringExtra("selectArea");
                    siteTitle.setText(selectArea);
                    // The city id and pinyin are both sent on submit; the visible text is only for
                    // display.
                    cityId = data.getStringExtra("CITY_ID");
                    cityPinyin = data.getStringExtra("CITY_PY");
                    break;

                case 1002:
                    String selectIndustry = data.getStringExtra("selectIndustry");
                    industryId = data.getStringExtra("SELECT_INDUSTRY_ID");
                    industryTitle.setText(selectIndustry);
                    break;
                default:
                    break;
            }
        }

    }

    private void submitApply() {
        // Rate and remark are read from the fields at submit time, so edits made after the saved
        // info loaded are the ones sent.
        salePoundage = rateEdit.getText().toString();
        remark = declareEdit.getText().toString();

        presenter.submitCardInfo(customerNum,customerName,linkPhone,industryId,cityPinyin,cityId,
                salePoundage,logoUrl,remark);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. The progress dialog is
     * hidden for every event, but only successful LOGO uploads update the state.
     */
    public void onEventMainThread(ImageUploadEvent event) {
        hideProgress();
        if (event.success && "LOGO".equals(event.imageType)) {
            // A fresh info object copies just the remote URL and file name from the event.
            final CardImageInfo info = new CardImageInfo();
            info.remoteURl = event.imageInfo.remoteURl;
            info.fileName = event.imageInfo.fileName;

            logoInfo = info;
            logoUrl = info.remoteURl;

            showLogoState(logoInfo);
            // The success message appears only when the event asks for it.
            if (event.showTip) {
                showError("上传成功");
            }
        }
    }

    /**
     * 根据 logo 是否已上传更新标题文字。
     */
    public void showLogoState(CardImageInfo logoInfo) {

        // A null info and an info without a remote URL both show the upload prompt.
        if (logoInfo != null) {
            if (logoInfo.remoteURl != null) {
                logoTitle.setText(R.string.attach_uploaded);
            } else {
                logoTitle.setText(R.string.please_uploade_attach);
            }
        } else {
            logoTitle.setText(R.string.please_uploade_attach);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initData, so this activity stops receiving upload events
        // once destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showCardBasicInfo(com.rennelio.duolabaoagent.bean.CardBasicinfoDetailVO data) {
        // Name and phone are always taken from the reply, because submitApply sends them.
        customerName = data.customerName;
        linkPhone = data.linkPhone;

        merchantNameView.setText(data.customerName);
        merchantPhoneView.setText(data.linkPhone);

        // The saved application fields are copied into the form only when salePoundage is
        // non-null.
        if(data.salePoundage != null){
            salePoundage = data.salePoundage;
            industryId = data.group;
            cityPinyinInfo = data.cityPy;
            cityPinyin = data.cityPy;
            cityId = data.cityId;
            logoUrl = data.logo;
            remark = data.remark;
            logoInfo = new CardImageInfo();
            logoInfo.remoteURl = data.logo;

            rateEdit.setText(data.salePoundage);
            industryTitle.setText(data.groupName);
            // The site shows as province and city joined by a hyphen.
            siteTitle.setText(data.provinceName+"-"+data.cityName);
            if(logoInfo!=null && logoInfo.remoteURl != null) {
                logoTitle.setText(R.string.attach_uploaded);
            }
            declareEdit.setText(data.remark);
        }

    }

    @Override
    public void clearCardInfo() {
        // Opens the configure screen with the customer number and declare status; no form field is
        // cleared here.
        Intent intent = new Intent(CardMembershipCardActivity.this,CardsConfigureActivity.class);
        intent.putExtra("customerNum",customerNum);
        intent.putExtra("declare_status",declareStatus);
        startActivity(intent);
    }
}
