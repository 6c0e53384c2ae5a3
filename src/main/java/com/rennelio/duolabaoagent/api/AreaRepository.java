/*
 * Declares base data lookups: agent info, areas from provinces down to districts, the two
 * industry levels and the upgrade check, each reporting through ApiCallback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface AreaRepository extends BaseApi {
    void getAgentInfo(ApiCallback callback);
    void listProvinces(ApiCallback callback);
    void listCities(String provinceCode, ApiCallback callback);
    void listDistricts(String cityCode, ApiCallback callback);
    void listOneIndustries(ApiCallback callback);
    void listTwoIndustries(String oneIndustryNum, ApiCallback callback);
    void checkUpgrade(String versionNum, ApiCallback callback);
}
