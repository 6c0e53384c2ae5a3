/*
 * Lists map points of interest from a Baidu map search, each row showing the PoiInfo name and
 * address. The list is used as given, so it must not be null, and changes to it show only after
 * the caller notifies the adapter. Holders in the view tag cache the two text views.
 */
package com.rennelio.duolabaoagent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.rennelio.duolabaoagent.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter{
	List<PoiInfo> poiList;

	public PoiAddressAdapter(List<PoiInfo> poiList) {
		super();
		this.poiList = poiList;
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the same PoiInfo object the list holds at that row.
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItemHolder holder;
		if(convertView==null){
			holder = new PoiItemHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_poi_address, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.txt_address);
			convertView.setTag(holder);
		}else{
			holder = (PoiItemHolder) convertView.getTag();
		}
		PoiInfo poiInfo = poiList.get(position);
		holder.nameView.setText(poiInfo.name);
		holder.addressView.setText(poiInfo.address);
		return convertView;
	}
	
	/**
	 * Filled once when a row is inflated, then read back from the tag on reuse.
	 */
	static class PoiItemHolder{
		TextView nameView;
		TextView addressView;
	}

}
