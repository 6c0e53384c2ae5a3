/*
 * Holds the editable store row: name, an image looked up as store_is_open, a duration input with
 * start and end times, and a layout for rows without input. All are exposed for the adapter to
 * fill and toggle. As in ShowStoreViewHolder, three status values swap the date titles and the
 * text next to the image.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * （有编辑框）店铺信息View显示
 */

public class ConfigureStoreViewHolder extends RecyclerView.ViewHolder {
    public TextView shopNameText;
    public ImageView openSwitch;
    public LinearLayout openedLayout;
    public EditText timeLengthInput;
    public TextView openTimeText;
    public TextView expireTimeText;
    public RelativeLayout notOpenedLayout;
    public TextView titleStartTime;
    public TextView titleEndTime;
    public TextView storeOpenText;

    /**
     * Only looks up views and sets labels. Visibility of openedLayout versus notOpenedLayout, and the
     * duration text, are left to whoever binds the row.
     */
    public ConfigureStoreViewHolder(View itemView, String status) {
        super(itemView);
        shopNameText = (TextView) itemView.findViewById(R.id.store_name);
        openSwitch = (ImageView) itemView.findViewById(R.id.store_is_open);
        openedLayout = (LinearLayout) itemView.findViewById(R.id.store_input);
        timeLengthInput = (EditText) itemView.findViewById(R.id.store_duration);
        openTimeText = (TextView) itemView.findViewById(R.id.store_start_time);
        expireTimeText = (TextView) itemView.findViewById(R.id.store_end_time);
        notOpenedLayout = (RelativeLayout) itemView.findViewById(R.id.store_no_input);
        titleStartTime = (TextView) itemView.findViewById(R.id.title_start_time);
        titleEndTime = (TextView) itemView.findViewById(R.id.title_end_time);
        storeOpenText = (TextView) itemView.findViewById(R.id.store_open_txt);

        // Same status list as ShowStoreViewHolder, so both row kinds label these statuses alike. A
        // null status passes without error.
        if("NORMAL".equals(status)||"RENEWALFEE_CHECK".equals(status)||"RENEWALFEE_REJECT".equals(status)){
            titleStartTime.setText("到期时间");
            titleEndTime.setText("续费后到期时");
            // The replaced text here is storeOpenText, looked up from store_open_txt. The show
            // holder changes its notOpenedText instead.
            storeOpenText.setText("暂不续费");
        }

    }

}
