/*
 * Declares machine lists, binding by POS serial or scan, unbinding and relating machines to a
 * virtual machine, all reporting through ApiCallback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

import java.util.List;

public interface MachineApi extends BaseApi {
    void listMachines(int pageNum, int pageSize, String shopNum, ApiCallback callback);
    void bindMachine(String shopNum, String serialNum, ApiCallback callback);
    void unbindMachine(String machineNum, ApiCallback callback);
    void bindMachineByScan(String shopNum, String scanContent, String type, ApiCallback callback);
    void listVirtualMachines(String shopNum, String virtualNum, ApiCallback callback);
    void relateMachines(List<String> machineNums, String virtualMachineNum, ApiCallback callback);
}
