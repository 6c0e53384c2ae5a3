/*
 * Builds one list row per customer shop, each showing the shop name and two product panels, a POS
 * product and a stored-value card product, each with a status label and color. getView picks the
 * two products out of the customer's product list by fixed product number and maps each product's
 * status code to a label and color. It then wires both panels to the ProductClickListener.
 * addProducts appends pages to the same list that was passed to the constructor and redraws.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.ProductCenterVO.CustomerProductList;
import com.rennelio.duolabaoagent.entity.ProductCenterVO.CustomerProductList.Products;

import java.util.List;

public class ProductShopAdapter extends BaseAdapter {
    List<CustomerProductList> customerProducts;
    Context context;
    /**
     * Receives panel clicks. The click handlers call it without a null check, so it must be set
     * before the user can tap a row.
     */
    private ProductClickListener listener;

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    public ProductShopAdapter(List<CustomerProductList> customerProducts, Context context) {
        this.context = context;
        this.customerProducts = customerProducts;
        notifyDataSetChanged();
    }

    public void addProducts(List<CustomerProductList> customers) {
        // Null or empty pages are ignored and cause no redraw. Otherwise the items are appended in
        // order after the existing rows.
        if (customers != null && customers.size() != 0) {
            customerProducts.addAll(customers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return customerProducts == null ? 0 : customerProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return customerProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // Inflates the row and caches its views once per new row view. A recycled view brings its
        // holder back from the tag, so findViewById is not repeated on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_project_center_shop, null, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final CustomerProductList vo = customerProducts.get(position);
        Products posProduct = null;
        Products cardProduct = null;
        // Product numbers of the POS product and the stored-value card product
        for (Products product : vo.products) {
            if ("10002414958526330780002".equals(product.productNum)) {
                posProduct = product;
            }
            if ("10002414958526330780003".equals(product.productNum)) {
                cardProduct = product;
            }
        }

        // Final copies let the anonymous click handlers below capture the matched products.
        final Products finalCardProduct = cardProduct;
        final Products finalPosProduct = posProduct;
        holder.shopName.setText(vo.customerName);
        holder.posProductName.setText(posProduct.productName);
        // Each POS status code gets its own label and color. A code not listed here sets neither.
        if ("BEFOREOPEN".equals(posProduct.customerProductStatus)) {
            holder.posStatus.setText("（未开通）");
            holder.posStatus.setTextColor(context.getResources().getColor(R.color.pos_no));
        } else if ("WAIT_CHECK".equals(posProduct.customerProductStatus)) {
            holder.posStatus.setText("（预开通）");
            holder.posStatus.setTextColor(context.getResources().getColor(R.color.pos_init));
        } else if ("INIT".equals(posProduct.customerProductStatus)) {
            holder.posStatus.setText("（待提交）");
            holder.posStatus.setTextColor(context.getResources().getColor(R.color.pos_wait_check));
        } else if ("REJECT".equals(posProduct.customerProductStatus)) {
            holder.posStatus.setText("（审核拒绝）");
            holder.posStatus.setTextColor(context.getResources().getColor(R.color.pos_reject));
        } else if ("NORMAL".equals(posProduct.customerProductStatus)) {
            holder.posStatus.setText("（开通）");
            holder.posStatus.setTextColor(context.getResources().getColor(R.color.pos_normal));
        }
        // The card panel title is a fixed label, not the card product's own name.
        holder.cardProductName.setText("储值卡");
        // The card status chain works the same way as the POS one. INFO_ERR_REJECT and
        // PAY_ERR_REJECT share one label and one color.
        if ("NOTPASS".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（未开通）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_no));
        } else if ("BEFOREOPEN".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（未开通，申请开通）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_no));
        } else if ("WAIT_CHECK".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（未开通，已提交申请待审核）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_init));
        } else if ("INFO_ERR_REJECT".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（未通过，修改信息）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_wait_check));
        } else if ("PAY_ERR_REJECT".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（未通过，修改信息）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_wait_check));
        } else if ("NORMAL".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（已开通，申请续费）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_reject));
        } else if ("RENEWALFEE_CHECK".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（已开通，已申请续费待审核）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_normal));
        } else if ("RENEWALFEE_REJECT".equals(cardProduct.customerProductStatus)) {
            holder.cardStatus.setText("（已开通，已申请续费未通过）");
            holder.cardStatus.setTextColor(context.getResources().getColor(R.color.pos_normal));
        }

        // Tapping the POS panel passes the matched POS product and the customer number. The card
        // panel below also passes the customer name.
        holder.posLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPosSelected(finalPosProduct, vo.customerNum);
            }
        });
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardSelected(finalCardProduct, vo.customerNum, vo.customerName);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's seven views so each bind only sets text, colors and click listeners.
     */
    static class ProductViewHolder {
        TextView shopName;
        TextView posProductName;
        TextView posStatus;
        RelativeLayout posLayout;

        TextView cardProductName;
        TextView cardStatus;
        RelativeLayout cardLayout;

        ProductViewHolder(View view) {
            shopName = (TextView) view.findViewById(R.id.product_shop_name);
            posProductName = (TextView) view.findViewById(R.id.select_product_name_pos);
            posStatus = (TextView) view.findViewById(R.id.select_product_status_pos);
            posLayout = (RelativeLayout) view.findViewById(R.id.select_product_rel_pos);

            cardProductName = (TextView) view.findViewById(R.id.select_product_name_card);
            cardStatus = (TextView) view.findViewById(R.id.select_product_status_card);
            cardLayout = (RelativeLayout) view.findViewById(R.id.select_product_rel_card);
        }
    }

    /**
     * Callback for the two product panels of a row. Each method receives the product that getView
     * picked for that panel.
     */
    public interface ProductClickListener {
        void onPosSelected(Products vo, String customerNum);

        void onCardSelected(Products vo, String customerNum, String customerName);
    }
}
