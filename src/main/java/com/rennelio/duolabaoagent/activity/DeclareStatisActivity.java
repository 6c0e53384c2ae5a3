/*
 * Shows declaration statistics grouped by status, with a floating button that starts a new
 * customer and a back handler that needs two presses to exit. The presenter loads the list on
 * create, on the refresh menu item, and on resume when a ReloadEvent has set needRefresh.
 * showStatisList installs the list and clears that flag, so the flag triggers reloads only until a
 * list actually arrives.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.DeclareStatisGridAdapter;
import com.rennelio.duolabaoagent.activity.view.DeclareStatisView;
import com.rennelio.duolabaoagent.entity.DeclareStatisListItemVO;
import com.rennelio.duolabaoagent.event.ReloadEvent;
import com.rennelio.duolabaoagent.presenter.DeclareStatisContract;
import com.rennelio.duolabaoagent.presenter.DeclareStatisPresenter;

import java.util.List;

public class DeclareStatisActivity extends BaseActivity implements View.OnClickListener, DeclareStatisView {


    ListView listView;


    FloatingActionButton addButton;

    DeclareStatisContract presenter;

    /**
     * Set by ReloadEvent and consumed by onResume. It is reset only when a list is actually shown.
     */
    boolean needRefresh = false;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Passes the tapped row's status to DeclareListActivity under the declare_status key.
            DeclareStatisListItemVO declareStatisVO = (DeclareStatisListItemVO)adapterView.getAdapter().getItem(i);
            Intent intent = new Intent();
            intent.putExtra("declare_status", declareStatisVO.getStatus());
            intent.setClass(DeclareStatisActivity.this, DeclareListActivity.class);
            DeclareStatisActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.list_declare);
        listView.setOnItemClickListener(itemClickListener);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        addButton.setOnClickListener(this);

        presenter = new DeclareStatisPresenter(this);
        presenter.loadStatis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when flagged, so returning from a screen that sent no ReloadEvent does not
        // refetch.
        if (needRefresh) {
            presenter.loadStatis();
        }
    }


    /**
     * Only records the request; the reload itself waits until the activity resumes.
     */
    public void onEventMainThread(ReloadEvent event) {
        needRefresh = event.needReload;
    }

    @Override
    public void showStatisList(List<DeclareStatisListItemVO> list) {
        DeclareStatisGridAdapter adapter = new DeclareStatisGridAdapter(list);
        listView.setAdapter(adapter);
        needRefresh = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.menu_refresh:
                presenter.loadStatis();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fab:
                Intent intent = new Intent(this, CustomerBaseInfoActivity.class);
                // Uses the same extras as HomeActivity's create-customer entry: an editable form
                // for a new customer.
                intent.putExtra("isEditable", true);
                intent.putExtra("isCreateNew", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        com.umeng.analytics.MobclickAgent.onKillProcess(this);
        if (isFinishing()) {
            System.exit(0);
        }
    }

    /**
     * Counts back presses. Every press schedules a reset to 0 after 1500 ms.
     */
    private int backPressCount = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms gives a count of 1 and schedules a reset at 1500 ms. A second
        // press at 1000 ms makes the count 2 and exits. A second press at 2000 ms finds the count
        // already reset, so it only shows the toast again.
        backPressCount += 1;
        if (backPressCount == 2) {
            super.onBackPressed();
        }
        else {
            // A second press within 1.5 seconds exits; otherwise the count resets
            showToast("再按一次退出程序");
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
}
