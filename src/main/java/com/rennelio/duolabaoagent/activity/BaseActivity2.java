/*
 * A second BaseView base with the same preference reads, AppConfig refresh, MobclickAgent lifecycle calls,
 * loading-dialog handling and toast errors as BaseActivity. It differs in calling getSupportActionBar().hide() right
 * after super.onCreate. It also offers a null-tolerant setClickListeners that takes an explicit
 * listener, in place of setupActionBar, setLoadingText and setViewsEnabled. getAgentNum and getUserNum
 * again return agentNum and userNum.
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.rennelio.duolabaoagent.activity.view.BaseView;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.util.DialogUtils;

public class BaseActivity2 extends AppCompatActivity implements BaseView {
    protected String agentNum;
    protected String userNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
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
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected String readPref(String key) {
        return PreferenceStore.getString(getApplicationContext(), key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.dismissLoading();
    }

    @Override
    public void showToast(String message) {
        // Opens the shared loading dialog with the message; showProgress passes null.
        DialogUtils.showLoading(this, message);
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

    @Override
    public void closePage() {
        // 默认不做处理
    }

    /**
     * 为View批量设定OnClickedListener
     *
     * @param listener OnClickListener
     * @param views    待设定的View
     */
    protected void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            // Null entries are skipped, so views absent from a layout can be passed without a
            // check.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

}
