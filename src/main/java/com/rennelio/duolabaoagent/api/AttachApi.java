/*
 * Declares attachment operations that return nothing and report their results through callbacks.
 * Uploading, listing and downloading use ApiCallback, while fetching a URL by file key, submitting
 * and deleting use ResponseCallback. Implementations also inherit cancelRequests from BaseApi.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.request.ResponseCallback;

public interface AttachApi extends BaseApi {
    void uploadAttach(int type, String category, String phone, String agentCode, ApiCallback callback);
    void uploadAttachWithRemark(int type, String category, String phone, String agentCode, String remark, ApiCallback callback);
    void getAttachList(String phone, ApiCallback callback);
    void getAttachUrl(String fileKey, ResponseCallback callback);
    void downloadAttach(String fileUrl, String filePath, String fileName, String fileKey, ApiCallback callback);
    void submitAttach(String fileId, String phone, String agentCode, String category, String attachType, String bizId, String signType, String remark, ResponseCallback callback);
    void deleteAttach(String attachId, ResponseCallback callback);
}
