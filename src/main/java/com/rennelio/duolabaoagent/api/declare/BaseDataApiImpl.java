/*
 * Fetches base data for the declare forms: agent info, province, city and district lists, first
 * and second level industries, and an app upgrade check. Lists that need no input use GET. Lookups
 * take the code of the level above as a parameter and post it, e.g. provinceCode for cities,
 * cityCode for districts and oneIndustryNum for second level industries. Each request is tagged
 * with its path, and results come back only through the callback.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.AreaRepository;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.util.DialogUtils;

/**
 * 基础数据模块
 */
public class BaseDataApiImpl implements AreaRepository {

    @Override
    public void getAgentInfo(ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/v1/app/agent/info"))
                .tag("/v1/app/agent/info")
                .get(apiCallback);
    }

    @Override
    public void listProvinces(ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/base/province"))
                .tag("/declare/base/province")
                .get(apiCallback);
    }


    /**
     * 城市列表
     */
    @Override
    public void listCities(String provinceCode, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/base/city"))
                .tag("/declare/base/city")
                .addParam("provinceCode", provinceCode)
                .post(apiCallback);

    }

    /**
     * 区列表
     */
    @Override
    public void listDistricts(String cityCode, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/base/district"))
                .tag("/declare/base/district")
                .addParam("cityCode", cityCode)
                .post(apiCallback);
    }


    /**
     * 一级行业列表
     */
    @Override
    public void listOneIndustries(ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/base/oneindustry"))
                .tag("/declare/base/oneindustry")
                .get(apiCallback);
    }

    /**
     * Cancels province, city, both industry levels and the upgrade check. Agent info and district
     * requests also carry tags but are not listed here, so they keep running after this call.
     */
    @Override
    public void cancelRequests() {
        HttpClient.getInstance().cancel("/declare/base/province");
        HttpClient.getInstance().cancel("/declare/base/city");
        HttpClient.getInstance().cancel("/declare/base/oneindustry");
        // The tag is spelled "towindustry", the same as the path and tag in listTwoIndustries.
        // Changing one spelling without the other stops this cancel from matching.
        HttpClient.getInstance().cancel("/declare/base/towindustry");
        HttpClient.getInstance().cancel("/upgrade/check");

    }

    @Override
    public void listTwoIndustries(String oneIndustryNum, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/base/towindustry"))
                .tag("/declare/base/towindustry")
                .addParam("oneIndustryNum", oneIndustryNum)
                .post(apiCallback);
    }

    @Override
    public void checkUpgrade(String versionNum, ApiCallback apiCallback) {
        // Only versionNum varies. The system, software and device fields are fixed strings sent
        // with every check.
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/upgrade/check"))
                .tag("/upgrade/check")
                .addParam("versionNum", versionNum)
                .addParam("systemType", "ANDROID")
                .addParam("softType", "DECLARE_APP")
                .addParam("deviceType", "PHONE")
                .post(apiCallback);
    }
}
