/*
 * Sends machine and shop requests for binding, unbinding, listing and relating devices, each as
 * one POST built on a new DeclareRequest. Every method maps its arguments to string parameters and
 * posts them with the caller's ApiCallback, which gets the result. There are no fields, so no call
 * depends on another having run first.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.MachineApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call builds a fresh DeclareRequest tagged with its own path, so cancelRequests can cancel
 * each endpoint by that tag.
 */
public class MachineApiImpl implements MachineApi {
    @Override
    public void listMachines(int pageNum, int pageSize, String shopNum, ApiCallback apiCallback) {
        // Page numbers are sent as decimal strings.
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/list"))
                .tag("/machine/list")
                .addParam("shopNum", shopNum)
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(pageSize))
                .post(apiCallback);
    }

    /**
     * Binds by shop number and serial number; bindMachineByScan below instead sends the raw scan
     * content and a type string.
     */
    @Override
    public void bindMachine(String shopNum, String serialNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/bind"))
                .tag("/machine/bind")
                .addParam("shopNum", shopNum)
                .addParam("serialNum", serialNum)
                .post(apiCallback);
    }

    @Override
    public void unbindMachine(String machineNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/unbind"))
                .tag("/machine/unbind")
                .addParam("machineNum", machineNum)
                .post(apiCallback);
    }

    @Override
    public void bindMachineByScan(String shopNum, String scanContent, String type, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/scan/bind"))
                .tag("/machine/scan/bind")
                .addParam("shopNum", shopNum)
                .addParam("scanContent", scanContent)
                .addParam("type", type)
                .post(apiCallback);
    }

    @Override
    public void listVirtualMachines(String shopNum, String virtualNum, ApiCallback apiCallback) {
        // The virtualNum argument is sent under the key virtualMachineNum, to the entitymachine
        // list path.
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/entitymachine/list"))
                .tag("/machine/entitymachine/list")
                .addParam("shopNum", shopNum)
                .addParam("virtualMachineNum", virtualNum)
                .post(apiCallback);
    }

    /**
     * Joins the machine numbers into one comma-separated string before posting. For ["A", "B"] the
     * loop builds "A,B," and the trailing comma is cut, giving "A,B". An empty list leaves the
     * builder empty, lastIndexOf returns -1, and machineNums is sent as an empty string. A null
     * list throws NullPointerException in the loop.
     */
    @Override
    public void relateMachines(List<String> machineNums, String virtualMachineNum, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();

        StringBuilder machineNum = new StringBuilder();
        for (String num : machineNums) {
            machineNum.append(num).append(",");
        }
        // temp keeps the untrimmed text for the case where no comma ends the string, which happens
        // only for an empty list.
        String temp = machineNum.toString();
        // drop the trailing comma
        if (machineNum.lastIndexOf(",") != -1 && machineNum.lastIndexOf(",") == machineNum.length() - 1) {
            temp = machineNum.substring(0, machineNum.length() - 1);
        }
        params.put("machineNums", temp);
        params.put("virtualMachineNum", virtualMachineNum);
        new DeclareRequest().url(DialogUtils.buildUrl("/machine/relate"))
                .tag("/machine/relate")
                .params(params)
                .post(apiCallback);
    }

    @Override
    public void cancelRequests() {
        // Cancels all six tags this class uses; each tag is distinct, so order does not matter.
        HttpClient.getInstance().cancel("/machine/list");
        HttpClient.getInstance().cancel("/machine/bind");
        HttpClient.getInstance().cancel("/machine/unbind");
        HttpClient.getInstance().cancel("/machine/relate");
        HttpClient.getInstance().cancel("/machine/scan/bind");
        HttpClient.getInstance().cancel("/machine/entitymachine/list");
    }
}
