/*
 * Fetches transfer and gathering data: user and customer lists, one customer's detail, and
 * statistics over a date range. Each method fills a map with the agent and user numbers read from
 * PreferenceStore when this object was built. It then adds its own arguments and posts the map
 * with the caller's ApiCallback.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferApi {
    /**
     * Both fields are read once, by their initialisers during construction, so an existing
     * instance does not see later changes to the stored agentNum or userNum.
     */
    private String agentNum = PreferenceStore.getString(MyApplication.getContext(), "agentNum");
    private String userNum = PreferenceStore.getString(MyApplication.getContext(), "userNum");


    /**
     * These requests carry no tag, so they cannot be cancelled by path.
     */
    public void listTransferUsers(int pageNum, String userName, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("agentNum", agentNum);
        params.put("userNum", userNum);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("userName", userName);
        new DeclareRequest().url(DialogUtils.buildUrl("/transfer/gather/user/list"))
                .params(params)
                .post(apiCallback);
    }

    /**
     * The userNum parameter shadows the field: this.userNum is sent as userNum and the argument as
     * selectedUserNum. The access key comes from AppConfig.session, so the session and its key
     * pair must be set before this call.
     */
    public void listTransferCustomers(int pageNum, String userNum, String customerName, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("agentNum", agentNum);
        params.put("userNum", this.userNum);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("accessKey", AppConfig.session.getKeyPair().getAccessKey());
        params.put("selectedUserNum", userNum);
        params.put("customerShortName", customerName);
        new DeclareRequest().url(DialogUtils.buildUrl("/transfer/gather/customer/list"))
                .params(params)
                .post(apiCallback);
    }

    /**
     * Sends the stored agent and user numbers plus customerNum.
     */
    public void getTransferCustomerDetail(String customerNum, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("agentNum", agentNum);
        params.put("userNum", userNum);
        params.put("customerNum", customerNum);
        new DeclareRequest().url(DialogUtils.buildUrl("/transfer/gather/customer/detail"))
                .params(params)
                .post(apiCallback);
    }

    /**
     * The dates are sent as the caller's strings, and selectedCustomerNum goes out under the key
     * customerNum.
     */
    public void getTransferStatistic(String startDate, String endDate, String selectedUserNum,
                                     String selectedCustomerNum, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("agentNum", agentNum);
        params.put("userNum", userNum);
        params.put("selectedUserNum", selectedUserNum);
        params.put("customerNum", selectedCustomerNum);
        new DeclareRequest().url(DialogUtils.buildUrl("/transfer/gather/statistic"))
                .params(params)
                .post(apiCallback);
    }
}
