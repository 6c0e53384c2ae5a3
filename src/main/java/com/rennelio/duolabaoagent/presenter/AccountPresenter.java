/*
 * Drives the settlement-account screen: it reads the settlement fields from an AccountView, checks
 * them locally and sends them through a SettleInfoApi, reporting progress, errors and results back
 * to the same view. loadSettleInfo fetches saved data for the owner number, submitAccount
 * validates and then saves, and cancel stops pending requests on the shared service. Both requests
 * use one callback pattern: onStart shows progress, onFinish hides it, onError shows the exception
 * message, and onSuccess branches on ApiResult.isSuccess.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.AccountView;
import com.rennelio.duolabaoagent.api.declare.SettleInfoApiImpl;
import com.rennelio.duolabaoagent.api.SettleInfoApi;
import com.rennelio.duolabaoagent.entity.SettleInfoVO;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.presenter.AccountContract;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter implements AccountContract{

    /**
     * Created once in the constructor; loadSettleInfo, submitAccount and cancel all act on this
     * same instance.
     */
    SettleInfoApi accountService;

    AccountView accountView;

    public AccountPresenter(AccountView accountView){
        this.accountView=accountView;
        accountService=new SettleInfoApiImpl();
    }

    /**
     * 获取结算信息
     */
    @Override
    public void loadSettleInfo() {
        // With no owner number nothing is requested and the view gets no message.
        if(accountView.getOwnerNum()!=null){
            accountService.getSettleInfo(accountView.getOwnerNum(), new ApiCallback<SettleInfoVO>() {
                @Override
                public void onStart(Request request) {
                    accountView.showProgress();
                }
                @Override
                public void onFinish() {
                    accountView.hideProgress();
                }
                @Override
                public void onError(Request request, Exception e) {
                    accountView.showError(e.getMessage());
                }
                @Override
                public void onSuccess(Object result) {
                    // The callback hands over an untyped Object, so this cast relies on the API
                    // layer wrapping the data in ApiResult<SettleInfoVO>.
                    ApiResult<SettleInfoVO> settleInfoVOApiResult=(ApiResult<SettleInfoVO>)result;
                    if(settleInfoVOApiResult.isSuccess()){
                        SettleInfoVO info=settleInfoVOApiResult.getData();
                        accountView.showSettleInfo(info);
                    }else{
                        accountView.showError(settleInfoVOApiResult.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so exactly one error is
     * shown; result stays false unless every check passes. The sub-bank is required only when
     * needSubBank() is true, and province and city share one message.
     */
    private boolean validateForm(){
        boolean result=false;
        if(TextUtils.isEmpty(accountView.getSettleOpen())){
            accountView.showError("请输入银行预留手机号");
        }else if(TextUtils.isEmpty(accountView.getAccountType())){
            accountView.showError("请选择账户类型");
        }else if(TextUtils.isEmpty(accountView.getAccountName())){
            accountView.showError("请输入开户姓名");
        }else if(TextUtils.isEmpty(accountView.getCardNum())){
            accountView.showError("请输入银行卡号");
        }else if(TextUtils.isEmpty(accountView.getBankName())){
            accountView.showError("请选择开户银行");
        }else if(accountView.needSubBank()&&TextUtils.isEmpty(accountView.getSubBankName())){
            accountView.showError("请选择开户支行信息");
        }else if(TextUtils.isEmpty(accountView.getProvince())||TextUtils.isEmpty(accountView.getCity())){
            accountView.showError("请选择开户省市信息");
        } else if (TextUtils.isEmpty(accountView.getAmount())) {
            accountView.showError("请输入起结金额");
        }else if(!accountView.getAmount().matches("^\\d{1,6}+(\\.\\d{1,2})?$")){
            accountView.showError("起结金额最多可填写到小数点后2位，整数部分不超过6位数（10万）");
        }
        else {
            // 是否没有选择一个业务的标志.0 代表没选.
            int flag = 0;
            // Any single entry equal to the exact string "true" allows submission; an empty list,
            // or one holding only values such as "TRUE" or "false", leaves flag at 0.
            for (String payFlag : accountView.getPayFlags()) {
                if ("true".equals(payFlag)) {
                    flag = 1;
                }
            }
            if (flag == 0) {
                accountView.showError("请开通业务!");
            } else {
                result=true;
            }
        }

        return result;
    }

    /**
     * 提交帐号信息
     */
    @Override
    public void submitAccount() {
        // Nothing is sent unless validation passes, and in that case validateForm has already
        // shown the error. The arguments are positional and must stay in the order saveSettleInfo
        // declares them.
        if(validateForm()){
            accountService.saveSettleInfo(accountView.getSettleOpen(),accountView.getNum(),accountView.getOwnerNum(),accountView.getAccountName(),accountView.getCardNum(),accountView.getProvince(),accountView.getCity(),accountView.getSubBankName(),accountView.getBankName(),accountView.getAmount(),accountView.getPayNums(),accountView.getPayRates(),accountView.getPayFlags(),accountView.getAccountType(), new ApiCallback<String>() {
                @Override
                public void onStart(Request request) {
                    accountView.showProgress();
                }

                @Override
                public void onFinish() {
                    accountView.hideProgress();
                }

                @Override
                public void onError(Request request, Exception e) {
                    accountView.showError(e.getMessage());
                }

                @Override
                public void onSuccess(Object result) {
                    ApiResult<String> apiResult=(ApiResult<String>)result;
                    if(apiResult.isSuccess()){
                        String resultStr=apiResult.getData();
                        try{
                            // The data is a JSON string. Its "num" value is stored on the view
                            // before goToShopAdd, so the next step can read it. A parse failure
                            // shows the JSON error instead of navigating.
                            JSONObject json=new JSONObject(resultStr);
                            String agentNum=json.optString("num");
                            accountView.setNum(agentNum);
                            accountView.goToShopAdd();
                        }catch (JSONException e){
                            accountView.showError(e.getMessage());
                        }

                    }else{
                        accountView.showError(apiResult.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 取消本次请求
     */
    @Override
    public void cancel() {
        // Delegates to the service instance used by both requests.
        accountService.cancelRequests();
    }
}
