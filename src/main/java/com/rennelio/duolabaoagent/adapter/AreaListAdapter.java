/*
 * Backs an Android list with AreaInfo rows shown by name in list_data_item, and tolerates a null
 * list by reporting zero rows.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.AreaInfo;

import java.util.List;

/**
 * Shows each area's name as one text row; a null list shows no rows.
 */
public class AreaListAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept as the same list object, so the caller's later changes show after notifyDataSetChanged.
     */
    List<AreaInfo> areas;

    public AreaListAdapter(Context context, List<AreaInfo> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here, unlike getCount, so callers ask only for positions below getCount.
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; otherwise only the name
            // is rewritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_data_name)).setText(areas.get(position).getName());
        return convertView;
    }
}
