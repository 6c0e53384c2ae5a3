/*
 * Backs an Android list or spinner with a list of AccountTypeVO, one row per element; each row is
 * list_data_item with its txt_data_name text set to the element's value.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.AccountTypeVO;

import java.util.List;

/**
 * Shows each account type's display value as one text row; getItem returns the VO.
 */
public class AccountTypeAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept as the same list object, not copied, so later changes by the caller show after
     * notifyDataSetChanged.
     */
    List<AccountTypeVO> accountTypes;

    public AccountTypeAdapter(List<AccountTypeVO> accountTypes, Context context) {
        this.context = context;
        this.accountTypes = accountTypes;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read with no check.
        return accountTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return accountTypes.get(position);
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
        ((TextView) convertView.findViewById(R.id.txt_data_name)).setText(accountTypes.get(position).getValue());
        return convertView;
    }
}
