/*
 * Supplies a list widget with one row per CardAreaInfo, showing its provinceName in the shared
 * list_data_item layout. Rows are recycled, and each row keeps a holder in its tag that caches the
 * name view and the selection icon, the same pattern the city list uses.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CardAreaInfo;

import java.util.List;

public class CardAreaProvinceAdapter extends BaseAdapter {

    private Context             context;
    private List<CardAreaInfo> provinces;

    public CardAreaProvinceAdapter(Context context, List<CardAreaInfo> provinces) {

        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the widget shows nothing instead of failing; getItem
        // and getView still need a real list.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public Object getItem(int position) {

        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProvinceViewHolder holder;
        // A row is inflated only when none is handed in for reuse, and its holder is stored as the
        // tag for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
            holder = new ProvinceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceViewHolder) convertView.getTag();
        }

        CardAreaInfo province = provinces.get(position);
        holder.nameView.setText(province.provinceName);
        // The selection icon is hidden on every bind, including reused rows, so no province ever
        // appears selected here.
        holder.selectedView.setVisibility(View.GONE);

        return convertView;
    }

    class ProvinceViewHolder {

        TextView  nameView;
        ImageView selectedView;

        ProvinceViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_data_name);
            selectedView = (ImageView) view.findViewById(R.id.img_data_selected);
        }
    }
}
