/*
 * Lists the physical machines for the shop and virtual machine numbers passed in the intent, and
 * lets the user relate the selected machines to that virtual machine. The presenter loads the list
 * on create and on pull-to-refresh. showMachines replaces the adapter each time, and the relate
 * button reads the selection from whichever adapter is current.
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.EntityMachineAdapter;
import com.rennelio.duolabaoagent.activity.view.MachineListView;
import com.rennelio.duolabaoagent.entity.EntityMachine;
import com.rennelio.duolabaoagent.presenter.MachineContract;
import com.rennelio.duolabaoagent.presenter.MachinePresenter;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EntityMachinesActivity extends BaseActivity implements View.OnClickListener, MachineListView {

    Button relateButton;

    XRecyclerView recyclerView;


    MachineContract presenter;

    /**
     * Starts as an adapter over an empty list and is replaced on every load. The relate button
     * always asks the current instance for its selection.
     */
    EntityMachineAdapter adapter;

    String shopNum;

    String virtualMachineNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getSupportActionBar(), R.string.activity_entity_title);
        setContentView(R.layout.activity_entity_machines_check);
        relateButton = (Button) findViewById(R.id.btn_relate_entity_machine);
        relateButton.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.list_entity_machines);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLaodingMoreProgressStyle(23);
        recyclerView.setIndicatorColor(0x009EFF);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used. Loading more is switched off, so the second listener
        // callback stays empty.
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Reads shopNum and virtualMachineNum at refresh time, by which point onCreate has
                // filled them from the intent.
                presenter.loadMachines(shopNum, virtualMachineNum);
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new EntityMachineAdapter(new ArrayList<EntityMachine>());
        recyclerView.setAdapter(adapter);

        // A missing extra is null and is passed to the presenter unchanged.
        shopNum = getIntent().getStringExtra("shopNum");
        virtualMachineNum = getIntent().getStringExtra("virtualMachineNum");
        presenter = new MachinePresenter(this);
        presenter.loadMachines(shopNum, virtualMachineNum);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMachines(List<EntityMachine> list) {
        adapter = new EntityMachineAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.refreshComplete();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case R.id.btn_relate_entity_machine:
                List<String> nums = adapter.getSelectedMachineNums();
                // Relates the selected numbers to the same virtual machine the list was loaded
                // for.
                presenter.relateMachines(nums, virtualMachineNum);
                break;
            default:
                break;
        }
    }
}
