/*
 * Shows declaration statistics as a list and acts as the view for DeclareStatisPresenter. The
 * presenter is created, and the first load requested, only when the view is first built. Later
 * loads come from the refresh menu item, or from onResume once a ReloadEvent has set needRefresh.
 * showStatisList installs a new adapter and clears that flag, and tapping a row opens
 * DeclareListActivity for that row's status. Progress, toasts, errors, token and user id are
 * forwarded to the host activity, which must be a DeclareActivity.
 */
package com.rennelio.duolabaoagent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.BaseActivity;
import com.rennelio.duolabaoagent.activity.DeclareActivity;
import com.rennelio.duolabaoagent.activity.DeclareListActivity;
import com.rennelio.duolabaoagent.activity.view.DeclareStatisView;
import com.rennelio.duolabaoagent.adapter.DeclareStatisGridAdapter;
import com.rennelio.duolabaoagent.entity.DeclareStatisListItemVO;
import com.rennelio.duolabaoagent.event.ReloadEvent;
import com.rennelio.duolabaoagent.presenter.DeclareStatisContract;
import com.rennelio.duolabaoagent.presenter.DeclareStatisPresenter;

import java.util.List;

import de.greenrobot.event.EventBus;

public class DeclareStatisFragment extends Fragment implements DeclareStatisView {

    ListView declareList;

    DeclareStatisContract presenter;
    /**
     * Set from ReloadEvent and cleared when new data is shown; while it is false, onResume does no
     * reload, so returning to the page reloads only after an event asked for it.
     */
    boolean needRefresh = false;
    BaseActivity activity;
    View rootView;

    /**
     * Reads the tapped row from the list's own adapter and passes its status as the
     * "declare_status" extra.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeclareStatisListItemVO item = (DeclareStatisListItemVO)parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("declare_status", item.getStatus());
            intent.setClass(getActivity(), DeclareListActivity.class);
            startActivity(intent);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events that
        // arrive while the view is off screen still update needRefresh.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图只创建一次，重复进入时复用
        if (rootView == null) {
            // Later calls return the cached rootView, so the presenter and the initial load are
            // created once per fragment instance, not once per view.
            rootView = inflater.inflate(R.layout.fragment_declare_statis, container, false);
            declareList = (ListView) rootView.findViewById(R.id.list_declare);
            declareList.setOnItemClickListener(itemClickListener);
            presenter = new DeclareStatisPresenter(this);
            presenter.loadStatis();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            presenter.loadStatis();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is a DeclareActivity that is also a
        // BaseActivity; the title bar is reset on every attach.
        activity = (BaseActivity) context;
        ((DeclareActivity)context).getTitleBar().reset();
    }

    /**
     * EventBus calls this method on the main thread because of its name, so needRefresh is only
     * written from the UI thread.
     */
    public void onEventMainThread(ReloadEvent event) {
        needRefresh = event.needReload;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                presenter.loadStatis();
                break;
        }

        // The refresh item starts a load, but the value from super is returned in every case.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showStatisList(List<DeclareStatisListItemVO> data) {
        DeclareStatisGridAdapter adapter = new DeclareStatisGridAdapter(data);
        declareList.setAdapter(adapter);
        needRefresh = false;
    }

    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    @Override
    public void showProgress() {
        activity.showProgress();
    }

    @Override
    public void hideProgress() {
        activity.hideProgress();
    }

    @Override
    public void showError(String msg) {
        activity.showError(msg);
    }

    @Override
    public void closePage() {
    }

    @Override
    public String getAgentNum() {
        return activity.getAgentNum();
    }

    @Override
    public String getUserNum() {
        return activity.getUserNum();
    }
}
