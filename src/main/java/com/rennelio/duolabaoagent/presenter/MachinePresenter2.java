/*
 * Handles machine binding for one shop's detail screen. A machine number typed into an
 * InputDialog, a scanned code, or an unbind confirmed in an AlertDialog each goes to MachineApi,
 * while loadShopDetail and loadMachineList fill the same ShopDetailView from ShopApi and
 * MachineApi. Every request uses the same callback shape: progress is shown on start and hidden on
 * finish, and the exception message is shown on error. A bind or unbind that the server confirms
 * ends in machineView.refreshList().
 */
package com.rennelio.duolabaoagent.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.ShopDetailView;
import com.rennelio.duolabaoagent.api.declare.MachineApiImpl;
import com.rennelio.duolabaoagent.api.declare.ShopApiImpl;
import com.rennelio.duolabaoagent.dialog.InputDialog;
import com.rennelio.duolabaoagent.entity.MachineListVO;
import com.rennelio.duolabaoagent.entity.MachineVO;
import com.rennelio.duolabaoagent.entity.ScanBindResult;
import com.rennelio.duolabaoagent.entity.ShopDetailVO;
import com.rennelio.duolabaoagent.entity.ShopDetailWithMachinesVO;
import com.rennelio.duolabaoagent.api.MachineApi;
import com.rennelio.duolabaoagent.api.ShopApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.IMachinePresenter;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机具管理业务实现
 */
public class MachinePresenter2 implements IMachinePresenter{
    /**
     * The only output target: errors, toasts, lists and scan results all go through it.
     */
    ShopDetailView machineView;

    ShopApi shopService;

    MachineApi machineService;

    /**
     * Both services are created here and kept for the presenter's lifetime; shop numbers are
     * passed on each call, not stored.
     */
    public MachinePresenter2(ShopDetailView machineView){
        this.machineView=machineView;
        shopService=new ShopApiImpl();
        machineService=new MachineApiImpl();
    }

