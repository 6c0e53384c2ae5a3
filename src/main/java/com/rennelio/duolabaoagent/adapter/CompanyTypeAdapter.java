/*
 * Supplies a list widget with one row per CompanyTypeVO, showing the text of its getValue in the
 * shared list_data_item layout. Rows are recycled, and each row keeps a holder in its tag so the
 * name view is looked up only once per row.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.CompanyTypeVO;

import java.util.List;

public class CompanyTypeAdapter extends BaseAdapter {

    Context              context;
    List<CompanyTypeVO> types;

    public CompanyTypeAdapter(List<CompanyTypeVO> types, Context context) {

        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {

        // The types list must be non-null, because its size is read without a check.
        return types.size();
    }

    @Override
    public Object getItem(int position) {

        return types.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the position as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CompanyTypeViewHolder holder;
        // A row is inflated only when there is none to reuse; otherwise its holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
            holder = new CompanyTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CompanyTypeViewHolder) convertView.getTag();
        }

        CompanyTypeVO type = types.get(position);
        holder.nameView.setText(type.getValue());

        return convertView;
    }

    class CompanyTypeViewHolder {

        TextView nameView;

        CompanyTypeViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_data_name);
        }
    }
}
