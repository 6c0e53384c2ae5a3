/*
 * Declares declaration statistics and lists. listByStatus pages its results with pageNum and
 * pageSize; listByShortName searches by the customer's short name.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface DeclareRepository extends BaseApi {
    void getStatis(String agentNum, String userNum, ApiCallback callback);
    void listByStatus(String status, String agentNum, int pageNum, int pageSize, String userNum, ApiCallback callback);
    void listByShortName(String customerName, String agentNum, String userNum, ApiCallback callback);
}