    /**
     * 进行绑定机具操作
     */
    @Override
    public void bindMachine(Context context, final String shopNum) {
        // The bind request starts inside the dialog's onInput callback after the dialog is shown;
        // shopNum is final so that callback can use it.
        new InputDialog(context,"请输入机具号", new InputDialog.OnInputListener() {
            @Override
            public void onInput(String content) {
                // Because the input is trimmed first, only inner spaces are rejected: "A1 B2"
                // fails here, while "   " trims to "", passes this check and is caught by the
                // empty test below.
                if(content.trim().contains(" ")){
                    machineView.showError("机具号不能有空格！");
                }else if(TextUtils.isEmpty(content.replace(" ",""))){
                    machineView.showError("请输入机具号！");
                }else{
                    machineService.bindMachine(shopNum,content, new ApiCallback<String>() {
                        @Override
                        public void onStart(Request request) {
                            machineView.showProgress();
                        }
                        @Override
                        public void onFinish() {
                            machineView.hideProgress();
                        }
                        @Override
                        public void onError(Request request, Exception e) {
                            machineView.showError(e.getMessage());
                        }
                        @Override
                        public void onSuccess(Object result) {
                            ApiResult<String> apiResult=(ApiResult<String>)result;
                            // There are two levels of failure. A failed ApiResult shows the
                            // server's message. A successful one still needs "bind" to be true in
                            // the JSON data, and optBoolean gives false when the key is missing,
                            // so an unexpected body shows the failure text with the raw string
                            // appended.
                            if(apiResult.isSuccess()){
                                String resultStr=apiResult.getData();
                                try{
                                    JSONObject jsonObject=new JSONObject(resultStr);
                                    if(jsonObject.optBoolean("bind")){
                                        machineView.refreshList();
                                    }else{
                                        machineView.showError("绑定失败！"+resultStr);
                                    }
                                }catch(JSONException e){
                                    // A body that cannot be parsed as JSON is only printed, and
                                    // the view gets no message in that case.
                                    e.printStackTrace();
                                }
                            }else{
                                machineView.showError(apiResult.getErrorMsg());
                            }
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * 解除绑定
     */
    @Override
    public void unbindMachine(Context context, final MachineVO machine, int position) {
        // Nothing is sent until the positive button is pressed; the negative button only closes
        // the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("解除关联");
        builder.setMessage("请确认要解除关联吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unbinding needs only the machine's own number, not the shop's; machine is final
                // so this listener can read it.
                machineService.unbindMachine(machine.getNum(), new ApiCallback<String>() {
                    @Override
                    public void onStart(Request request) {
                        machineView.showProgress();
                    }
                    @Override
                    public void onFinish() {
                        machineView.hideProgress();
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        machineView.showError(e.getMessage());
                    }
                    @Override
                    public void onSuccess(Object result) {
                        ApiResult<String> apiResult=(ApiResult<String>)result;
                        if(apiResult.isSuccess()){
                            String resultStr=apiResult.getData();
                            try{
                                JSONObject jsonObject=new JSONObject(resultStr);
                                // Same check as binding, but on the "unbind" key; a missing key
                                // counts as failure.
                                if(jsonObject.optBoolean("unbind")){
                                    machineView.refreshList();
                                }else{
                                    machineView.showError("解绑失败！"+resultStr);
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            machineView.showError(apiResult.getErrorMsg());
                        }
                    }
                });
                // The dialog closes as soon as the request starts, and the outcome is reported
                // later through the callback.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 加载店铺信息
     */
    @Override
    public void loadShopDetail(String shopNum) {
        shopService.getShopDetail(shopNum, new ApiCallback<ShopDetailVO>() {
            @Override
            public void onStart(Request request) {
                machineView.showProgress();
            }
            @Override
            public void onFinish() {
                machineView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                machineView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                ApiResult<ShopDetailVO> apiResult=(ApiResult<ShopDetailVO>)result;
                if(apiResult.isSuccess()){
                    ShopDetailVO shopDetailVO=apiResult.getData();
                    // The detail is wrapped in a ShopDetailWithMachinesVO, the same item type that
                    // loadMachineList passes to the view.
                    ShopDetailWithMachinesVO sd = new ShopDetailWithMachinesVO(0, shopDetailVO);
                    machineView.showShopDetail(sd);
                }else{
                    // Failures here go to showToast rather than showError, unlike the other
                    // requests in this class.
                    machineView.showToast(apiResult.getErrorMsg());
                }
            }
        });
    }

    /**
     * 从服务端加载机具列表数据
     */
    @Override
    public void loadMachineList(final int page, int pageSize, String shopNum) {
        // page is final because the callback compares it with 1 to choose between replacing and
        // appending.
        machineService.listMachines(page, pageSize, shopNum, new ApiCallback<MachineListVO>() {
            @Override
            public void onStart(Request request) {
                machineView.showProgress();
            }
            @Override
            public void onFinish() {
                machineView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                machineView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                ApiResult<MachineListVO>  machineListVOApiResult=(ApiResult<MachineListVO>)result;
                if(machineListVOApiResult.isSuccess()){
                    MachineListVO machineListVO=machineListVOApiResult.getData();
                    // The machine list is converted into the same ShopDetailWithMachinesVO items
                    // used by loadShopDetail before it reaches the view.
                    List<ShopDetailWithMachinesVO> list= ShopDetailWithMachinesVO.parseFromMachines(machineListVO.getMachineList());
                    // Page 1 replaces the shown list and later pages append, as in QueryPresenter.
                    if(page==1){
                        machineView.showShopList(list);
                    }else{
                        machineView.appendShopList(list);
                    }
                }else{machineView.showToast(machineListVOApiResult.getErrorMsg());}
            }
        });
    }


    /**
     * 扫码绑定机号
     */
    @Override
    public void scanBind(String shopNum,final String scanContent,String type) {
        // scanContent is final because the result callback shows it back to the user.
        machineService.bindMachineByScan(shopNum, scanContent,type, new ApiCallback<ScanBindResult>() {
            @Override
            public void onStart(Request request) {
                machineView.showProgress();
            }
            @Override
            public void onFinish() {
                machineView.hideProgress();
            }
            @Override
            public void onError(Request request, Exception e) {
                machineView.showError(e.getMessage());
            }
            @Override
            public void onSuccess(Object result) {

                ApiResult<ScanBindResult> scanBindResultApiResult=(ApiResult<ScanBindResult>)result;
                if(scanBindResultApiResult.isSuccess()){
                    ScanBindResult scanBindResult=scanBindResultApiResult.getData();
                    //返回数据分为request和validate
                    if("validate".equals(scanBindResult.getType())){
                        // "validate" sends the scanned content and the server's tip back to the
                        // view. The comparisons put the literal first, so a null type falls
                        // through to the unknown-type message instead of throwing.
                        machineView.showResult(scanContent,scanBindResult.getTip());
                    }else if("request".equals(scanBindResult.getType())){
                        //绑定成功
                        machineView.showError("绑定成功");
                        // The success text goes through showError, the same path as error
                        // messages, and then the list is refreshed.
                        machineView.refreshList();
                    }else{
                        machineView.showError("未知处理类型："+scanBindResult.getType());
                    }
                }else{
                    machineView.showError(scanBindResultApiResult.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void clear() {

    }
}
