/*
 * Declares attachment and declaration operations keyed by customer number, except loadAttach, plus
 * cancelRequests.
 */
package com.rennelio.duolabaoagent.presenter;

public interface AttachPresenter {

    void submitDeclare(String customerNum);

    void loadAttach();

    void loadAttachInfo(String customerNum);

    /**
     * Takes all eight fields as strings, license dates included.
     */
    void submitAttach(String certificateType, String certificateName, String certificateCode, String licenseId,
                      String licenseStart, String licenseEnd, String customerNum, String privateType);

    void cancelRequests();
}
