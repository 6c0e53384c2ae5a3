/*
 * Shows ShopLastinfo.ShopLostList groups in list_countsti_item, one row per group with its section
 * and shop count, and lets callers read the held list directly.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.ShopLastinfo;

import java.util.List;

/**
 * One row per lost-order group: its day range and its shop count. A null list shows zero rows.
 */
public class ShopLastAdapter extends BaseAdapter {
    private Context context;
    private List<ShopLastinfo.ShopLostList> list;

    public ShopLastAdapter(Context context, List<ShopLastinfo.ShopLostList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the held list itself, so callers can look up a clicked row's group by position.
     */
    public List<ShopLastinfo.ShopLostList> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and getView still need a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; otherwise both texts
            // are rewritten.
            convertView = View.inflate(context, R.layout.list_countsti_item, null);
        }
        ShopLastinfo.ShopLostList group = list.get(position);
        ((TextView) convertView.findViewById(R.id.textbishu)).setText(group.section);
        ((TextView) convertView.findViewById(R.id.count_tv_shop)).setText(group.shopCount);
        return convertView;
    }
}
