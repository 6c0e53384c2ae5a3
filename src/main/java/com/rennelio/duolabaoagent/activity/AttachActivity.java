/*
 * Hub screen for a merchant application's attachments. Each row opens an upload screen for one
 * document type, and its label shows whether that type already has images. The AttachVO in
 * attachVo is the shared state. An AttachEvent replaces it, an UploadEvent adds an image, and an
 * EventAttachRemove deletes one; each change ends in refreshStatusTexts. The submit button hands
 * customerNum to presenter.submitDeclare. getCustomerNum, isAgreed, showComplete and showTip
 * implement DeclareCompleteView for the presenter. Event handlers are registered in onCreate
 * before loading starts, and unregistered in onDestroy.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.DeclareCompleteView;
import com.rennelio.duolabaoagent.entity.AttachVO;
import com.rennelio.duolabaoagent.entity.DeclareCompleteVO;
import com.rennelio.duolabaoagent.entity.EventAttachRemove;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.event.AttachEvent;
import com.rennelio.duolabaoagent.event.AttachUpdateEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.presenter.AttachPresenter;
import com.rennelio.duolabaoagent.presenter.impl.AttachPresenterImpl;
import com.rennelio.duolabaoagent.util.ActionThrottle;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleTextView;

import java.util.ArrayList;

/**
 * 商户进件附件上传页面
 */
public class AttachActivity extends BaseActivity implements View.OnClickListener,DeclareCompleteView {

    /**
     * One TitleTextView per attachment type. refreshStatusTexts switches each between the uploaded
     * text and the please-upload text.
     */
    TitleTextView merchantsDealView;
    TitleTextView businessLicenseView;
    TitleTextView certificateAuthorizationView;
    TitleTextView organizingCodeView;
    TitleTextView identityCardView;//身份证（正/反面）
    TitleTextView bankCardFrontView;//银行卡（正面）
    TitleTextView doorHeadAccordView;//门头照（与营业执照一致，需包含收银台/小票机）
    TitleTextView accordingStoreView;//实体经营场所照片1
    TitleTextView cashierDeskView;//实体经营场所照片2

    AttachPresenter presenter;

    Button completeButton;

    String customerNum;

    /**
     * Starts as an empty AttachVO so that row clicks before loading still have an object to read.
     * An AttachEvent later replaces it completely.
     */
    AttachVO attachVo;

    private AlertDialog.Builder builder;
    private AlertDialog verifyDialog;

    /**
     * 是否新建进件
     */
    boolean isCreateNew = true;

    /**
     * 是否可编辑
     */
    boolean isEditable = true;

