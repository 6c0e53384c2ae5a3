/*
 * Supplies a list widget with one row per CardAreaCityInfo, showing its cityName in the shared
 * list_data_item layout. Rows are recycled, and each row keeps a holder in its tag that caches the
 * name view and the selection icon.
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
import com.rennelio.duolabaoagent.bean.CardAreaCityInfo;

import java.util.List;

public class CardAreaCityAdapter extends BaseAdapter {

    private Context                 context;
    private List<CardAreaCityInfo> cities;

    public CardAreaCityAdapter(Context context, List<CardAreaCityInfo> cities) {

        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {

        // A null list shows as an empty list rather than failing, though getItem and getView still
        // expect a real list.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {

        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityViewHolder holder;
        // A new row is inflated only when there is none to reuse; a reused row gets its cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        CardAreaCityInfo city = cities.get(position);
        holder.nameView.setText(city.cityName);
        // The selection icon is hidden on every bind, so a reused row never carries an icon over
        // from an earlier item.
        holder.selectedView.setVisibility(View.GONE);

        return convertView;
    }

    class CityViewHolder {

        TextView  nameView;
        ImageView selectedView;

        CityViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_data_name);
            selectedView = (ImageView) view.findViewById(R.id.img_data_selected);
        }
    }
}
