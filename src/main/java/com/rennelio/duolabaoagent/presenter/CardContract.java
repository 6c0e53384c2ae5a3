package com.rennelio.duolabaoagent.presenter;

public interface CardContract {

    void submitCardInfo(String name, String phone, String basic, String payment, String limit, String settle,
                        String address, String remark, String no);

    void loadBasicInfo(String phone);

    void loadShopInfo(String shopName);

    void bindCard(String phone, String shopName);

    void loadCardFee(String phone, String shopName);

    void loadQrCode(String remark, String paytype, String orderid);

    void queryPayAmount(String orderNo, int count);

    void submitPayment(String name, String phone, String pay, String status, String settlement);

    void loadKinds(String name);

    void saveKind(String kindsName, String kindsType, String kindsStatus, String agentId);

    void loadShopDetail(String shopName);

    void updateShopStatus(String shopName, String status);

    void loadCardAreas();

    void loadCardAreaCities(String code);

    void uploadImage();

    void cancelRequests();
}