    /**
     * True on the screen with a business licence, false on the one without. Read by isAgreed
     * through isWithLicence; together with certificateFlag, it chooses which attachment set is
     * required.
     */
    boolean withLicence = true;
    /**
     * 银行接口
     */
    String bankType;
    /**
     * 三证合一标识符
     */
    boolean certificateFlag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attach);

        presenter = new AttachPresenterImpl(this);

        de.greenrobot.event.EventBus.getDefault().register(this);//EventBus必须注册

        setupActionBar(getSupportActionBar(), R.string.activity_attach_title);

        attachVo = new AttachVO();
        customerNum = getIntent().getStringExtra("customerNum");
        // Missing extras fall back to defaults: isCreateNew, isEditable and CERTIFICATE_TYPE
        // become true, and BANK_TYPE becomes null. A null BANK_TYPE takes the default branch in
        // isAgreed.
        isCreateNew = getIntent().getBooleanExtra("isCreateNew", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        bankType=getIntent().getStringExtra("BANK_TYPE");
        certificateFlag=getIntent().getBooleanExtra("CERTIFICATE_TYPE",true);
        //获取所有附件的布局
        merchantsDealView = (TitleTextView) findViewById(R.id.merchants_deal);//商户协议附件
        businessLicenseView = (TitleTextView) findViewById(R.id.business_license);//营业执照附件
        certificateAuthorizationView = (TitleTextView) findViewById(R.id.certificate_authorization);//法人证书授权附件
        organizingCodeView = (TitleTextView) findViewById(R.id.organizing_institution_bar_code);//组织机构照片附件

        identityCardView = (TitleTextView) findViewById(R.id.identity_card);//身份认证附件
        bankCardFrontView = (TitleTextView) findViewById(R.id.bank_card_front);//银行卡正面（背面）附件
        doorHeadAccordView = (TitleTextView) findViewById(R.id.door_head_accord);//门头照与营业执照一致,与收银台或小票机在一起附件
        accordingStoreView = (TitleTextView) findViewById(R.id.according_store);//实体经营场所照片1附件
        cashierDeskView = (TitleTextView) findViewById(R.id.cashier_desk);//实体经营场所照片2附件

        completeButton = (Button) findViewById(R.id.btn_complete);//提交按钮

        completeButton.setOnClickListener(this);

        bindClickListeners(merchantsDealView, businessLicenseView, certificateAuthorizationView,
                organizingCodeView, identityCardView, bankCardFrontView, doorHeadAccordView,
                accordingStoreView, cashierDeskView, completeButton);

        InputUtil.setupTitleEdits(this, merchantsDealView, businessLicenseView, certificateAuthorizationView,
                organizingCodeView, identityCardView, bankCardFrontView, doorHeadAccordView,
                accordingStoreView, cashierDeskView);

        presenter.loadAttach();

        // In read-only mode only the submit button is hidden. Rows stay clickable, and isEditable
        // is forwarded so the upload screen can refuse changes.
        if (!isEditable) {
            completeButton.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Shorthand that always passes limitImageNums as true.
     */
    private void startUpload(int resId, int descriptionId, String imageType, ArrayList<ImageInfo> imageInfo, int imageSize) {

        startUploadWithLimit(resId, descriptionId, imageType, imageInfo, true, imageSize);

    }

    /**
     * 跳转上传图片页面
     *
     * @param resId
     * @param descriptionId
     * @param imageType
     * @param imageInfo
     * @param limitImageNums 是否限制上传图片张数
     */
    private void startUploadWithLimit(int resId, int descriptionId, String imageType, ArrayList<ImageInfo> imageInfo, boolean limitImageNums, int imageSize) {//点击每一个附件直接跳转上传图片的页面
        // Common extras are set first. The target class, the existing image list and the optional
        // size are then added to the same intent.
        Intent intent = buildUploadIntent(resId, descriptionId, imageType);

        intent.setClass(this, MultiPictureUploadActivity.class);
        intent.putExtra("imageInfo", imageInfo);
        intent.putExtra("limitImageNums", limitImageNums);
        // An imageSize of 0 leaves IMAGE_SIZE out entirely, so the upload screen sees no such
        // extra.
        if (imageSize != 0) {
            intent.putExtra("IMAGE_SIZE", imageSize);
        }
        startActivity(intent);
    }

    //点击每一个的条目布局所对应的必要信息（附件名称，是否可编辑，如何上传）
    private Intent buildUploadIntent(int resId, int descriptionId, String imageType) {
        Intent intent = new Intent();
        String title = getResources().getString(resId);
        intent.putExtra("attachTitle", title);//标题名称
        intent.putExtra("exampleDrawableId", descriptionId);//示例照片显示
        intent.putExtra("isEditable", isEditable);//是否可编辑
        intent.putExtra("customerNum", customerNum);
        // Every upload started from this screen sends uploadAttachType as 0.
        intent.putExtra("uploadAttachType", 0);
        intent.putExtra("imageType", imageType);
        return intent;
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
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * 商户协议照片--上传
             */
            case R.id.merchants_deal:
                // Each row passes its own type string and the images it already has. The last
                // argument is 3 for the protocol and organization code rows and 1 for all others.
                if (attachVo != null) {
                    startUpload(R.string.merchants_deal, R.drawable.bg_else, "PROTOCAL", attachVo.getProtocol(), 3);//商户协议,没有示例图，重命名为其他
                }
                break;
            /**
             * 营业执照照片--上传
             */
            case R.id.business_license:
                if (attachVo != null) {
                    startUpload(R.string.business_license, R.drawable.bg_licence, "LICENCE", attachVo.getLicence(), 1);//营业执照
                }
                break;
            /**
             * 法人证书授权照片--上传
             */
            case R.id.certificate_authorization:
                if (attachVo != null) {
                    startUpload(R.string.certificate_authorization, R.drawable.bg_authorization, "AUTHORIZATION", attachVo.getAuthorization(), 1);//证书授权（三证合一）
                }
                break;
            /**
             * 组织机构代码证照片--上传
             */
            case R.id.organizing_institution_bar_code:
                if (attachVo != null) {
                    startUpload(R.string.organizing_institution_bar_code, R.drawable.bg_organizacode, "ORGANIZATIONCODE", attachVo.getOrganizationCode(), 3);//组织机构代码证
                }
                break;
            /**
             * 身份证正/反面照片--上传
             */
            case R.id.identity_card:

                // The identity card uses a two-sided upload screen instead of startUpload. It has
                // separate front and back type names, IDENTITYFRONT and IDENTITYOPPOSITE. A
                // removal of either later goes back into the single getIdentify list.
                Intent intent = new Intent(AttachActivity.this, PositiveNegtiveAttachActivity.class);
                intent.putExtra("attachTitle", R.string.activity_attach_identity_title);//标题名称
                intent.putExtra("negtiveTypeName", "IDENTITYOPPOSITE");//反面
                intent.putExtra("positiveTypeName", "IDENTITYFRONT");//正面
                intent.putExtra("examplePositiveId", R.drawable.pos_card_bottom);
                intent.putExtra("exampleNegtiveId", R.drawable.bg_else);//没有示例图，重命名为其他
                intent.putExtra("isEditable", isEditable);
                intent.putExtra("isCreateNew", isCreateNew);
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("imageInfo", attachVo.getIdentify());//身份证
                startActivity(intent);

                break;
            /**
             * 银行卡正/反面照片--上传
             */
            case R.id.bank_card_front:
                if (attachVo != null) {
                    startUpload(R.string.bank_card_front, R.drawable.bg_bankcard, "BANKFRONT", attachVo.getBank(), 1);//示例照片
                }

                break;
            /**
             * 门头照与营业执照一致,与收银台或小票机在一起照片--上传
             */
            case R.id.door_head_accord:
                if (attachVo != null) {
                    startUpload(R.string.door_head_accord, R.drawable.bg_identitydoor, "IDENTITYDOOR", attachVo.getIdentifyDoor(), 1);
                }
                break;
            /**
             * 实体经营场所照片1--上传
             */
            case R.id.according_store:
                if (attachVo != null) {
                    startUpload(R.string.according_store, R.drawable.bg_else, "SHOP", attachVo.getShop(), 1);//没有示例图，重命名为其他
                }
                break;
            /**
             * 实体经营场所照片2--上传
             */
            case R.id.cashier_desk:
                if (attachVo != null) {
                    startUpload(R.string.cashier_desk, R.drawable.bg_else, "CASHIERDESK", attachVo.getCashierDesk(), 1);//没有示例图，重命名为其他
                }
                break;
            //点击提交
            case R.id.btn_complete:
                // ActionThrottle.isDuplicate is keyed by the button id, so repeated taps within
                // its window do not start a second submitDeclare.
                if (!ActionThrottle.isDuplicate(R.id.btn_complete)) {
                    presenter.submitDeclare(customerNum);
                }
                break;
        }
    }

    /**
     * A type counts as uploaded only when its list is non-null and non-empty. Null and empty lists
     * both show the please-upload text.
     */
    private void refreshStatusTexts(AttachVO models) {
        //商户协议照
        if (models.getProtocol() != null && models.getProtocol().size() > 0) {
            merchantsDealView.setText(R.string.attach_uploaded);//以上传
        } else {
            merchantsDealView.setText(R.string.please_uploade_attach);//请上传照片
        }
        //营业执照照片
        if (models.getLicence() != null && models.getLicence().size() > 0) {
            businessLicenseView.setText(R.string.attach_uploaded);//以上传
        } else {
            businessLicenseView.setText(R.string.please_uploade_attach);// 请上传照片
        }
        //证书授权照片
        if (models.getAuthorization() != null && models.getAuthorization().size() > 0) {
            certificateAuthorizationView.setText(R.string.attach_uploaded);//以上传
        } else {
            certificateAuthorizationView.setText(R.string.please_uploade_attach);// 请上传照片
        }
        //组织机构代码证照片
        if (models.getOrganizationCode() != null && models.getOrganizationCode().size() > 0) {
            organizingCodeView.setText(R.string.attach_uploaded);//以上传
        } else {
            organizingCodeView.setText(R.string.please_uploade_attach);//请上传照片
        }
        //身份证附件照片
        if (models.getIdentify() != null && models.getIdentify().size() > 0) {
            identityCardView.setText(R.string.attach_uploaded);//以上传
        } else {
            identityCardView.setText(R.string.please_uploade_attach);// 请上传照片
        }
        //银行卡附件照片
        if (models.getBank() != null && models.getBank().size() > 0) {
            bankCardFrontView.setText(R.string.attach_uploaded);//以上传
        } else {
            bankCardFrontView.setText(R.string.please_uploade_attach);// 请上传照片
        }
        //门头照与营业执照一致照片
        if (models.getIdentifyDoor() != null && models.getIdentifyDoor().size() > 0) {
            doorHeadAccordView.setText(R.string.attach_uploaded);//以上传
        } else {
            doorHeadAccordView.setText(R.string.please_uploade_attach);//请上传照片
        }
        //实体经营场所照片1
        if (models.getShop() != null && models.getShop().size() > 0) {
            accordingStoreView.setText(R.string.attach_uploaded);//以上传
        } else {
            accordingStoreView.setText(R.string.please_uploade_attach);//请上传照片
        }
        //实体经营场所照片2
        if (models.getCashierDesk() != null && models.getCashierDesk().size() > 0) {
            cashierDeskView.setText(R.string.attach_uploaded);//以上传
        } else {
            cashierDeskView.setText(R.string.please_uploade_attach);//请上传照片
        }
    }

    /**
     * 上传图片调用的
     * @param event
     */
    public void onEventMainThread(UploadEvent event) {
        // Failed uploads are ignored and no label changes. On success, the type, remote URL and
        // num are copied into a new ImageInfo, which is stored under its type before the
        // labels are refreshed.
        if (event.success) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setType(event.imageInfo.getType());
            imageInfo.setRemoteUrl(event.imageInfo.getRemoteUrl());
            imageInfo.setNum(event.imageInfo.getNum());
            attachVo.setImageInfo(imageInfo.getType(), imageInfo);
            refreshStatusTexts(attachVo);

            // The success message goes through showError and appears only when the event asks for
            // it.
            if (event.notifyUser) {
                showError("上传成功");
            }
            de.greenrobot.event.EventBus.getDefault().post(new AttachUpdateEvent(true));
        }
    }

    public void onEventMainThread(AttachEvent event) {
        // The whole object is replaced, so any local additions made before this event are dropped
        // in favour of the event's data.
        attachVo = event.attachVo;
        refreshStatusTexts(attachVo);
    }

    /**
     * 根据里面的number进行删除
     *
     * @param list
     * @param num
     * @return 返回删除后的list
     */
    private ArrayList<ImageInfo> removeImageByNum(ArrayList<ImageInfo> list, String num) {

        // Searches linearly for the first image whose num equals the given num, and removes only
        // that one. The list is changed in place and the same reference is returned. Example: nums
        // ["1","2","2"] with num "2" gives ["1","2"].
        ImageInfo removeObj = null;
        for (ImageInfo item : list) {
            if (item.getNum().equals(num)) {
                removeObj = item;
                break;
            }
        }
        if (removeObj != null) {
            list.remove(removeObj);
        }
        return list;
    }

    /**
     * Maps each type string to its list. BANKFRONT and BANKOPPOSITE share the bank list, and
     * IDENTITY, IDENTITYFRONT and IDENTITYOPPOSITE share the identify list. PERMIT and GENERAL
     * have lists but no row here. For an unknown type nothing is removed, but the labels are still
     * refreshed.
     */
    public void onEventMainThread(EventAttachRemove event) {
        if ("PROTOCAL".equals(event.getType())) {
            attachVo.setProtocol(removeImageByNum(attachVo.getProtocol(), event.getImageNum()));
        } else if ("LICENCE".equals(event.getType())) {
            attachVo.setLicence(removeImageByNum(attachVo.getLicence(), event.getImageNum()));
        } else if ("AUTHORIZATION".equals(event.getType())) {
            attachVo.setAuthorization(removeImageByNum(attachVo.getAuthorization(), event.getImageNum()));
        } else if ("ORGANIZATIONCODE".equals(event.getType())) {
            attachVo.setOrganizationCode(removeImageByNum(attachVo.getOrganizationCode(), event.getImageNum()));
        } else if (event.getType().equals("BANKFRONT") || event.getType().equals("BANKOPPOSITE")) {
            attachVo.setBank(removeImageByNum(attachVo.getBank(), event.getImageNum()));
        } else if (event.getType().equals("PERMIT")) {
            attachVo.setPermit(removeImageByNum(attachVo.getPermit(), event.getImageNum()));
        } else if (event.getType().equals("GENERAL")) {
            attachVo.setGeneral(removeImageByNum(attachVo.getGeneral(), event.getImageNum()));
        } else if (event.getType().equals("IDENTITYDOOR")) {
            attachVo.setIdentifyDoor(removeImageByNum(attachVo.getIdentifyDoor(), event.getImageNum()));
        } else if (event.getType().equals("IDENTITYOPPOSITE") || event.getType().equals("IDENTITYFRONT") || event.getType().equals("IDENTITY")) {
            attachVo.setIdentify(removeImageByNum(attachVo.getIdentify(), event.getImageNum()));
        } else if ("SHOP".equals(event.getType())) {
            attachVo.setShop(removeImageByNum(attachVo.getShop(), event.getImageNum()));
        } else if ("CASHIERDESK".equals(event.getType())) {
            attachVo.setCashierDesk(removeImageByNum(attachVo.getCashierDesk(), event.getImageNum()));
        }
        refreshStatusTexts(attachVo);
    }



    @Override
    public String getCustomerNum() {
        return customerNum;
    }

    public boolean isWithLicence() {
        return withLicence;
    }

    @Override
    public void showComplete(DeclareCompleteVO declareCompleteVO) {
        hideProgress();

        Intent intent = new Intent();
        // Only the status "NOTPASS" opens the modify screen. Any other status opens the normal
        // completion screen, and both receive the full result object.
        if (declareCompleteVO.getDeclareStatus().equals("NOTPASS")) {
            intent.setClass(AttachActivity.this, ModifyCompleteActivity.class);
        } else {
            intent.setClass(AttachActivity.this, DeclareCompleteActivity.class);
        }

        intent.putExtra("declareCompleteVo", declareCompleteVO);
        startActivity(intent);

    }

    /**
     * 判断必需的附件是否都已上传
     * @return true：都已上传；false：至少缺少一项
     */
    @Override
    public boolean isAgreed() {
        // Chooses one of three required sets. On the screen without a licence, when certificateFlag
        // is set, authorization takes the place of licence and organization code. For "CMBC",
        // licence is required but organization code is not. Otherwise both licence and
        // organization code are required, with protocol, identity, bank, door, shop and
        // cashier-desk in every set.
        boolean allUploaded=false;
        if(!isWithLicence()&&certificateFlag){
           allUploaded= !anyListMissing(attachVo.getProtocol(),
                    attachVo.getAuthorization(),
                    attachVo.getIdentify(),
                    attachVo.getBank(),
                    attachVo.getIdentifyDoor(),
                    attachVo.getShop(),
                    attachVo.getCashierDesk()
            );
        }
        else if("CMBC".equals(bankType)){
            allUploaded=!anyListMissing(attachVo.getProtocol(),
                    attachVo.getLicence(),
                    attachVo.getIdentify(),
                    attachVo.getBank(),
                    attachVo.getIdentifyDoor(),
                    attachVo.getShop(),
                    attachVo.getCashierDesk()
            );
        }else{
            allUploaded=!anyListMissing(attachVo.getProtocol(),
                    attachVo.getLicence(),
                        attachVo.getOrganizationCode(),
                        attachVo.getIdentify(),
                        attachVo.getBank(),
                    attachVo.getIdentifyDoor(),
                    attachVo.getShop(),
                    attachVo.getCashierDesk()
            );
        }
        return allUploaded;
    }
    //任一列表为null或为空时返回true
    boolean anyListMissing(ArrayList<ImageInfo>... imageInfos) {
        boolean missing = false;

        for (ArrayList<ImageInfo> item : imageInfos) {
            if (missing || item == null) {
                missing = true;
            }

            if (item != null && (missing || item.size() == 0)) {
                missing = true;
            }
        }
        return missing;
    }

    @Override
    public void showTip(String message) {

                // A new builder and dialog are made on every call, and the confirm button has no
                // action beyond the dialog's own dismissal.
                builder = new AlertDialog.Builder(this);
                verifyDialog = builder.setTitle("银行验证失败原因")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                verifyDialog.show();

    }

    @Override
    protected void onDestroy() {

        de.greenrobot.event.EventBus.getDefault().unregister(this);//EventBus反注册

        // Pending requests are cancelled after unregistering, so no request result or event
        // reaches this activity once it is destroyed.
        presenter.cancelRequests();

        super.onDestroy();
    }
}
