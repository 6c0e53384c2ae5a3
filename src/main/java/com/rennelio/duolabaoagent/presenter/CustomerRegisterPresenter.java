/*
 * Drives the form for creating or editing a customer. It loads existing details when the view
 * supplies a customer number, checks the form fields locally, then runs server checks of the name
 * and phone one after another before saving. The steps are chained through a Handler by message
 * code: 0 checks the name, 1 checks the phone, 2 and 3 carry a passed check (arg1 == 1), and 4
 * saves. A successful save writes the returned customer number and bank type back to the view and
 * sends it to the next step. onDestroy drops any queued steps.
 */
package com.rennelio.duolabaoagent.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.CustomerRegisterView;
import com.rennelio.duolabaoagent.api.declare.CustomerInfoApiImpl;
import com.rennelio.duolabaoagent.entity.CustomerBaseCreateVO;
import com.rennelio.duolabaoagent.entity.CustomerBaseInfoVO;
import com.rennelio.duolabaoagent.event.ReloadEvent;
import com.rennelio.duolabaoagent.api.CustomerInfoApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.CustomerRegisterContract;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRegisterPresenter implements CustomerRegisterContract {
    /**
     * Every callback reads its form values from this view at the moment it runs, so edits made
     * while a request is in flight affect the later steps.
     */
    CustomerRegisterView view;
    CustomerInfoApi merchantService;

    /**
     * Each presenter builds its own CustomerInfoApiImpl; nothing is shared with other presenters.
     */
    public CustomerRegisterPresenter(CustomerRegisterView view) {
        this.view = view;
        this.merchantService = new CustomerInfoApiImpl();
    }
    @Override
    public void loadCustomerInfo() {
        String customerNum = view.getCustomerNum();
        // A null customer number marks a new customer, so there is nothing to load. An empty
        // string is not treated as new here and would still be sent.
        if (customerNum != null){
            merchantService.getCustomerInfoDetail(customerNum, new ApiCallback<CustomerBaseInfoVO>() {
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
                    // The callback receives a plain Object, which must be an ApiResult whose data
                    // is a CustomerBaseInfoVO; any other type fails the cast at runtime.
                    ApiResult result = (ApiResult) o;
                    if (result.isSuccess()){
                        CustomerBaseInfoVO baseInfo = (CustomerBaseInfoVO)result.getData();
                        view.showBaseInfo(baseInfo);
                    } else {
                        view.showError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 点击提交按钮
     */
    @Override
    public void submit() {
        //进行非空判断
        if(!checkInput()){
            //非空判断未通过
            return;
        }
        //判断是修改还是新增
        if (view.getCustomerNum() != null){
            //修改
            //判断商户名称是否改变
            if(view.isCustomerNameChanged()){
                //商户名称已改变
                handler.sendEmptyMessage(0);//验证商户名称
            }else{
                //商户名称没有改变，判断手机号是否改变
                if(view.isPhoneChanged()){
                    // Editing with the name unchanged but the phone changed skips the name check
                    // and goes straight to the phone check (1, then 3, then 4).
                    handler.sendEmptyMessage(1);//校验手机号
                }else{
                    // Editing with neither the name nor the phone changed saves at once with no
                    // server checks.
                    handler.sendEmptyMessage(4);//保存商户信息
                }
            }
        }else{
            //新增
            handler.sendEmptyMessage(0);//验证商户名称
        }
    }
    //非空校验
    private boolean checkInput() {
        // Fields are checked in a fixed order: name, short name, province, city, industry,
        // contact, phone format, then phone. Only the first failing field shows a message before
        // false is returned.
        boolean isLegal = false;
        //商户名称非空校验
        if (TextUtils.isEmpty(view.getCustomerName())) {
            showMessage("\u8bf7\u8f93\u5165\u5546\u6237\u540d\u79f0");
            return isLegal;
        }
        //商户简称非空校验
        if (TextUtils.isEmpty(view.getShortName())) {
            showMessage("\u8bf7\u8f93\u5165\u5546\u6237\u7b80\u79f0");
            return isLegal;
        }
        //所属省份
        if (TextUtils.isEmpty(view.getProvince())) {
            showMessage("\u8bf7\u9009\u62e9\u6240\u5c5e\u7701\u4efd");
            return isLegal;
        }
        //所属城市
        if (TextUtils.isEmpty(view.getCity())) {
            showMessage("\u8bf7\u9009\u62e9\u6240\u5c5e\u57ce\u5e02");
            return isLegal;
        }

        // The industry must be non-empty and must also differ from one fixed literal. Both
        // failures show the same message.
        if (!TextUtils.isEmpty(view.getIndustry())) {
            if ("\u8bf7\u70b9\u51fb\u9009\u62e9".equals(view.getIndustry())) {
                showMessage("\u8bf7\u9009\u62e9\u6240\u5c5e\u884c\u4e1a");
                return isLegal;
            }
        } else {
            showMessage("\u8bf7\u9009\u62e9\u6240\u5c5e\u884c\u4e1a");
            return isLegal;
        }
        //联系人非空校验
        if (TextUtils.isEmpty(view.getContactName())) {
            showMessage("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba");
            return isLegal;
        }
        //手机号码格式校验
        if (view.getContactPhone().startsWith("1") && view.getContactPhone().length() == 11) {
            // Removing spaces and comparing lengths catches embedded spaces: "138 0013800" is 11
            // characters long, but 10 without the space, so it is rejected. Only the space
            // character is tested, not whether the rest are digits.
            if (view.getContactPhone().replace(" ", "").length() != view.getContactPhone().length()) {
                showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u683c\u5f0f");
                return isLegal;
            }
        } else {
            showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u683c\u5f0f");
            return isLegal;
        }
        //联系人电话非空校验
        if (TextUtils.isEmpty(view.getContactPhone())) {
            showMessage("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u7535\u8bdd");
            return isLegal;
        }
        // Reached only when every check above has passed.
        isLegal = true;
        return isLegal;
    }
    /**
     * Validation messages use the same view channel as network errors.
     */
    private void showMessage(String msg){
        view.showError(msg);
    }
    /**
     * 保存商户基本信息
     */
    public void saveBaseInfo() {

        // The customer number is null for a new customer and set when editing. One argument is
        // always passed as null. In this file the method runs only from handler code 4.
        merchantService.saveCustomerInfo(view.getAgentNum(),view.getUserNum(), view.getCustomerNum(), view.getCustomerName(), view.getShortName(), view.getIndustry(), view.getProvince(), view.getCity(), view.getDistrict(), null,
                view.getContactName(), view.getContactPhone(), new ApiCallback<CustomerBaseCreateVO>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        view.showError(e.getMessage());
                    }
                    @Override
                    public void onStart(Request request) {
                        view.showProgress();
                    }
                    @Override
                    public void onFinish() {
                        view.hideProgress();
                    }
                    @Override
                    public void onSuccess(Object o) {
                        ApiResult result = (ApiResult) o;
                        if(result.isSuccess()) {
                            //新增成功后刷新列表
                            if(view.getCustomerNum() == null){
                                de.greenrobot.event.EventBus.getDefault().post(new ReloadEvent(true));
                            }
                            // The event above is already posted before the returned number is
                            // checked. A null or empty number then stops the flow after the event
                            // has gone out.
                            CustomerBaseCreateVO baseCreate = (CustomerBaseCreateVO) result.getData();
                            String customerNo = baseCreate.customerNum;
                            String customerType = baseCreate.delcareBankType;
                            // Null and empty customer numbers get the same message. The view is
                            // left unchanged and does not advance.
                            if (customerNo == null){
                                view.showError("\u4fdd\u5b58\u57fa\u672c\u4fe1\u606f\u8fd4\u56de\u5546\u6237\u7f16\u53f7\u4e3a\u7a7a!");
                                return;
                            }
                            if("".equals(customerNo)){
                                view.showError("\u4fdd\u5b58\u57fa\u672c\u4fe1\u606f\u8fd4\u56de\u5546\u6237\u7f16\u53f7\u4e3a\u7a7a!");
                                return;
                            }
                            // The returned number and bank type are stored on the view before it
                            // is notified and moved on. Later saves from the same view then count
                            // as edits, because the number is no longer null.
                            view.setCustomerNum(customerNo);
                            view.setDeclareBankType(customerType);
                            view.onBaseInfoSaved();
                            view.goNextStep();
                        }else{
                            view.showError(result.getErrorMsg());
                        }
                    }

                });
    }

    /**
     * 验证商户名称是否已经被注册
     */
    public void checkCustomerName() {
        String merchantName = view.getCustomerName();
        // An empty name stops the chain here with an error; no request is made.
        if (TextUtils.isEmpty(merchantName)){
            view.showError("\u8bf7\u8f93\u5165\u5546\u6237\u540d\u79f0");
        }else{
            merchantService.checkFullName(merchantName, new ApiCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    view.showError(e.getMessage());
                }

                @Override
                public void onStart(Request request) {
                    view.showProgress();
                }

                @Override
                public void onFinish() {
                    view.hideProgress();
                }

                @Override
                public void onSuccess(Object o) {
                    ApiResult result = (ApiResult) o;
                    if (result.isSuccess()) {
                        try {
                            // The data is a JSON string. optBoolean returns false when "isExsit"
                            // is missing, so a reply without the key counts as "not registered"
                            // and the chain goes on.
                            JSONObject jsonObject = new JSONObject((String) result.getData());
                            boolean isExsit = jsonObject.optBoolean("isExsit");
                            if (!isExsit) {
                                // The result is posted through the handler rather than handled
                                // directly. The next step therefore runs from the message queue
                                // and is dropped if onDestroy has cleared it.
                                Message message = Message.obtain(handler);
                                message.what = 2;
                                message.arg1 = 1;
                                message.sendToTarget();
                            } else {
                                // A name already in use ends the chain; nothing is saved.
                                view.showError("\u8be5\u5546\u6237\u540d\u79f0\u5df2\u88ab\u6ce8\u518c\uff0c\u8bf7\u6362\u4e00\u4e2a\u8bd5\u8bd5");
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON ends the chain with a parse error
                            // message.
                            view.showError("\u9a8c\u8bc1\u5546\u6237\u540d\u79f0\u89e3\u6790\u6570\u636e\u5931\u8d25\uff01");
                        }
                    } else {
                        view.showError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 验证联系人电话是否已注册
     */
    public void checkContactPhone() {
        // An empty phone stops the chain before any request.
        if (TextUtils.isEmpty(view.getContactPhone())){
            view.showError("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u624b\u673a\u53f7\uff01");
        }else{
            merchantService.checkMobilePhone(view.getContactPhone(), new ApiCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    view.showError(e.getMessage());
                }

                @Override
                public void onStart(Request request) {
                    view.showProgress();
                }

                @Override
                public void onFinish() {
                    view.hideProgress();
                }

                @Override
                public void onSuccess(Object o) {
                    ApiResult result = (ApiResult)o;
                    if (result.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) result.getData());
                            // As with the name check, a missing "isExsit" key reads as false and
                            // lets the save go ahead.
                            boolean isExsit = jsonObject.optBoolean("isExsit");
                            if (!isExsit) {
                                // Code 3 with arg1 = 1 tells the handler the phone passed, and the
                                // handler then sends code 4 to save.
                                Message message = Message.obtain(handler);
                                message.what = 3;
                                message.arg1 = 1;
                                message.sendToTarget();
                            } else {
                                view.showError("\u8054\u7cfb\u624b\u673a\u5df2\u6ce8\u518c\u8fc7\uff0c\u8bf7\u6362\u4e2a\u624b\u673a\u53f7\u8bd5\u8bd5");
                            }
                        } catch (JSONException e) {
                            view.showError("\u9a8c\u8bc1\u8054\u7cfb\u4eba\u624b\u673a\u89e3\u6790\u6570\u636e\u5931\u8d25\uff01");
                        }
                    } else {
                        view.showError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    String[][] phonePrefixes = {
            {"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "178", "182", "183", "184", "187", "188"},
            {"130", "131", "132", "145", "155", "156", "171", "175", "176", "185", "186"},
            {"133", "149", "153", "173", "177", "180", "181", "189"},
            {"170"}
    };

    @Override
    public void onDestroy() {
        // Passing null removes every pending message, so queued checks or saves do not run after
        // the view is gone. Replies still in flight can post new messages afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that constructs the
     * presenter, so every step runs on that thread.
     */
    Handler handler = new RegisterHandler(this);

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * presenter or its view reachable.
     */
    static class RegisterHandler extends Handler {
        WeakReference<CustomerRegisterPresenter> presenterRef;

        RegisterHandler(CustomerRegisterPresenter presenter) {
            this.presenterRef = new WeakReference<CustomerRegisterPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomerRegisterPresenter presenter = presenterRef.get();
            // If the presenter has already been collected, the message is silently dropped.
            if (presenter != null) {
                switch (msg.what) {
                    case 0:
                        presenter.checkCustomerName();
                        //验证商户名称
                        break;
                    case 1:
                        presenter.checkContactPhone();
                        //校验手机号
                        break;
                    case 2:
                        //商户名称验证返回
                        if(1 == msg.arg1){
                            // After the name passes, the phone is checked only if it changed.
                            // Example: editing with a new name and the same phone runs 0, 2, 4. A
                            // new customer's path depends on what isPhoneChanged returns.
                            if(presenter.view.isPhoneChanged()){
                                sendEmptyMessage(1);
                            }else{
                                //手机号码没有改变
                                sendEmptyMessage(4);//保存商户信息
                            }
                        }
                        break;
                    case 3:
                        //手机号校验返回
                        if(1 == msg.arg1){
                            // A passed phone check always leads to the save.
                            sendEmptyMessage(4);//保存商户信息
                        }
                        break;
                    case 4:
                        // Any other message code falls through the switch and is ignored.
                        presenter.saveBaseInfo();
                        //保存商户信息
                        break;
                }
            }

        }
    }
}
