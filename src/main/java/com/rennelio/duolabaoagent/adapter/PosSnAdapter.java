/*
 * Lists POS terminal bindings, one row per binding showing its posSn. addBinding appends to the
 * list passed to the constructor and redraws, so the caller's list grows with it. Rows reuse a
 * holder kept in the view tag.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.PosSettleinfo;

import java.util.List;

public class PosSnAdapter extends BaseAdapter {
	Context context;
	List<PosSettleinfo.CustomerPosBindVO> bindings;

	public PosSnAdapter(List<PosSettleinfo.CustomerPosBindVO> bindings,Context context) {
		this.context=context;
		this.bindings=bindings;
	}

    public void addBinding(PosSettleinfo.CustomerPosBindVO bindingVO){
        this.bindings.add(bindingVO);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return bindings.size();
	}

	@Override
	public Object getItem(int position) {
		return bindings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PosItemHolder holder;
        if (convertView == null){
            // Inflated with no parent, so layout attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.pos_list_data_item, null, false);
            holder = new PosItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PosItemHolder) convertView.getTag();
        }

        // Starts blank, so the text is reset on every bind even when the branch below is skipped.
        String customerPosSn = "";
        if (bindings != null && bindings.size() != 0)
            customerPosSn = bindings.get(position).posSn;
        holder.snView.setText(customerPosSn);
        return convertView;
    }
	/**
	 * Holds the single serial text view, found once when the row is inflated.
	 */
	class PosItemHolder{
		TextView snView;

		PosItemHolder(View rootView) {
			this.snView = (TextView) rootView.findViewById(R.id.txt_data_name);
		}
		
	}
}
