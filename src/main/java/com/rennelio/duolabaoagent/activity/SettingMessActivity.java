/*
 * Shows the settings screen with the saved login ID and user number, the app's version name, and
 * rows for an upgrade check and for logout. onCreate fills the account and version text, then
 * routes every tappable view to the single onClick. onClick tells them apart by view id: it closes
 * the screen, starts an UpgradePresenter check, or opens a logout confirmation dialog. A
 * VersionLatestEvent handled by onEventMainThread shows the already-latest toast. The call made
 * through EventBus in onCreate has a counterpart in onDestroy, so the two must stay paired.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.ShopIdView;
import com.rennelio.duolabaoagent.bean.ShopId;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.event.VersionLatestEvent;
import com.rennelio.duolabaoagent.presenter.UpgradePresenter;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;

/**
 * Description: 设置消息页面
 */
public class SettingMessActivity extends Activity implements View.OnClickListener, ShopIdView {

    ImageView backHomeView;
    Button logoffButton;
    UpgradePresenter updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_item_settingman);
        // Runs after setContentView because it looks up its TextViews in the inflated layout.
        loadAccountInfo();

        final TextView versionView = (TextView) findViewById(R.id.setting_tv_version);
        // getVersionName returns the package's versionName, so this label shows the installed
        // version.
        versionView.setText(getVersionName());

        backHomeView = (ImageView) findViewById(R.id.setting_iv_backhome);
        logoffButton = (Button) findViewById(R.id.setting_bt_logoff);

        // 初始化资源文件
        RelativeLayout alterPasw = (RelativeLayout) findViewById(R.id.setting_alter_pasw);
        RelativeLayout alterVersion = (RelativeLayout) findViewById(R.id.setting_alter_version);

        // All four views share this activity as their listener, so onClick branches only on
        // view.getId().
        alterPasw.setOnClickListener(this);
        alterVersion.setOnClickListener(this);
        backHomeView.setOnClickListener(this);
        logoffButton.setOnClickListener(this);
    }

    private void loadAccountInfo() {
        TextView phoneNumView = (TextView) findViewById(R.id.setting_tv_number);
        TextView userIdView = (TextView) findViewById(R.id.setting_tv_id);
        String phoneNum = PrefsUtils.getString(MyApplication.getContext(), "userLoginID", "");
        String userNum = PrefsUtils.getString(MyApplication.getContext(), "userUserNum", "");
        phoneNumView.setText(phoneNum);
        // Both preference reads default to an empty string, so a missing user number leaves just
        // the "ID:" prefix on screen.
        userIdView.setText("ID:" + userNum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_iv_backhome:
                finish();
                break;

            case R.id.setting_alter_version:
                // Every tap builds a new UpgradePresenter and stores it in updateChecker,
                // replacing any earlier instance.
                updateChecker = new UpgradePresenter(this);
                updateChecker.checkUpgrade();
                break;

            case R.id.setting_bt_logoff:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Handles a VersionLatestEvent by showing only the already-latest-version toast; it changes no
     * state.
     */
    public void onEventMainThread(VersionLatestEvent e) {
        UiUtils.showToast("您已经是最高版本");
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the home screen through its exit broadcast, starts LoginActivity, then
                // saves empty strings for both login values and sets the "star" flag to false
                // before this screen finishes.
                sendBroadcast(new Intent("com.duolaba.com.exitApp"));
                startActivity(new Intent(SettingMessActivity.this, LoginActivity.class));
                PreferenceStore.saveCredentials(SettingMessActivity.this, "", "");
                PrefsUtils.putBoolean(SettingMessActivity.this, "star", false);
                finish();
                // Called right after finish so the given enter and exit animations replace the
                // default transition.
                overridePendingTransition(R.anim.anim_open_enter, R.anim.anim_open_exit);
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
     * 返回当前应用的版本名
     */
    @Override
    public String getVersionName() {
        String versionName = "";
        try {
            // Looks up this app's own package with flags 0; if that throws NameNotFoundException,
            // the empty default is returned instead.
            versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Override
    public void closeApp() {
        // Here the search callback simply closes the settings screen.
        finish();
    }

    @Override
    public String getAgentNum() {
        return null;
    }

    @Override
    public String getUserNum() {
        return null;
    }

    @Override
    public void showShopId(ShopId id) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void closePage() {

    }

    @Override
    protected void onDestroy() {
        // Counterpart of the register call in onCreate, and it runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
