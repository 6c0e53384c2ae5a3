/*
 * Declares the customer product list and the POS onboarding steps, all reporting through
 * ApiCallback. Several methods share long runs of String parameters, so each call must follow its
 * own signature.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface CustomerApi extends BaseApi {
    void listCustomerProducts(String userNum, String keyWord, String selectedProductType, String selectedStatus, int pageNum, int pageSize, ApiCallback callback);
    void getPosBasicInfo(String customerNum, ApiCallback callback);
    void createPosBasicInfo(String customerNum, String smallTicketName, String legalPersonName, String legalPersonIdCard, String legalPersonAddress, String licenseNum, ApiCallback callback);
    void uploadTradeFee(String customerNum, String productType, String creditRate, String debitRate, ApiCallback callback);
    void uploadBankCard(String customerNum, String accountType, String bankAccountName, String bankAccountNum, String bankName, String bankBranchName, String province, String city, String status, ApiCallback callback);
    void uploadQualification(String customerNum, ApiCallback callback);
    void uploadAttachment(String imageType, String imageName, String customerNum, ApiCallback callback);
    void modifyAttachment(String imageType, String imageName, String customerNum, String imageNum, ApiCallback callback);
    void bindPos(String customerNum, String posSn, ApiCallback callback);
}
