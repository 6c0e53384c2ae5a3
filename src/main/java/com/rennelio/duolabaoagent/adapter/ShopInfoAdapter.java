/*
 * Shows pages of CardShopVO.ShopInfoList rows in card_sell_list_item: setItems replaces the whole
 * list, addItems appends a page into the held list, and each call that changes data triggers
 * notifyDataSetChanged.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CardShopVO;

import java.util.List;

/**
 * Shop rows (name, count, amount) that page by appending, like CustomerInfoAdapter. A null list
 * shows zero rows.
 */
public class ShopInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed; addItems writes into it, so the caller sees the
     * appended rows too.
     */
    private List<CardShopVO.ShopInfoList> shops;

    public ShopInfoAdapter(Context context, List<CardShopVO.ShopInfoList> shops) {
        this.context = context;
        this.shops = shops;
    }

    /** Replaces the rows; a null list is ignored. */
    public void setItems(List<CardShopVO.ShopInfoList> shops) {
        // A null page leaves the old rows in place and skips the refresh.
        if (shops != null) {
            this.shops = shops;
            notifyDataSetChanged();
        }
    }

    /** Appends a page to the list held here. */
    public void addItems(List<CardShopVO.ShopInfoList> shops) {
        if (shops != null && shops.size() != 0) {
            // Needs a non-null, mutable held list; for example 10 rows plus a page of 10 gives 20,
            // while an empty page changes nothing and skips the refresh.
            this.shops.addAll(shops);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; otherwise the three
            // texts are rewritten.
            convertView = View.inflate(context, R.layout.card_sell_list_item, null);
        }
        CardShopVO.ShopInfoList shop = shops.get(position);
        ((TextView) convertView.findViewById(R.id.tv_store_item_cou)).setText(shop.count);
        ((TextView) convertView.findViewById(R.id.tv_store_item_dizhi)).setText(shop.shopName);
        ((TextView) convertView.findViewById(R.id.tv_store_item_mon)).setText(shop.amount + "元");
        return convertView;
    }
}
