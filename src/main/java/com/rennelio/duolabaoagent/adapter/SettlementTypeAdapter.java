/*
 * Shows a list of settlement types, one text row per entry, with the entry's value as its label.
 * The list is held by reference and never reassigned after construction. getCount reads its size
 * directly, so the list must not be null.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.SettlementTypeVO;

import java.util.List;

public class SettlementTypeAdapter extends BaseAdapter {

    Context context;
    List<SettlementTypeVO> settlementTypes;

    public SettlementTypeAdapter(List<SettlementTypeVO> settlementTypes, Context context) {
        this.context = context;
        this.settlementTypes = settlementTypes;
    }

    @Override
    public int getCount() {
        return settlementTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return settlementTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettlementViewHolder holder;
        // A new row view is inflated only when none is recycled. Its holder rides in the view tag
        // so later binds skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
            holder = new SettlementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SettlementViewHolder) convertView.getTag();
        }

        SettlementTypeVO vo = settlementTypes.get(position);
        holder.nameView.setText(vo.getValue());

        return convertView;
    }

    class SettlementViewHolder {
        TextView nameView;

        SettlementViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_data_name);
        }
    }
}
