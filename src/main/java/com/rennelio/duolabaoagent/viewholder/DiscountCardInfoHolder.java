/*
 * Looks up the four card-detail views of one list row and exposes them as public fields for the
 * adapter to fill and read back. A disabled flag turns the row read-only.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * 卡片信息holder（卡名、购买金额、面额、优惠金额）
 */
public class DiscountCardInfoHolder extends RecyclerView.ViewHolder {


    public EditText nameView;
    public EditText salesView;
    public TextView quotaView;
    public EditText discountView;

    public DiscountCardInfoHolder(View itemView,boolean isDisabled) {
        super(itemView);
        nameView = (EditText)itemView.findViewById(R.id.card_name);
        salesView = (EditText)itemView.findViewById(R.id.purchase_amount);
        quotaView = (TextView)itemView.findViewById(R.id.card_denomination);
        discountView = (EditText)itemView.findViewById(R.id.discount_amount);
        // Only the three EditText fields are switched off. quotaView is a TextView and
        // keeps its state.
        if(isDisabled){
            nameView.setEnabled(false);
            salesView.setEnabled(false);
            discountView.setEnabled(false);
        }
    }
}
