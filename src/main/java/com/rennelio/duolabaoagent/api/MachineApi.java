/*
 * Declares machine queries and changes addressed by a String key. queryMachines pages its results
 * with page and pageSize and filters by status. batchOperate takes a list of query parameters
 * together with one key.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

import java.util.List;

public interface MachineApi extends BaseApi {
    void queryMachines(int page, int pageSize, String status, ApiCallback callback);
    void getMachineDetail(String key, ApiCallback callback);
    void bindMachine(String key, String status, ApiCallback callback);
    void updateMachine(String key, String keyName, String value, ApiCallback callback);
    void batchOperate(List<String> queryParams, String key, ApiCallback callback);
    void unbindMachine(String key, String status, ApiCallback callback);
}
