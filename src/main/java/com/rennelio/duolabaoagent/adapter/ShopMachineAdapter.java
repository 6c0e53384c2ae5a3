/*
 * Shows shops in a RecyclerView, each row with the shop name and whether it already has a bound
 * machine. The shop list is held by reference and grows through addShops. Clicks on a shop name go
 * to a ShopClickListener set through setListener.
 */
package com.rennelio.duolabaoagent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.ShopsInMachine;

import java.util.List;

public class ShopMachineAdapter extends RecyclerView.Adapter<ShopMachineAdapter.ShopBindViewHolder> {
    List<ShopsInMachine> shops;
    ShopClickListener listener;

    public ShopMachineAdapter(List<ShopsInMachine> shops) {
        this.shops = shops;
    }

    public void setListener(ShopClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the shared list, then notifies only the new tail. Example: 10 existing plus 5
     * added gives start 15 - 5 + 1 = 11 (XRecyclerView's header is row 0) and count 5.
     */
    public void addShops(List<ShopsInMachine> shops) {
        this.shops.addAll(shops);
        notifyItemRangeInserted(this.shops.size()-shops.size()+1, shops.size());
    }

    @Override
    public ShopBindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row takes its layout params from
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_shop_bind_machine_item, parent, false);
        return new ShopBindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopBindViewHolder holder, final int position) {
        final ShopsInMachine shop = shops.get(position);
        holder.shopNameView.setText(shop.getShopName());
        // The bound-status text follows isHasMachine: one label when true, the other when false.
        holder.bindStatusView.setText(shop.isHasMachine() ? "已绑定机具" : "未绑定机具");

        // The click handler is attached only if a listener exists at bind time, so a listener set
        // later reaches only rows bound after that.
        if (listener != null) {
            holder.shopNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one this row had when it was bound.
                    listener.onShopClick(shop, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the shop list, which must not be null.
        return shops.size();
    }

    static class ShopBindViewHolder extends RecyclerView.ViewHolder {
        TextView shopNameView;
        TextView bindStatusView;

        public ShopBindViewHolder(View itemView) {
            super(itemView);
            shopNameView = (TextView) itemView.findViewById(R.id.txt_shop_name);
            bindStatusView = (TextView) itemView.findViewById(R.id.txt_is_bind);
        }
    }

    public interface ShopClickListener {
        void onShopClick(ShopsInMachine shop, int position);
    }
}
