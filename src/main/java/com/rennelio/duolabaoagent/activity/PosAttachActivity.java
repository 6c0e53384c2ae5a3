/*
 * Tracks one customer's three POS attachment images, of types IDENTITYFRONTHANLE, IDENTITYOPPOSITE
 * and LICENCE, then moves on to settlement info. readIntentExtras turns the CUSTOMER_ATTACH list
 * into ImageInfo objects held in attachVO. initViews and refreshAttachStatus show each image as
 * uploaded or still needed. Tapping a row opens PosSinglePictureUploadActivity for that type. An
 * UploadEvent updates attachVO and is passed on as an AttachUpdateEvent. The complete button asks
 * the presenter for bank-card upload data, which arrives in showBankcardUpload and opens
 * PosSettleInfoActivity.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.BankcardUploadView;
import com.rennelio.duolabaoagent.event.AttachUpdateEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.entity.BankcardUploadVO;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.entity.PosAttachVO;
import com.rennelio.duolabaoagent.entity.UploadPosBaseInfo;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.widget.TitleTextView;

public class PosAttachActivity extends BaseActivity implements View.OnClickListener, BankcardUploadView {
    /**
     * These rows show each attachment's status, and tapping one opens the matching upload screen.
     */
    TitleTextView holdingIdPhotoView, identityCardPhotoView, businessLicenseView;
    Button completeButton;
    /**
     * Holds one ImageInfo per attachment type. initViews, refreshAttachStatus and isCardValid all
     * read it, so it must be filled before initViews runs.
     */
    PosAttachVO attachVO;
    ProductCenterPresenter presenter;
    UploadPosBaseInfo baseInfo;
    String customerNum;
    //请求申报状态
    String declareStatus;
    //公司类型
    String companyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_attach);

        // This must come before initViews, which reads the attachVO built here.
        readIntentExtras();

        setupActionBar();

        initViews();
    }

    private void initViews() {
        holdingIdPhotoView = (TitleTextView) findViewById(R.id.holding_a_id_photo);
        identityCardPhotoView = (TitleTextView) findViewById(R.id.identity_card_photo);
        businessLicenseView = (TitleTextView) findViewById(R.id.business_license);
        completeButton = (Button) findViewById(R.id.btn_complete);
        // A row is marked uploaded only when its image exists and has a remote URL; the other rows
        // keep the layout's own text.
        if (attachVO.getIdentityfronthanle() != null && attachVO.getIdentityfronthanle().getRemoteUrl() != null) {
            holdingIdPhotoView.setText(R.string.attach_uploaded);
        }
        if (attachVO.getIdentityopposite() != null && attachVO.getIdentityopposite().getRemoteUrl() != null) {
            identityCardPhotoView.setText(R.string.attach_uploaded);
        }
        if (attachVO.getLicence() != null && attachVO.getLicence().getRemoteUrl() != null) {
            businessLicenseView.setText(R.string.attach_uploaded);
        }

        setOnClickListeners(holdingIdPhotoView, identityCardPhotoView, businessLicenseView, completeButton);
        InputUtil.setupTitleEdits(this, holdingIdPhotoView, identityCardPhotoView, businessLicenseView);
    }

    private void readIntentExtras() {
        baseInfo = (UploadPosBaseInfo) getIntent().getSerializableExtra("CUSTOMER_ATTACH");
        customerNum = getIntent().getStringExtra("customerNum");
        declareStatus = getIntent().getStringExtra("declare_status");
        companyType = getIntent().getStringExtra("COMPANY_TYPE");

        attachVO = new PosAttachVO();
        // The field is typed as ProductCenterPresenter but holds an UploadPresenter, which
        // receives this activity as its view.
        presenter = new UploadPresenter(this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Requires the CUSTOMER_ATTACH extra with a non-null customerAttach list. Each entry is
        // copied into a new ImageInfo and stored by its type string. Unknown types are dropped,
        // and a later entry of the same type replaces an earlier one.
        for (UploadPosBaseInfo.CustomerAttach customerAttach : baseInfo.customerAttach) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setFileName(customerAttach.fileName);
            imageInfo.setNum(customerAttach.num);
            imageInfo.setOwnerNum(customerAttach.ownerNum);
            imageInfo.setRemoteUrl(customerAttach.remoteUrl);
            imageInfo.setType(customerAttach.type);
            if ("IDENTITYFRONTHANLE".equals(customerAttach.type)) {
                attachVO.setIdentityfronthanle(imageInfo);
            }
            if ("IDENTITYOPPOSITE".equals(customerAttach.type)) {
                attachVO.setIdentityopposite(imageInfo);
            }
            if ("LICENCE".equals(customerAttach.type)) {
                attachVO.setImageInfo(imageInfo);
            }
        }
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // The title is set only when the activity has a support action bar.
            ab.setTitle("POS资质信息（2/5）");
        }
    }

    private void setOnClickListeners(View... listenerViews) {
        for (View v : listenerViews) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each photo row opens the same upload screen with its own title, example drawable and tip
        // text. The imageType matches the type strings read in readIntentExtras. The current
        // ImageInfo goes along too, and it is null when that image doesn't exist yet.
        switch (v.getId()) {
            case R.id.holding_a_id_photo:
                Intent intentIdHolding = new Intent(this, PosSinglePictureUploadActivity.class);
                intentIdHolding.putExtra("attachTitle", "手持身份证照片");
                intentIdHolding.putExtra("exampleDrawableId", R.drawable.pos_card_top);
                intentIdHolding.putExtra("tips", "法人手持身份证");
                intentIdHolding.putExtra("customerNum", customerNum);
                intentIdHolding.putExtra("imageType", "IDENTITYFRONTHANLE");
                intentIdHolding.putExtra("imageInfo", attachVO.getIdentityfronthanle());
                startActivity(intentIdHolding);
                break;
            case R.id.identity_card_photo:
                Intent intentIdCard = new Intent(this, PosSinglePictureUploadActivity.class);
                intentIdCard.putExtra("attachTitle", "身份证照片（反面）");
                intentIdCard.putExtra("exampleDrawableId", R.drawable.pos_card_bottom);
                intentIdCard.putExtra("tips", "法人身份证（反面）");
                intentIdCard.putExtra("customerNum", customerNum);
                intentIdCard.putExtra("imageType", "IDENTITYOPPOSITE");
                intentIdCard.putExtra("imageInfo", attachVO.getIdentityopposite());
                startActivity(intentIdCard);
                break;
            case R.id.business_license:

                Intent intentBussinessLicence = new Intent(this, PosSinglePictureUploadActivity.class);
                intentBussinessLicence.putExtra("attachTitle", "营业执照信息");
                intentBussinessLicence.putExtra("exampleDrawableId", R.drawable.pos_card_license);
                intentBussinessLicence.putExtra("tips", "营业执照");
                intentBussinessLicence.putExtra("customerNum", customerNum);
                intentBussinessLicence.putExtra("imageType", "LICENCE");
                intentBussinessLicence.putExtra("imageInfo", attachVO.getLicence());
                startActivity(intentBussinessLicence);
                break;
            case R.id.btn_complete:
                // This only sends the request; the screen moves on in showBankcardUpload when the
                // presenter calls back.
                presenter.loadBankcardUpload(customerNum);
                break;

        }
    }

    public void onEventMainThread(UploadEvent uploadEvent) {
        // Failed uploads are ignored. On success, a new ImageInfo with the uploaded type, URL and
        // num goes to attachVO.setImageInfo and the status rows are redrawn. An
        // AttachUpdateEvent(true) is then passed to EventBus.getDefault().post.
        if (uploadEvent.success) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setType(uploadEvent.imageInfo.getType());
            imageInfo.setRemoteUrl(uploadEvent.imageInfo.getRemoteUrl());
            imageInfo.setNum(uploadEvent.imageInfo.getNum());

            attachVO.setImageInfo(imageInfo);

            refreshAttachStatus(attachVO);
            if (uploadEvent.notifyUser) {
                showError("上传成功");
            }
            EventBus.getDefault().post(new AttachUpdateEvent(true));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first and destroys the presenter next, both before the base class tears
        // down.
        EventBus.getDefault().unregister(this);
        presenter.cancel();
        super.onDestroy();
    }

    public void refreshAttachStatus(PosAttachVO mAttachVO) {

        // Unlike initViews, this resets every row, so an image that is missing or has no remote
        // URL shows the please-upload text again.
        if (mAttachVO.getIdentityfronthanle() != null) {
            if (mAttachVO.getIdentityfronthanle().getRemoteUrl() != null) {
                holdingIdPhotoView.setText(R.string.attach_uploaded);
            } else {
                holdingIdPhotoView.setText(R.string.please_uploade_attach);
            }
        } else {
            holdingIdPhotoView.setText(R.string.please_uploade_attach);
        }
        if (mAttachVO.getIdentityopposite() != null) {
            if (mAttachVO.getIdentityopposite().getRemoteUrl() != null) {
                identityCardPhotoView.setText(R.string.attach_uploaded);
            } else {
                identityCardPhotoView.setText(R.string.please_uploade_attach);
            }

        } else {
            identityCardPhotoView.setText(R.string.please_uploade_attach);
        }
        if (mAttachVO.getLicence() != null) {
            if (mAttachVO.getLicence().getRemoteUrl() != null) {
                businessLicenseView.setText(R.string.attach_uploaded);
            } else {
                businessLicenseView.setText(R.string.please_uploade_attach);
            }
        } else {
            businessLicenseView.setText(R.string.please_uploade_attach);
        }
    }

    @Override
    public void showBankcardUpload(BankcardUploadVO vo) {

        // Carries the customer, company type and declare status forward with the returned data, so
        // the next step sees the same context.
        Intent intent = new Intent(this, PosSettleInfoActivity.class);
        intent.putExtra("COMPANY_TYPE", companyType);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("BANKCARD_UPLOAD", vo);
        intent.putExtra("declare_status", declareStatus);
        startActivity(intent);

    }

    @Override
    public boolean isCardValid() {
        // The card is valid only when all three attachment images exist and each has a non-empty
        // remote URL.
        return !hasMissingImage(attachVO.getIdentityfronthanle(), attachVO.getIdentityopposite(), attachVO.getLicence());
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

    // True if any image is missing or has no remote URL yet.
    boolean hasMissingImage(ImageInfo... infos) {
        // Once result is true it stays true. With (image with a URL, null, image whose URL is ""),
        // the null sets it and the rest keep it. An image whose URL is "" counts as missing, and
        // an empty argument list gives false.
        boolean result = false;
        for (ImageInfo info : infos) {
            if (result || info == null) {
                result = true;
            }
            if (info != null) {
                if (result || info.getRemoteUrl() == null || "".equals(info.getRemoteUrl())) {
                    result = true;
                }
            }
        }
        return result;

    }

}
