/*
 * Shows a list of industries, one text row each with the industry name. The list is read in place,
 * so a caller that changes it must notify the adapter to see the change. Rows reuse a holder
 * stored in the view tag.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.IndustryInfo;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {

	List<IndustryInfo> industries;
	Context context;
	public IndustryAdapter(Context context,List<IndustryInfo> industries) {
		this.industries = industries;
		this.context = context;
	}
	@Override
	public int getCount() {
		// The list must not be null; no empty fallback is made here.
		return industries.size();
	}

	@Override
	public Object getItem(int position) {
		return industries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndustryItemHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null,false);
			holder = new IndustryItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (IndustryItemHolder) convertView.getTag();
		}
		IndustryInfo industry = industries.get(position);
		holder.nameView.setText(industry.getIndustryName());
		return convertView;
	}
	/**
	 * Built from the inflated row, so the name view is found once per row view and reused on every
	 * later bind.
	 */
	class IndustryItemHolder{
		TextView nameView;

		IndustryItemHolder(View rootView) {
			super();
			this.nameView = (TextView) rootView.findViewById(R.id.txt_data_name);
		}
		
	}
}
