/*
 * Feeds a list view with one row per section count entry, showing each entry's section and count
 * in two text views. The list is held by reference. setCardCountList swaps the list and redraws,
 * and getCount treats a null list as empty.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CardSectionCountInfo;

import java.util.List;

public class CardCountAdapter extends BaseAdapter  {
    private Context mContext;
    private List<CardSectionCountInfo.CardCountList> cardCountList;


    public CardCountAdapter(Context context, List<CardSectionCountInfo.CardCountList> cardCountList) {
        this.mContext = context;
        this.cardCountList = cardCountList;
    }

    public List<CardSectionCountInfo.CardCountList> getCardCountList() {
        return cardCountList;
    }

    public void setCardCountList(List<CardSectionCountInfo.CardCountList> cardCountList) {
        this.cardCountList = cardCountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardCountList == null ? 0 : cardCountList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers that need an entry read it through
        // getCardCountList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the row layout only when there is no recycled view to reuse. A reused view
        // keeps its earlier text until the setters below overwrite it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_countsti_item, null);
        }
        CardSectionCountInfo.CardCountList vo = cardCountList.get(position);
        if (vo != null) {
            TextView sectionText = (TextView) convertView.findViewById(R.id.textbishu);
            TextView countText = (TextView) convertView.findViewById(R.id.count_tv_shop);
            sectionText.setText(vo.section);
            countText.setText(vo.count);
        }
        return convertView;
    }
}
