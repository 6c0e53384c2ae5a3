/*
 * Declares the calls a card screen makes on its presenter: submitting the card's basic info;
 * loading basic and shop info; binding shops; card fee; QR code; querying and submitting a
 * payment; kinds; shop detail and status; card areas and their cities; image upload; and
 * cancelling all requests.
 */
package com.rennelio.duolabaoagent.presenter;

public interface CardContract {

    void submitCardInfo(String customerNum, String customerName, String linkPhone, String group, String cityPy, String cityId,
                        String salePoundage, String logo, String remark);

    void loadBasicInfo(String customerNum);

    void loadShopInfo(String customerNum);

    void bindCard(String customerNum, String shops);

    void loadCardFee(String customerNum, String type);

    void loadQrCode(String customerNum, String amount, String payType);

    void queryPayAmount(String orderNo, int count);

    void submitPayment(String customerNum, String payType, String orderNum, String amount, String payPicUrl);

    void loadKinds(String customerNum);

    void saveKind(String customerNum, String expDiscount, String kindType, String kinds);

    void loadShopDetail(String customerNum);

    void updateShopStatus(String customerNum, String shops);

    void loadCardAreas();

    void loadCardAreaCities(String provinceId);

    void uploadImage();

    void cancelRequests();
}
