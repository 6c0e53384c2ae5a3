/*
 * Declares area lookups from provinces down to districts, plus clearCache. Unlike the other
 * interfaces here, it does not extend BaseApi, so it has no cancelRequests.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface AreaRepository {
    void getProvinces(ApiCallback callback);
    void getCities(String provinceCode, ApiCallback callback);
    void getDistricts(String cityCode, ApiCallback callback);
    void getAllAreas(ApiCallback callback);
    void clearCache();
    void getAreaTree(ApiCallback callback);
    void getAreaByCode(String codes, ApiCallback callback);
    void searchArea(String provinceKey, ApiCallback callback);
}
