/*
 * Binds the two controls at the foot of the card editing list and sends their clicks to one
 * caller-supplied listener. A flag removes the add-card entry when the list is read-only.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennelio.duolabaoagent.R;

/**
 * 卡片编辑界面----下一步/添加卡片按钮holder
 */
public class CardButtonHolder extends RecyclerView.ViewHolder {


    Button nextButton;
    LinearLayout addCardLayout;

    public CardButtonHolder(View itemView, final CardButtonListener listener, boolean isDisabled) {
        super(itemView);
        nextButton = (Button) itemView.findViewById(R.id.btn_next);
        addCardLayout = (LinearLayout) itemView.findViewById(R.id.add_card);
        // With a null listener neither control gets a click handler, so taps on both do nothing.
        if (listener != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNextClick();
                }
            });
            addCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddCardClick();
                }
            });
        }
        // GONE rather than INVISIBLE, so the add-card layout takes no space. The next button is
        // untouched and stays clickable in the disabled case.
        if(isDisabled){
            addCardLayout.setVisibility(View.GONE);
        }
    }

    public interface CardButtonListener {
        void onNextClick();

        void onAddCardClick();
    }
}
