/*
 * Declares the product centre calls: a paged, filtered product list, then the POS flow of base
 * info load and upload, settlement rates, bank card upload and load, shop and bank images, POS
 * binding, and cancelling.
 */
package com.rennelio.duolabaoagent.presenter;

public interface ProductCenterPresenter {

    void loadProductCenter(String userNum, String keyword, String productType, String status, int page, int pageSize);

    void loadPosBaseInfo(String customerNum);

    void uploadPosBaseInfo(String customerNum, String smallTicketName, String legalPersonName, String legalPersonIdCard, String legalPersonAddress, String licenseNum);

    /**
     * The rates are passed as strings, like the string rates in PosBankcardUpload.
     */
    void loadPosSettleInfo(String customerNum, String productType, String creditRate, String debitRate);

    void uploadPosBankcard(String customerNum, String accountType, String bankAccountName, String bankAccountNum,
                           String bankName, String bankBranchName, String province, String city, String status);

    void loadBankcardUpload(String customerNum);

    void uploadShopImage();

    void uploadBankImage();

    void bindPos(String customerNum, String posSn);

    void cancel();
}
