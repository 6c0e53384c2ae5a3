/*
 * Declares callbacks that show card fees, the pay amount and a QR code, and reset the pay form.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.CardFeeVO;
import com.rennelio.duolabaoagent.bean.PayAmountBean;
import com.rennelio.duolabaoagent.bean.QrCodeVO;

public interface PayView extends BaseView {

    void showCardFee(CardFeeVO feeVO);

    void showPayAmount(PayAmountBean amountBean);

    void showQrCode(QrCodeVO qrCodeVO);

    void resetPayForm();
}
