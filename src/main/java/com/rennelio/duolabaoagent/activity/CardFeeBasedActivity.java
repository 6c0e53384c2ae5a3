/*
 * Collects a customer's card fee. It shows the shop count, open time and amount loaded by the
 * presenter, and can create a payment QR code for the entered amount. It then polls for the paid
 * amount, accepts a bill image and submits the payment. The customerNum, CARD_TYPE and
 * declare_status extras feed every request, and WAIT_CHECK or INFO_ERR_REJECT make the screen
 * read-only. The QR button, QR code and receipt layouts share one area; showCardFee, showQrCode
 * and showPayAmount each leave one of them visible.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.PayView;
import com.rennelio.duolabaoagent.bean.CardFeeVO;
import com.rennelio.duolabaoagent.bean.CardImageInfo;
import com.rennelio.duolabaoagent.bean.PayAmountBean;
import com.rennelio.duolabaoagent.bean.QrCodeVO;
import com.rennelio.duolabaoagent.event.ImageUploadEvent;
import com.rennelio.duolabaoagent.event.PollingEvent;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;
import com.rennelio.duolabaoagent.receiver.PollingService;
import com.rennelio.duolabaoagent.util.AlarmUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.widget.MyTitleTextView;

import java.util.Hashtable;

public class CardFeeBasedActivity extends BaseActivity implements View.OnClickListener, PayView {
    TextView shopNumView;
    TextView openTimeView;
    EditText amountEdit;
    MyTitleTextView uploadImgView;
    Button nextButton;
    RelativeLayout qrBtnLayout;
    Button createQrButton;
    RelativeLayout qrCodeHintLayout;
    RelativeLayout qrCodeLayout;
    ImageView qrCodeImage;
    RelativeLayout collectionInfoLayout;
    TextView receiptAmountView;
    TextView receiptNumberView;
    TextView receiptShopView;
    TextView receiptNameView;
    /**
     * QR bitmap size in pixels: createQrCode fills qrWidth * qrHeight pixels, which is 90000
     * entries at 300 x 300.
     */
    int qrWidth = 300;
    int qrHeight = 300;
    String declareStatus;
    /**
     * Tracks the text of amountEdit. loadQrCode and submitPayment read this field, not the view.
     */
    String amount = "0";//在页面初始化显示后再赋值
    String cardType;
    /**
     * Set from the QR code's payNum or from an order already on the server. While it is null or
     * empty, a bill image is required, and the submission then passes null for both order and
     * amount.
     */
    String orderNum;
    String customerNum;
    /**
     * Starts non-null. It is replaced when the server already has a bill picture or an upload
     * succeeds, and a set remoteURl is what counts as an attached bill.
     */
    CardImageInfo imageInfo = new CardImageInfo();
    CardContract presenter;
    /**
     * Incremented on each polling event and passed to queryPayAmount, so the first query receives
     * 0.
     */
    int pollCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_fee_based);
        initParams();
        initTitleBar();
        initViews();
        // loadData runs last because it needs the presenter from initParams and amountEdit from
        // initViews.
        loadData();
    }

    private void loadData() {
        presenter.loadCardFee(customerNum, cardType);
        // In the review states the amount cannot be edited, so the amount tied to an existing
        // order stays as loaded.
        if ("WAIT_CHECK".equals(declareStatus) || "INFO_ERR_REJECT".equals(declareStatus)) {
            amountEdit.setEnabled(false);
        }
    }

    private void initViews() {
        shopNumView = (TextView) findViewById(R.id.open_shop_num);
        openTimeView = (TextView) findViewById(R.id.open_time);
        amountEdit = (EditText) findViewById(R.id.open_amount);
        uploadImgView = (MyTitleTextView) findViewById(R.id.upload_img);
        uploadImgView.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //在这里会取到并赋值
                amount = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        qrBtnLayout = (RelativeLayout) findViewById(R.id.qr_btn);
        createQrButton = (Button) findViewById(R.id.create_qr_code);
        qrCodeHintLayout = (RelativeLayout) findViewById(R.id.qr_code_hint);
        createQrButton.setOnClickListener(this);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_img);
        collectionInfoLayout = (RelativeLayout) findViewById(R.id.collection_information);
        receiptAmountView = (TextView) findViewById(R.id.receipt_amount);
        receiptNumberView = (TextView) findViewById(R.id.receipt_number);
        receiptShopView = (TextView) findViewById(R.id.receipt_shop);
        receiptNameView = (TextView) findViewById(R.id.receipt_name);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text_center);
        title.setText("收费信息");
    }

    private void initParams() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        customerNum = intent.getStringExtra("customerNum");
        cardType = intent.getStringExtra("CARD_TYPE");
        declareStatus = intent.getStringExtra("declare_status");
        presenter = new CardPresenter(this);
        pollCount = 0;
    }

    @Override
    public void showCardFee(CardFeeVO cardFeeVO) {
        shopNumView.setText(cardFeeVO.shopNum);
        openTimeView.setText(cardFeeVO.openTime);
        qrBtnLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.GONE);
        collectionInfoLayout.setVisibility(View.GONE);
        // setText fires the TextWatcher, so amount takes the loaded value, or "" when the server
        // sends none.
        amountEdit.setText(cardFeeVO.amount == null ? "" : cardFeeVO.amount);
        // A bill already on the server counts as uploaded. Only remoteURl is set, not fileName.
        if (null != cardFeeVO.payPicUrl) {
            CardImageInfo cardImageInfo = new CardImageInfo();
            cardImageInfo.remoteURl = cardFeeVO.payPicUrl;
            imageInfo = cardImageInfo;
            uploadImgView.setText(R.string.attach_uploaded);
        }
        //待审核、拒绝状态下有订单时显示收款信息
        if ("WAIT_CHECK".equals(declareStatus) || "INFO_ERR_REJECT".equals(declareStatus)) {
            // Only an existing order switches to the receipt layout. The shop name comes from
            // preferences under CARD_SHOP_NAME and is shown as the name when operateName is null.
            if (null != cardFeeVO.orderNum) {
                qrBtnLayout.setVisibility(View.GONE);
                qrCodeLayout.setVisibility(View.GONE);
                collectionInfoLayout.setVisibility(View.VISIBLE);
                String shopName = PrefsUtils.getString(CardFeeBasedActivity.this, "CARD_SHOP_NAME", "");
                receiptAmountView.setText(cardFeeVO.amount);
                receiptNumberView.setText(cardFeeVO.orderNum);
                orderNum = cardFeeVO.orderNum;
                receiptNameView.setText(cardFeeVO.operateName == null ? shopName : cardFeeVO.operateName);
                receiptShopView.setText(shopName);
            }
        }
    }

    @Override
    public void resetPayForm() {
        Intent intent = new Intent(this, ProductCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public void showQrCode(QrCodeVO qrCodeVO) {
        qrBtnLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        collectionInfoLayout.setVisibility(View.GONE);
        // payNum is kept as orderNum so later polls and the final submission refer to this order.
        orderNum = qrCodeVO.payNum;
        // The order charges the amount it was made for, so the amount can no longer be edited.
        amountEdit.setEnabled(false);
        createQrCode(qrCodeVO.qrCodeUrl, qrCodeImage);
        // Polling is scheduled to start 5000 ms from now, with 5000 as the interval argument.
        // onDestroy cancels it with the same service class and action string, which must stay
        // identical here and there.
        AlarmUtils.scheduleAlarm(getApplicationContext(), PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService", System.currentTimeMillis() + 5000L, 5000);
    }

    @Override
    public void showPayAmount(PayAmountBean payAmountInfo) {
        qrBtnLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.GONE);
        collectionInfoLayout.setVisibility(View.VISIBLE);
        String shopName = PrefsUtils.getString(CardFeeBasedActivity.this, "CARD_SHOP_NAME", "");
        receiptAmountView.setText(payAmountInfo.amount);
        // The receipt number comes from orderNum set earlier, since only amount and operateName
        // are read from the polled result.
        receiptNumberView.setText(orderNum);
        receiptShopView.setText(shopName);
        receiptNameView.setText(payAmountInfo.operateName);
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(PollingEvent event) {
        // Post-increment sends the count before increasing it, so successive queries carry 0, 1, 2
        // and so on for the same order.
        presenter.queryPayAmount(orderNum, pollCount++);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ImageUploadEvent event) {
        // The progress indicator is hidden on failure too. Only a successful upload replaces
        // imageInfo, with a new object holding the remote URL and file name.
        hideProgress();
        if (event.success && "BILL".equals(event.imageType)) {
            CardImageInfo cardImageInfo = new CardImageInfo();
            cardImageInfo.remoteURl = event.imageInfo.remoteURl;
            cardImageInfo.fileName = event.imageInfo.fileName;
            imageInfo = cardImageInfo;
            showImage(imageInfo);
            if (event.showTip) {
                showError("上传成功");
            }
        }
    }

    /**
     * The label depends only on remoteURl: a null object or a null URL both show the please-upload
     * text.
     */
    public void showImage(CardImageInfo cardImageInfo) {
        if (cardImageInfo != null) {
            if (cardImageInfo.remoteURl != null) {
                uploadImgView.setText(R.string.attach_uploaded);
            } else {
                uploadImgView.setText(R.string.please_uploade_attach);
            }
        } else {
            uploadImgView.setText(R.string.please_uploade_attach);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_img:
                //保存图片的代理对象
                if (imageInfo == null) {
                    imageInfo = new CardImageInfo();
                }
                //根据已提交未提交的状态,来判断是否可以删除重新上传
                if ("WAIT_CHECK".equals(declareStatus) || "INFO_ERR_REJECT".equals(declareStatus)) {
                    // The upload screen reads canModify from the passed imageInfo, so it is
                    // refreshed on every tap from the current status.
                    imageInfo.canModify = false;
                } else {
                    imageInfo.canModify = true;
                }

                Intent intent = new Intent(this, CardSinglePictureUploadActivity.class);
                intent.putExtra("attachTitle", "票据");
                intent.putExtra("exampleDrawableId", R.drawable.bg_else);
                intent.putExtra("tips", "");
                intent.putExtra("customerNum", customerNum);
                intent.putExtra("imageType", "BILL");
                intent.putExtra("imageInfo", imageInfo);
                startActivity(intent);
                break;
            case R.id.next_btn:
                //固定跳转产品中心
                if ("WAIT_CHECK".equals(declareStatus)) {
                    resetPayForm();
                } else {
                    // With a bill but no QR order, the submission sends null order and amount.
                    // Without a bill, an order is required and the image is passed as null; having
                    // neither shows the error prompt.
                    if (null != imageInfo && imageInfo.remoteURl != null) {
                        if (orderNum == null || "".equals(orderNum)) {
                            presenter.submitPayment(customerNum, cardType, null, null, imageInfo.remoteURl);
                        } else {
                            presenter.submitPayment(customerNum, cardType, orderNum, amount, imageInfo.remoteURl);
                        }
                    } else {
                        if (orderNum == null || "".equals(orderNum)) {
                            showError("完成收款或上传支付票据图片!");
                        } else {
                            presenter.submitPayment(customerNum, cardType, orderNum, amount, null);
                        }
                    }
                }
                break;
            case R.id.create_qr_code:
                // No QR code is created in the review states.
                if ("WAIT_CHECK".equals(declareStatus) || "INFO_ERR_REJECT".equals(declareStatus))
                    break;

                boolean invalidAmount;
                try {
                    // The accepted range is above 0 and up to 9999 inclusive. For example, "", "0"
                    // and "10000" are rejected while "12.5" passes.
                    invalidAmount = "".equals(amount) || Double.valueOf(amount) <= 0 || Double.valueOf(amount) > 9999;
                } catch (NumberFormatException e) {
                    // 非数字输入按金额错误处理
                    invalidAmount = true;
                }
                if (invalidAmount) {
                    showError("请输入正确的收费金额!");
                    break;
                }
                //发送二维码的网络请求 回调生成二维码方法
                presenter.loadQrCode(customerNum, amount, cardType);
                break;
        }
    }


    /**
     * Renders urlStr as a qrWidth x qrHeight bitmap, row by row at index y * qrWidth + x, so at
     * width 300 the point (2, 1) lands at index 302. Cells where bitMatrix.get(x, y) is true become
     * opaque black and the rest opaque white. A null or empty urlStr leaves the image unchanged,
     * and a WriterException is only printed.
     */
    public void createQrCode(String urlStr, ImageView imageView) {
        try {
            if (urlStr != null && !"".equals(urlStr)) {
                if (urlStr.length() < 1) {
                    return;
                }
                Hashtable<com.google.zxing.EncodeHintType, String> hints = new Hashtable<com.google.zxing.EncodeHintType, String>();
                hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
                com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(urlStr, com.google.zxing.BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                int[] pixels = new int[qrWidth * qrHeight];
                for (int y = 0; y < qrHeight; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * qrWidth + x] = 0xff000000;
                        } else {
                            pixels[y * qrWidth + x] = 0xffffffff;
                        }
                    }
                }
                // RGB_565 has no alpha channel, which the fully opaque black and white values do
                // not need.
                Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565);
                bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                imageView.setImageBitmap(bitmap);
            }
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        AlarmUtils.cancelAlarm(getApplicationContext(), PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
