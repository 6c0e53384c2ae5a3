/*
 * Fetches agent info (a ShopId) for display and checks for app updates. checkUpgrade sends the
 * current version name. If there is a newer one, it shows a dialog that can't be dismissed, whose
 * confirm button queues the download with DownloadManager. A forced update has no cancel button,
 * and after the download starts it shows a second dialog that only offers to close the app. When
 * there is no newer version, a VersionLatestEvent is posted. The view must also be a Context,
 * because the dialogs are built from it.
 */
package com.rennelio.duolabaoagent.presenter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.rennelio.duolabaoagent.activity.view.ShopIdView;
import com.rennelio.duolabaoagent.api.declare.BaseDataApiImpl;
import com.rennelio.duolabaoagent.bean.ShopId;
import com.rennelio.duolabaoagent.entity.UpgradeVO;
import com.rennelio.duolabaoagent.event.VersionLatestEvent;
import com.rennelio.duolabaoagent.api.AreaRepository;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.UpgradeContract;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.squareup.okhttp.Request;

public class UpgradePresenter implements UpgradeContract{

    ShopIdView view;

    AreaRepository upgradeService;

    public UpgradePresenter(ShopIdView view){
        this.view = view;

        upgradeService = new BaseDataApiImpl();
    }

    @Override
    public void loadShopId() {

        // No onStart or onFinish is overridden, so this method never shows progress. It hides
        // progress itself in both outcomes.
        upgradeService.getAgentInfo(new ApiCallback<ShopId>() {
            @Override
            public void onError(Request request, Exception e) {

                // The exception's own message is replaced by one fixed text.
                view.showError("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
                view.hideProgress();
            }

            @Override
            public void onSuccess(Object o) {

                ApiResult result = (ApiResult) o;

                if(result.isSuccess()){

                    ShopId shopId = (ShopId)result.getData();

                    view.showShopId(shopId);
                }else{

                    view.showError(result.getErrorMsg());
                }

                // Runs after both success and server failure, so progress is hidden whatever the
                // result.
                view.hideProgress();
            }
        });
    }

    @Override
    public void checkUpgrade() {

        // The current version name is sent as is; the server decides whether a newer one exists.
        String version = view.getVersionName();

        upgradeService.checkUpgrade(version, new ApiCallback<UpgradeVO>() {
            // Network errors are ignored with no message, and so is a failed result, since the
            // success check below has no else branch.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Object o) {

                ApiResult result = (ApiResult) o;

                if(result.isSuccess()){

                    UpgradeVO upgradeVO = (UpgradeVO)result.getData();

                    // Only a newer version leads to the dialog; otherwise a VersionLatestEvent
                    // goes to the default EventBus.
                    if(upgradeVO.isHasNew())
                    {
                        //有新版本，按是否强制更新分别处理
                        showUpgradeDialog(upgradeVO.isForce(), upgradeVO.getContent(), upgradeVO.getUrl());
                    }else{
                        //没有新版本
                        de.greenrobot.event.EventBus.getDefault().post(new VersionLatestEvent());
                    }
                }
            }
        });
    }
    private void showUpgradeDialog(final boolean force, String msg, final String url){

        // The view is cast to Context, so it must be an Activity or other Context; anything else
        // fails with ClassCastException.
        final Context context = (Context)view;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
        builder.setMessage(msg);
        builder.setPositiveButton("\u66f4\u65b0", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadManager downloadManager = (DownloadManager)context.
                        getSystemService(Context.DOWNLOAD_SERVICE);
                // The URL from the server is used unchanged as the download source.
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                //WiFi和移动网络下都可以进行下载
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                        DownloadManager.Request.NETWORK_MOBILE);
                //显示通知栏
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                //添加一个下载任务
                downloadManager.enqueue(request);


                // In forced mode the second dialog follows the download request, so the user
                // cannot go back into the app while the download runs.
                if(force){
                    //需要强制更新
                    showForceUpdateDialog();
                }
            }
        });
        // Without the negative button, the positive button is the only way out of a forced dialog.
        if(!force){
            //需要强制更新，则没有取消按钮
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog dialog = builder.create();

        // Turning off both back-key cancel and outside-touch cancel means the dialog closes only
        // through one of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    private void showForceUpdateDialog(){

        Context context = (Context)view;
        //当需要强制更新的时候，设置此值为false，
        PrefsUtils.putBoolean(context, "star", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
        builder.setMessage("\u8bf7\u7b49\u5f85\u66f4\u65b0\u5b8c\u6210\u5b89\u88c5");
        // The only button; the forced flow cannot be dismissed without closing the app.
        builder.setPositiveButton("\u9000\u51fa\u5e94\u7528", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Closing is left to the view.
                view.closeApp();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
