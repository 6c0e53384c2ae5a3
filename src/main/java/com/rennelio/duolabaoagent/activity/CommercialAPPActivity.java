/*
 * The merchant-app page: two tabs that swap FragmentFactory's fragments in one container, the app
 * download code (tab 0, shown first) and the follow code (tab 1).
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.fragment.FragmentFactory;

public class CommercialAPPActivity extends BaseActivity2 implements View.OnClickListener {
    TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_app);
        ((TextView) findViewById(R.id.title_text_center)).setText("商户应用");
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_app_download), (TextView) findViewById(R.id.tab_follow_qr)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
        } else {
            showTab(v == tabs[0] ? 0 : 1);
        }
    }

    void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(i == position ? 0xFF00A0E6 : 0xFF000000);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.commercial_content, FragmentFactory.getFragment(position)).commit();
    }
}
