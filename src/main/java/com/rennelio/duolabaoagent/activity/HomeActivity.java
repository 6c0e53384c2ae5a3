/*
 * Main menu screen. Two shortcut panels and a grid of entries start other activities; opening the
 * screen asks UpgradeContract to check for an upgrade, and the customer-service grid entry loads the
 * agent info for the chat. The activity answers the presenter through ShopIdView: getVersionName
 * supplies the installed version name, closeApp finishes the screen, and showShopId starts an
 * ImChatPresenter. A later granted permission result for request 101 is forwarded to that chat
 * presenter. A broadcast with a fixed action closes the screen, and destroying the screen quits the
 * IMChatManager session when one is open.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.HomeGridAdapter;
import com.rennelio.duolabaoagent.activity.view.ShopIdView;
import com.rennelio.duolabaoagent.bean.ShopId;
import com.rennelio.duolabaoagent.presenter.UpgradeContract;
import com.rennelio.duolabaoagent.presenter.ImChatPresenter;
import com.rennelio.duolabaoagent.presenter.UpgradePresenter;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.HomeGridView;
import com.moor.imkf.IMChatManager;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ShopIdView {

    RelativeLayout createCustomerLayout;

    RelativeLayout bindMachineLayout;

    HomeGridView gridView;

    /**
     * Built in onCreate with this activity as its view, which it calls back through the ShopIdView
     * methods below.
     */
    UpgradeContract presenter;

    /**
     * Null until showShopId runs; the permission callback checks for this.
     */
    private ImChatPresenter chatPresenter;

    /** Registered in onCreate and unregistered in onDestroy. */
    private BroadcastReceiver exitReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.content_home);
        com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
        com.umeng.analytics.MobclickAgent.setSessionContinueMillis(1000L * 60 * 60 * 12);

        createCustomerLayout = (RelativeLayout) findViewById(R.id.hahaha);
        bindMachineLayout = (RelativeLayout) findViewById(R.id.heiheihei);
        createCustomerLayout.setOnClickListener(this);
        bindMachineLayout.setOnClickListener(this);
        setupGridView();
        registerExitReceiver();
        presenter = new UpgradePresenter(this);
        presenter.checkUpgrade();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.hahaha:
                // Opens an editable form for a new customer, using the same extras as
                // DeclareStatisActivity's floating button.
                Intent intent = new Intent(this, CustomerBaseInfoActivity.class);
                intent.putExtra("isEditable", true);
                intent.putExtra("isCreateNew", true);
                startActivity(intent);
                break;
            case R.id.heiheihei:
                startActivity(new Intent(this, MachineBindActivity.class));
                break;
            default:
                break;
        }
    }

    private void registerExitReceiver() {
        // Any broadcast carrying the exit action finishes this screen.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        registerReceiver(exitReceiver, new IntentFilter("com.duolaba.com.exitApp"));
    }

    private void setupGridView() {
        gridView = (HomeGridView) findViewById(R.id.home_gridview);
        gridView.setAdapter(new HomeGridAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each position maps to a fixed grid entry. A position outside 0 to 8 does
                // nothing.
                switch(position) {
                    case 0:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this,DeclareActivity.class));
                        break;
                    case 1:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, MachineBindActivity.class));
                        break;
                    case 2:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, OperateDataActivity.class));
                        break;
                    case 3:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, CommercialAPPActivity.class));
                        break;
                    case 4:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this,ProductCenterActivity.class));
                        break;
                    case 5:
                        // The loading indicator is shown before the agent info for the chat loads.
                        HomeActivity.this.showProgress();
                        HomeActivity.this.presenter.loadShopId();
                        break;
                    case 6:
                        Intent commonQuestion = new Intent(HomeActivity.this,WebInfoActivity.class);
                        commonQuestion.putExtra("TITLE", "常见问题");
                        commonQuestion.putExtra("URL",HttpUtils.concat("https://help.example", "/app/question/question.htm"));
                        HomeActivity.this.startActivity(commonQuestion);
                        break;
                    case 7:
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this,SettingMessActivity.class));
                        break;
                    case 8:
                        UiUtils.showToast("敬请期待");
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
        com.umeng.analytics.MobclickAgent.onKillProcess(this);
        // Quits the chat session only if one was opened. It then clears the shared flag so a later
        // check does not quit again.
        if(MyApplication.imLoggedIn) {
            IMChatManager.getInstance().quit();
            MyApplication.imLoggedIn = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Forwards only a granted result for request 101, and only once a chat presenter
                // exists. A denial or an empty result array is ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    if (chatPresenter != null) {
                        chatPresenter.checkNetworkAndInit();
                    }
                }
                break;
            }
        }
    }
    private int backPressCount = 0;
    @Override
    public void onBackPressed() {
        backPressCount += 1;
        // Works like DeclareStatisActivity's handler: a second press within 1500 ms runs the
        // default back handling.
        if (backPressCount == 2) {
            super.onBackPressed();
        }
        else {
            // A second press within 1.5 seconds exits; otherwise the count resets
            UiUtils.showToast("再按一次退出程序");
            if (backPressCount> 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 1500);
            }
        }
    }

    @Override
    public String getVersionName() {
        // Falls back to an empty string when the package lookup fails.
        String version = "";
        try {
            version = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public void closeApp() {
        finish();
    }

    @Override
    public void showShopId(ShopId shopId) {
        // Each loaded ShopId replaces the previous chat presenter, and only the latest one
        // receives permission results.
        chatPresenter = new ImChatPresenter(this, shopId);
        chatPresenter.requestPhonePermission();
    }
}
