/*
 * Exposes the four views of a gift-card info row as public fields for the adapter. When disabled,
 * it locks the three editable fields so the row only shows values.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * 卡片信息holder（卡名、购买金额、赠送金额、卡面金额）
 */
public class SendCardInfoHolder extends RecyclerView.ViewHolder {


    public EditText nameView;
    public EditText salesView;
    public EditText surplusView;
    public TextView quotaView;

    public SendCardInfoHolder(View itemView, boolean isDisabled) {
        super(itemView);
        nameView = (EditText)itemView.findViewById(R.id.card_name);
        salesView = (EditText)itemView.findViewById(R.id.purchase_amount);
        surplusView = (EditText)itemView.findViewById(R.id.present_amount);
        quotaView = (TextView)itemView.findViewById(R.id.card_amount);
        // quotaView is a TextView and is never disabled here, because it is not an input.
        if(isDisabled){
            nameView.setEnabled(false);
            salesView.setEnabled(false);
            surplusView.setEnabled(false);
        }
    }
}
