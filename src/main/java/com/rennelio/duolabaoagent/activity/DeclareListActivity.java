/*
 * Lists the declarations of one status (the "declare_status" extra) 20 a page in an XRecyclerView.
 * The first page loads on create, pulling down reloads it and scrolling to the end asks for the
 * next one; DeclareListPresenter answers through the DeclareListView callbacks. A tapped row opens
 * CustomerBaseInfoActivity for that merchant.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.DeclareListView;
import com.rennelio.duolabaoagent.adapter.DeclareRecyclerAdapter;
import com.rennelio.duolabaoagent.entity.DeclareInfo;
import com.rennelio.duolabaoagent.presenter.DeclareListContract;
import com.rennelio.duolabaoagent.presenter.DeclareListPresenter;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeclareListActivity extends BaseActivity implements DeclareListView {

    XRecyclerView declareList;

    DeclareRecyclerAdapter adapter;

    DeclareListContract presenter;

    String declareStatus;

    DeclareRecyclerAdapter.OnDeclareClickListener declareClickListener = new DeclareRecyclerAdapter.OnDeclareClickListener() {
        @Override
        public void onDeclareClick(DeclareInfo declare) {
            Intent intent = new Intent(DeclareListActivity.this, CustomerBaseInfoActivity.class);
            intent.putExtra("isCreateNew", false);
            intent.putExtra("customerNum", declare.getCustomerNum());
            intent.putExtra("declare_status", declare.getDeclareStatus());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_list);
        setupActionBar(getSupportActionBar(), R.string.activity_declare_list_title);
        declareStatus = getIntent().getStringExtra("declare_status");
        declareList = (XRecyclerView) findViewById(R.id.list_declare_status);
        declareList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeclareRecyclerAdapter(this, new ArrayList<DeclareInfo>());
        adapter.setListener(declareClickListener);
        declareList.setAdapter(adapter);
        declareList.setLoadingListener(new XRecyclerView.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // setNoMore turned paging off for a short page; a reload starts over.
                declareList.setLoadingMoreEnabled(true);
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        presenter = new DeclareListPresenter(this);
        presenter.loadFirstPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDeclareList(List<DeclareInfo> declares) {
        adapter.setDeclares(declares);
    }

    @Override
    public void appendDeclareList(List<DeclareInfo> declares) {
        adapter.appendDeclares(declares);
    }

    @Override
    public String getStatus() {
        return declareStatus;
    }

    @Override
    public void stopRefresh() {
        declareList.refreshComplete();
        declareList.loadMoreComplete();
    }

    @Override
    public void setNoMore() {
        declareList.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
