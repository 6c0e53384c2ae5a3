/*
 * Feeds a list view with one row per DeclareInfo from the list passed at construction, which the
 * adapter holds by reference and reads on every call. getView reuses a recycled row when it is
 * given one, finding its child views through a holder kept in the row's tag. It then fills in the
 * customer short name and shows a warning icon only when the item has a non-empty audit opinion.
 * Tapping that icon shows or hides the opinion text.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.DeclareInfo;

import java.util.List;

public class DeclareListAdapter extends BaseAdapter {
    private List<DeclareInfo> declares;
    private Context context;

    public DeclareListAdapter(Context context, List<DeclareInfo> declareModels) {
        this.context = context;
        this.declares = declareModels;
    }

    @Override
    public int getCount() {
        return declares.size();
    }

    @Override
    public Object getItem(int i) {
        return declares.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id stays with a position, not with a
        // DeclareInfo, when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final DeclareListViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored in the tag; otherwise the tag set by an earlier call supplies the views already
        // found.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_declare_item, null, false);
            holder = new DeclareListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DeclareListViewHolder) view.getTag();
        }

        final DeclareInfo declare = declares.get(i);
        holder.nameText.setText(declare.getCustomerShortName());

        // Hidden on every bind because a recycled row may still show the opinion text of the item
        // it showed before.
        holder.warnText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(declare.getAuditOpinion())) {

            holder.warnIcon.setVisibility(View.VISIBLE);
            holder.warnText.setText(declare.getAuditOpinion());
            // A new listener replaces the old one on each bind, so a recycled icon toggles only
            // the current row's text.
            holder.warnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.warnText.setVisibility(holder.warnText.isShown()?View.GONE:View.VISIBLE);
                }
            });
        } else {
            holder.warnIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the three child views found once per inflated row, so a rebind does not search the
     * layout again.
     */
    static class DeclareListViewHolder {
        TextView nameText;
        ImageView warnIcon;
        TextView warnText;

        public DeclareListViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.txt_declare_name);
            warnIcon = (ImageView) view.findViewById(R.id.img_wran);
            warnText = (TextView) view.findViewById(R.id.txt_warn);
        }
    }
}
