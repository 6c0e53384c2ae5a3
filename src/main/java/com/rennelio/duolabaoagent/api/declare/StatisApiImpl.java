/*
 * Fetches declare statistics for an agent and user, and lists their declare records either by
 * status with paging or by short name. Each call posts at once with its path as tag, and
 * cancelRequests cancels by those tags. Results come back only through the callback.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.DeclareRepository;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.util.DialogUtils;

/**
 * 进件模块
 */
public class StatisApiImpl implements DeclareRepository {

    /**
     * Tagged by path so cancelRequests can cancel it.
     */
    @Override
    public void getStatis(String agentNum, String userNum, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/statis"))
                .tag("/declare/statis")
                .addParam("agentNum", agentNum)
                .addParam("userNum", userNum)
                .post(apiCallback);
    }


    /**
     * Page numbers are converted to strings because parameters are string-only.
     */
    @Override
    public void listByStatus(String status, String agentNum, int pageNum, int pageSize, String userNum, ApiCallback apiCallback) {
        // pageNum and pageSize come from the caller with no range check here; e.g. 2 and 20 go out
        // as "2" and "20".
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/listbystatus"))
                .tag("/declare/listbystatus")
                .addParam("status", status)
                .addParam("agentNum", agentNum)
                .addParam("userNum", userNum)
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(pageSize))
                .post(apiCallback);
    }

    @Override
    public void listByShortName(String customerName, String agentNum, String userNum, ApiCallback apiCallback) {
        // Paging is not exposed to the caller: pageNum "1" with pageSize "10000" asks for the
        // first page of up to 10000 rows. customerName goes out under the key customerShortName.
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/listbyshortname"))
                .tag("/declare/listbyshortname")
                .addParam("customerShortName", customerName)
                .addParam("agentNum", agentNum)
                .addParam("pageSize", "10000")
                .addParam("pageNum", "1")
                .addParam("userNum", userNum)
                .post(apiCallback);
    }

    @Override
    public void cancelRequests() {
        // Cancels the three tags set in this class, listbystatus, listbyshortname and statis, and
        // also the /declare/complete tag.
        HttpClient.getInstance().cancel("/declare/listbystatus");
        HttpClient.getInstance().cancel("/declare/listbyshortname");
        HttpClient.getInstance().cancel("/declare/statis");
        HttpClient.getInstance().cancel("/declare/complete");
    }

}
