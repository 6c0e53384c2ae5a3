/*
 * Reads and saves a customer's settlement information. getSettleInfo posts the customer number to
 * a v2 detail path. saveSettleInfo builds one parameter map and sends it to a v1 create or modify
 * path depending on num. Both deliver results through the caller's ApiCallback, and the class has
 * no fields.
 */
package com.rennelio.duolabaoagent.api.declare;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.entity.SettleInfoVO;
import com.rennelio.duolabaoagent.api.SettleInfoApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettleInfoApiImpl implements SettleInfoApi {
    @Override
    public void getSettleInfo(String customerNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/v2/settleinfo/detail"))
                .tag("/declare/v2/settleinfo/detail")
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * 保存结算信息
     * num为null时创建，反之则修改
     */
    @Override
    public void saveSettleInfo(String phone, String num, String ownerNum, String bankAccountName,
                               String bankAccountNum, String province, String city, String bankBranchName, String bankName,
                               String settleAmount, List<String> products, List<String> rates,
                               List<String> purposes, String type, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        // num is put even when null, and that same value later picks create or modify.
        params.put("num", num);
        params.put("phone", phone);
        params.put("ownerNum", ownerNum);
        params.put("bankAccountName", bankAccountName);
        params.put("bankAccountNum", bankAccountNum);
        params.put("province", province);
        params.put("city", city);
        // TextUtils.isEmpty treats both null and "" as empty, so the branch-name key is left out
        // in either case rather than sent blank.
        if (!TextUtils.isEmpty(bankBranchName)) {
            params.put("bankBranchName", bankBranchName);
        }
        params.put("bankName", bankName);
        params.put("settleAmount", settleAmount);
        // Each list becomes one JSON string through SettleInfoVO.toJsonString. Two keys differ
        // from their argument names: products go as supportBankCode and purposes as checked.
        params.put("supportBankCode", SettleInfoVO.toJsonString(products));
        params.put("rates", SettleInfoVO.toJsonString(rates));
        params.put("checked", SettleInfoVO.toJsonString(purposes));
        params.put("accountType", type);

        // Only a null num means create; an empty string "" counts as present and goes to the
        // modify path.
        if (num == null) {
            new DeclareRequest().url(DialogUtils.buildUrl("/declare/v1/settleinfo/create"))
                    .tag("/declare/v1/settleinfo/create")
                    .params(params)
                    .post(apiCallback);
        } else {
            new DeclareRequest().url(DialogUtils.buildUrl("/declare/v1/settleinfo/modify"))
                    .tag("/declare/v1/settleinfo/modify")
                    .params(params)
                    .post(apiCallback);
        }
    }

    @Override
    public void cancelRequests() {
        HttpClient.getInstance().cancel("/declare/v1/settleinfo/create");
        HttpClient.getInstance().cancel("/declare/v2/settleinfo/detail");
    }
}
