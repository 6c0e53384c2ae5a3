/*
 * A common base for screens that implement BaseView. onCreate reads userNum and agentNum from
 * PreferenceStore and restores AppConfig.session, onResume and onPause call into MobclickAgent,
 * and onDestroy dismisses the shared loading dialog. The progress methods all go through
 * DialogUtils' single loading dialog, and errors appear as short toasts. getAgentNum returns agentNum
 * and getUserNum returns userNum.
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rennelio.duolabaoagent.activity.view.BaseView;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.util.DialogUtils;

public class BaseActivity extends AppCompatActivity implements BaseView {
    protected String agentNum;
    protected String userNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userNum = readPref("userNum");
        agentNum = readPref("agentNum");
        AppConfig.session = PreferenceStore.load(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call, so each visible period is bracketed by both.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected String readPref(String key) {
        return PreferenceStore.getString(getApplicationContext(), key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not stay open after the screen that showed it is
        // gone.
        DialogUtils.dismissLoading();
    }

    protected void setupActionBar(ActionBar actionBar, int titleResId) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Passing 0 keeps the bar's current title.
        if (titleResId != 0) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public void showToast(String message) {
        // Despite its name, this opens the loading dialog with the message rather than a toast;
        // showProgress passes null.
        DialogUtils.showLoading(this, message);
    }

    /**
     * 更新进度对话框的文本显示
     *
     * @param text the progress text to display
     */
    public void setLoadingText(String text) {
        // Only changes the text of the dialog returned by getLoadingDialog; unlike showToast, it
        // does not open one.
        DialogUtils.getLoadingDialog().setMessage(text);
    }

    @Override
    public void showProgress() {
        showToast(null);
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getAgentNum() {
        return agentNum;
    }

    @Override
    public String getUserNum() {
        return userNum;
    }

    /**
     * Subclasses that must close in response to the presenter override this.
     */
    @Override
    public void closePage() {
        // 默认不做处理
    }

    public TitleBar getTitleBar() {
        return new TitleBar();
    }

    /**
     * The screen's support action bar: show brings it up, reset also drops a custom view.
     */
    public class TitleBar {
        public void show() {
            getSupportActionBar().show();
        }

        public void reset() {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            show();
        }
    }

    public StatusBarHelper getStatusBarHelper() {
        return new StatusBarHelper();
    }

    /**
     * apply draws the screen under a translucent status bar (API 19 and up).
     */
    public class StatusBarHelper {
        public void apply() {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 为View批量设定禁用/启用
     *
     * @param enabled 是否启用
     * @param views   待设定的View
     */
    public void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

}
