/*
 * Declares declaration queries and updates. queryDeclares pages its results with currentPage and
 * pageSize and filters by status, merId and keyword.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface DeclareRepository extends BaseApi {
    void queryDeclares(String status, String merId, int currentPage, int pageSize, String keyword, ApiCallback callback);
    void getDeclareDetail(String merId, String transStep, ApiCallback callback);
    void updateDeclare(String jobId, String transStep, String remark, ApiCallback callback);
}
