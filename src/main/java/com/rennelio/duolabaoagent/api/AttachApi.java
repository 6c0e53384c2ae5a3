/*
 * Declares attachment operations that report through callbacks. Uploading, listing and removing
 * use ApiCallback, while the attach base detail, its creation and completing a declaration use
 * ResponseCallback. Implementations also inherit cancelRequests from BaseApi.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.request.ResponseCallback;

public interface AttachApi extends BaseApi {
    void uploadAttach(String imageName, String imageNum, String customerNum, String imageType, ApiCallback callback);
    void listCustomerAttach(String customerNum, ApiCallback callback);
    void removeAttach(int type, String customerNum, String shopNum, String imageNum, ApiCallback callback);
    void uploadAttachByType(int type, String imageName, String imageType, String customerNum, String shopNum, ApiCallback callback);
    void getAttachBaseDetail(String customerNum, ResponseCallback callback);
    void createAttachBase(String certificateType, String certificateName, String certificateCode, String licenseId, String licenseValidBeginDate, String licenseValidDate, String customerNum, String privateType, ResponseCallback callback);
    void completeNewDeclare(String customerNum, ResponseCallback callback);
}
