/*
 * Feeds a grid with one cell per DeclareStatisListItemVO, showing each item's name and number.
 * Cells are inflated with the parent's context on first use and recycled afterwards. Their two
 * text views are cached in a holder kept in the view's tag. The list is held by reference, so
 * later changes to it show once the grid redraws.
 */
package com.rennelio.duolabaoagent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.DeclareStatisListItemVO;

import java.util.List;

public class DeclareStatisGridAdapter extends BaseAdapter {
    List<DeclareStatisListItemVO> items;

    public DeclareStatisGridAdapter(List<DeclareStatisListItemVO> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StatisViewHolder holder;
        // A null view means nothing can be recycled: the cell is inflated and its views are looked
        // up once; otherwise the tag supplies them.
        if (null == view) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_declare_item, null, false);
            holder = new StatisViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.txt_summary_name);
            holder.numberText = (TextView) view.findViewById(R.id.txt_summary_number);
            view.setTag(holder);
        } else {
            holder = (StatisViewHolder) view.getTag();
        }

        DeclareStatisListItemVO item = items.get(i);
        holder.nameText.setText(item.getName());
        holder.numberText.setText(item.getNumber());
        return view;
    }

    /**
     * Holds the name and number views found when the cell is inflated.
     */
    static class StatisViewHolder {
        TextView nameText;
        TextView numberText;
    }
}
