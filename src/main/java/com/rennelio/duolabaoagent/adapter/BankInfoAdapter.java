/*
 * Supplies a list widget with one row per BankInfo, showing only the bank name in the shared
 * list_data_item layout. Rows are recycled, and each row keeps its view holder in its tag so the
 * name view is looked up once per row.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.BankInfo;

import java.util.List;

public class BankInfoAdapter extends BaseAdapter {

    Context        context;
    List<BankInfo> bankList;

    public BankInfoAdapter(List<BankInfo> bankList, Context context) {

        this.context = context;
        this.bankList = bankList;
    }

    @Override
    public int getCount() {

        // The list must be non-null, since its size is read without a check.
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {

        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BankInfoViewHolder holder;
        // A null convertView means there is no old row to reuse, so one is inflated and its holder
        // saved with setTag; otherwise the saved holder is read back and the lookup is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_data_item, null, false);
            holder = new BankInfoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BankInfoViewHolder) convertView.getTag();
        }

        BankInfo bank = bankList.get(position);
        holder.nameView.setText(bank.getBankName());

        return convertView;
    }

    class BankInfoViewHolder {

        TextView nameView;

        BankInfoViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_data_name);
        }
    }
}
