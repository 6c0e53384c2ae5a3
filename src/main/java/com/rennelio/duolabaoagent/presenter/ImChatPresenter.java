/*
 * Starts an in-app customer-service chat for the current shop through the IMChatManager SDK.
 * requestPhonePermission makes sure READ_PHONE_STATE is granted, checkNetworkAndInit requires a
 * data connection and shows a loading dialog, and the SDK is initialised at most once per process
 * through the static flag MyApplication.imInitialized. Once the SDK is ready, loadPeers fetches
 * the peer list and either offers a choice dialog or opens ChatActivity directly. Before
 * ChatActivity starts, clearOldMessages compares the shop name with the last saved one and clears
 * SDK messages when the account has changed.
 */
package com.rennelio.duolabaoagent.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.bean.ShopId;
import com.rennelio.duolabaoagent.imkfsdk.chat.ChatActivity;
import com.rennelio.duolabaoagent.imkfsdk.chat.ChatLoadingDialog;
import com.rennelio.duolabaoagent.imkfsdk.chat.PeerListDialog;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.utils.NetUtils;

import java.io.Serializable;
import java.util.List;

public class ImChatPresenter {

    Activity activity;
    ShopId shopId;
    /**
     * The same dialog instance is shown in checkNetworkAndInit and dismissed either there or in
     * the init callbacks, so every path that shows it also dismisses it.
     */
    ChatLoadingDialog loadingDialog;

    public ImChatPresenter(Activity activity,ShopId shopId) {
        this.activity=activity;
        this.shopId=shopId;
        loadingDialog = new ChatLoadingDialog();
    }

    /**
     * 检查电话权限
     */
    public void requestPhonePermission() {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for and
        // the flow can continue straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkNetworkAndInit();
        } else if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            checkNetworkAndInit();
        } else {
            // This branch does not continue to init; Android delivers the user's answer to the
            // activity's onRequestPermissionsResult under request code 101.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 101);
        }

    }

    /**
     * 检查网络并初始化
     */
    public void checkNetworkAndInit() {
        //检查网络连接情况
        if (!NetUtils.hasDataConnection(activity)) {
            Toast.makeText(activity, "当前没有网络连接", Toast.LENGTH_SHORT).show();
        } else {
            //初始化IMChatManager，开启客服对话

            loadingDialog.show(activity.getFragmentManager(), "");

            // With the static flag already set, the SDK is not initialised again and the dialog
            // shown just above is dismissed at once.
            if (MyApplication.imInitialized) {

                loadingDialog.dismiss();
                loadPeers();
            }
            else {
                initImSdk();
            }
        }
    }
    private void initImSdk() {

        // Init runs on a new background thread. The display name passed to init is shortName, or
        // an empty string when shortName is null, then "+" and name; for example, shortName null
        // and name "S1" gives "+S1".
        new Thread() {
            @Override
            public void run() {
                // The listener is registered before init() is called, so it is in place when init
                // reports success or failure.
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {
                        // Setting the flag here lets later calls to checkNetworkAndInit skip init
                        // and go straight to loadPeers.
                        MyApplication.imInitialized = true;
                        loadingDialog.dismiss();
                        loadPeers();
                        Log.d("DlbApplication", "sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {
                        // The flag is reset to false, so the next checkNetworkAndInit tries init
                        // again.
                        MyApplication.imInitialized = false;
                        loadingDialog.dismiss();
                        Toast.makeText(activity, "客服连接失败", Toast.LENGTH_SHORT).show();
                        Log.d("DlbApplication", "sdk初始化失败,请填写正确的accessId");
                    }
                });

                //初始化IMChatManager，开起客服对话
                IMChatManager.getInstance().init(activity, "action",
                        "YOUR_ACCESS_ID", "" + (shopId.shortName == null ? "" : shopId.shortName) + "+" + shopId.name,
                        "ANDROID");
            }
        }.start();
    }

    /**
     * 获取对应企业下所有Peer列表
     * 根据Peer个数判断是否进入聊天
     */
    private void loadPeers() {
        //获取企业下Peer用户列表
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peerList) {
                // The branch depends on the peer count: two or more show a picker dialog, exactly
                // one opens that peer's chat, and zero opens the chat with an empty PeerId.
                if (peerList.size() > 1) {
                    //当有多个Peer，弹出列表供用户选择
                    PeerListDialog peerListDialog = new PeerListDialog();
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable so it can go into the Bundle, which
                    // requires the runtime List to be serializable; "type" = "init" is passed to
                    // the dialog alongside it.
                    bundle.putSerializable("Peers", (Serializable) peerList);
                    bundle.putString("type", "init");
                    peerListDialog.setArguments(bundle);
                    peerListDialog.show(activity.getFragmentManager(), "");
                } else if (peerList.size() == 1) {
                    //当有一个Peer，直接进入聊天页面
                    openChat(peerList.get(0).getId());
                } else {
                    //当无Peer，则进入聊天页面
                    openChat("");
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 进入聊天页面
     */
    private void openChat(String peerId) {
        // Old messages are cleared and the login name saved before the activity starts, so
        // ChatActivity opens with the current account's state.
        clearOldMessages();
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("PeerId", peerId);
        activity.startActivity(intent);
    }

    /**
     * 第一次登陆或者更换登陆账号，删除sdk原登陆账号的聊天信息
     * 保存现登陆信息
     */
    private void clearOldMessages() {
        // The default is "", so on first use the names differ for any non-empty shop name and the
        // clearing branch runs.
        String loginNum = PrefsUtils.getString(MyApplication.getContext(), "login_num", "");
        // shopId.name is dereferenced here, so it must be non-null when a chat is opened.
        if (shopId.name.equals(loginNum)) {
            saveLoginNum();

        } else {
            // For each argument from 50 down to 1, the SDK's getMessages result, when non-null, is
            // walked and each entry is passed to deleteInvestigateMsg as a FromToMessage.
            for (int i = 50; i > 0; i--) {
                if (IMChatManager.getInstance().getMessages(i) != null) {
                    for (int j = 0; j < IMChatManager.getInstance().getMessages(i).size(); j++) {
                        IMChatManager.getInstance().deleteInvestigateMsg((FromToMessage) IMChatManager.getInstance().getMessages(i).get(j));
                    }
                }
            }
            // The current name is saved only after the clearing pass, so the next call with the
            // same shop skips the deletion.
            saveLoginNum();
        }
    }

    private void saveLoginNum() {
        PrefsUtils.putString(MyApplication.getContext(), "login_num", shopId.name);
    }

}
