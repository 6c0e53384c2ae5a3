/*
 * Backs an Android list or spinner with a list of AttachTypeVO, one row per element, using the
 * same list_data_item layout and txt_data_name text as AccountTypeAdapter.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.AttachTypeVO;

import java.util.List;

/**
 * Shows each certificate type's display value as one text row; getItem returns the VO.
 */
public class AccountTypeAdapter2 extends BaseAdapter {

    Context context;
    /**
     * Kept as the same list object, not copied, so later changes by the caller show after
     * notifyDataSetChanged.
     */
    List<AttachTypeVO> attachTypes;

    public AccountTypeAdapter2(List<AttachTypeVO> attachTypes, Context context) {
        this.context = context;
        this.attachTypes = attachTypes;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read with no check.
        return attachTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return attachTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; otherwise only the text
            // is rewritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_data_name)).setText(attachTypes.get(position).getValue());
        return convertView;
    }
}
