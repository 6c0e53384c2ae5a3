/*
 * Lists the machines tied to a shop and a virtual machine number, and links chosen machine numbers
 * to a virtual machine. Both calls show progress around the request and send errors to showError.
 * The link reply is a JSON string whose boolean "relate" decides the message. Success and failure
 * text for the link both go through showError. onDestroy cancels requests still running.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.MachineListView;
import com.rennelio.duolabaoagent.api.declare.MachineApiImpl;
import com.rennelio.duolabaoagent.entity.EntityMachine;
import com.rennelio.duolabaoagent.entity.EntityMachinesVO;
import com.rennelio.duolabaoagent.api.MachineApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.MachineContract;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机具列表查询与关联处理
 */
public class MachinePresenter implements MachineContract {

    MachineListView view;
    MachineApi machineService;

    public MachinePresenter(MachineListView view) {

        this.view = view;
        machineService = new MachineApiImpl();
    }
    @Override
    public void loadMachines(String shopNum, String virtualMachineNum) {
        // Both numbers are passed through as given; the reply's machine list is shown unchanged.
        machineService.listVirtualMachines(shopNum, virtualMachineNum, new ApiCallback<EntityMachinesVO>() {

            @Override
            public void onStart(Request request) {
                view.showProgress();

            }

            @Override
            public void onFinish() {
                view.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult result = (ApiResult) o;
                if (result.isSuccess()) {
                    EntityMachinesVO entityMachinesVO = (EntityMachinesVO) result.getData();
                    // The view receives the list straight from the VO, with no filtering or
                    // sorting here.
                    List<EntityMachine> entityMachines = entityMachinesVO.getMachines();
                    view.showMachines(entityMachines);
                } else {
                    view.showError(result.getErrorMsg());
                }

            }
        });
    }

    @Override
    public void relateMachines(List<String> machineNums,String virtualMachineNum) {
        // The whole list of machine numbers goes in one request, so the reply covers all of them
        // together.
        machineService.relateMachines(machineNums, virtualMachineNum, new ApiCallback<String>() {

            @Override
            public void onStart(Request request) {
                view.showProgress();

            }

            @Override
            public void onFinish() {
                view.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                ApiResult result = (ApiResult) o;
                if (result.isSuccess()) {
                    // The data must be a String; the cast fails at runtime otherwise.
                    String data = (String) result.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optBoolean gives false when "relate" is missing or not a boolean, so
                        // that case shows the failure message.
                        boolean relate = jsonObject.optBoolean("relate");
                        if (relate) {
                            view.showError("\u5173\u8054\u5b8c\u6210");
                        } else {
                            view.showError("\u5173\u8054\u5931\u8d25");
                        }
                    } catch (JSONException e) {
                        // If the data is not valid JSON, the raw text is appended to the failure
                        // message. For example, data "ok" shows the message followed by "ok".
                        view.showError("\u5173\u8054\u5931\u8d25\uff1a"+data);
                    }
                } else {
                    view.showError(result.getErrorMsg());
                }

            }
        });
    }

    @Override
    public void onDestroy() {

        // Cancels requests still running so callbacks do not reach a destroyed view.
        machineService.cancelRequests();
    }
}
