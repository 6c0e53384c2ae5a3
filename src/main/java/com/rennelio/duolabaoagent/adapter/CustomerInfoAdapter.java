/*
 * Feeds a list view with customer rows, each showing a count, a customer name and an amount with a
 * 元 suffix. Rows come from the list given to the constructor, and setCustomers can replace it
 * whole or appendCustomers can extend it; both notify the view so it redraws. getView inflates a
 * row once and keeps its three text views in a holder set as the view tag, so recycled rows skip
 * the lookups.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoAdapter extends BaseAdapter{
    /**
     * May be null until data arrives: getCount then reports zero, and appendCustomers creates a
     * fresh list.
     */
    private List<CustomerInfo.CustomerInfoList> customers;
    private Context context;

    public CustomerInfoAdapter(Context context, List<CustomerInfo.CustomerInfoList> customers){
        this.context = context;
        this.customers = customers;
    }

    /**设置数据*/
    public void setCustomers(List<CustomerInfo.CustomerInfoList> customers) {
        // A null list is ignored, so the old rows stay on screen; an empty list is accepted and
        // clears them.
        if (customers!=null){
            this.customers = customers;
            notifyDataSetChanged();
        }
    }

    /**添加数据*/
    public void appendCustomers(List<CustomerInfo.CustomerInfoList> customers) {
        // Null or empty input changes nothing and triggers no redraw. New rows go on the end of
        // the current list, which is the caller's own list object when one was passed in.
        if (customers!=null && customers.size()!=0){
            if (this.customers == null) {
                this.customers = new ArrayList<>();
            }
            this.customers.addAll(customers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (customers == null)? 0:customers.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows by position from the list instead, so this always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerItemHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.card_sell_list_item, null);
            holder = new CustomerItemHolder();
            holder.countView = (TextView) convertView.findViewById(R.id.tv_store_item_cou);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_store_item_dizhi);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_store_item_mon);
            convertView.setTag(holder);
        } else {
            holder = (CustomerItemHolder) convertView.getTag();
        }
        CustomerInfo.CustomerInfoList info = customers.get(position);
        holder.countView.setText(info.count);
        holder.nameView.setText(info.customerName);
        // The amount is joined with 元 as text, so 12.5 shows as "12.5元".
        holder.amountView.setText(info.amount+"元");
        return convertView;
    }

    /**
     * Cached child views of one row, tied to the row through setTag.
     */
    class CustomerItemHolder{
        TextView nameView;
        TextView amountView;
        TextView countView;
    }
}
