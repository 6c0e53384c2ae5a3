package com.rennelio.duolabaoagent.presenter;

public interface ProductCenterPresenter {

    void loadProductCenter(String customerId, String channelId, String agentNum, String keyword, int page, int pageSize);

    void loadPosBaseInfo(String sn);

    void uploadPosBaseInfo(String sn, String merchantName, String merchantId, String agentNum, String inviter, String side);

    void loadPosSettleInfo(String cardId, String accountNum, String merchantId, String uploadType);

    void uploadPosBankcard(String bankAccountNum, String bankAccountType, String bankName, String bankShortName,
                           String bankNum, String bankProvince, String bankCity, String bankSubName, String bankLinkNum);

    void loadBankcardUpload(String num);

    void uploadShopImage();

    void uploadBankImage();

    void bindPos(String posCode, String shopId);

    void cancel();
}
