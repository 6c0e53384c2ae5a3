/*
 * Holds the read-only store row's views for the adapter to fill. For stores whose status is
 * NORMAL, RENEWALFEE_CHECK or RENEWALFEE_REJECT, it relabels the two date titles and the state
 * text.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * （无编辑框）店铺信息View显示
 */

public class ShowStoreViewHolder extends RecyclerView.ViewHolder {
    public TextView shopNameText;
    public TextView notOpenedText;
    public LinearLayout openedLayout;
    public TextView timeLengthText;
    public TextView openTimeText;
    public TextView expireTimeText;
    public TextView titleStartTime;
    public TextView titleEndTime;

    public ShowStoreViewHolder(View itemView, String status) {
        super(itemView);
        shopNameText = (TextView) itemView.findViewById(R.id.store_name);
        notOpenedText = (TextView) itemView.findViewById(R.id.store_state);
        openedLayout = (LinearLayout) itemView.findViewById(R.id.show_layout);
        timeLengthText = (TextView) itemView.findViewById(R.id.txt_store_duration);
        openTimeText = (TextView) itemView.findViewById(R.id.txt_store_start_time);
        expireTimeText = (TextView) itemView.findViewById(R.id.txt_store_end_time);
        titleStartTime = (TextView) itemView.findViewById(R.id.title_start_time);
        titleEndTime = (TextView) itemView.findViewById(R.id.title_end_time);
        // Putting the constant first keeps a null status from throwing. Any other status, null
        // included, leaves the labels defined in the layout.
        if("NORMAL".equals(status)||"RENEWALFEE_CHECK".equals(status)||"RENEWALFEE_REJECT".equals(status)){
            // These three labels are literal strings rather than string resources, and are set
            // once at construction, not per bind.
            titleStartTime.setText("到期时间");
            titleEndTime.setText("续费后到期时");
            notOpenedText.setText("暂不续费");
        }

    }
}
