/*
 * Drives a RecyclerView of declarations from a caller-supplied list that it changes in place
 * through clearDeclares, setDeclares and appendDeclares, so that list must be mutable. Each bound
 * row shows the customer short name and passes name taps to an optional OnDeclareClickListener. A
 * row can also show a warning icon whose tap toggles a hidden message. The message is the audit
 * opinion for status NOTPASS, or the item's own errorMsg for status INIT when declareSuccess is
 * false.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.DeclareInfo;

import java.util.List;

public class DeclareRecyclerAdapter extends RecyclerView.Adapter<DeclareRecyclerAdapter.DeclareRecyclerViewHolder> {

    private List<DeclareInfo> declares;
    private Context context;
    /**
     * Optional; name taps do nothing while this is null.
     */
    OnDeclareClickListener listener;

    public DeclareRecyclerAdapter(Context context, List<DeclareInfo> declareModels) {
        this.context = context;
        this.declares = declareModels;
    }

    public void clearDeclares(){
        declares.clear();
        notifyDataSetChanged();
    }
    /**
     * Replaces the contents in place; ds is read after the clear, so passing the adapter's own
     * list leaves it empty.
     */
    public void setDeclares(List<DeclareInfo> ds) {
        declares.clear();
        declares.addAll(ds);
        notifyDataSetChanged();
    }

    /**
     * Adds ds after the existing items without clearing them, and reports an inserted range of
     * ds.size() items instead of a full refresh.
     */
    public void appendDeclares(List<DeclareInfo> ds) {
        declares.addAll(ds);
        notifyItemRangeInserted(declares.size() - ds.size() + 1, ds.size());
    }

    public void setListener(OnDeclareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeclareRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_declare_item, null, false);
        return new DeclareRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeclareRecyclerViewHolder holder, int position) {
        final DeclareInfo declare = declares.get(position);
        holder.nameText.setText(declare.getCustomerShortName());
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDeclareClick(declare);
                }
            }
        });

        // Hidden on each bind so that a recycled row does not keep an open message from the item
        // it showed before.
        holder.warnText.setVisibility(View.GONE);

        // The constant comes first, so a null status simply falls to the else branch.
        if ("NOTPASS".equals(declare.getDeclareStatus())) {

            holder.warnIcon.setVisibility(View.VISIBLE);
            holder.warnText.setText(declare.getAuditOpinion());
            holder.warnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.warnText.setVisibility(holder.warnText.isShown() ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            holder.warnIcon.setVisibility(View.GONE);
        }


        // Runs after the NOTPASS check, which has already hidden the icon for INIT items. The icon
        // therefore reappears only when errorMsg is set and declareSuccess is false. For example,
        // an INIT item with errorMsg set and declareSuccess false shows the icon with that
        // message, while the same item with declareSuccess true keeps it hidden.
        if ("INIT".equals(declare.getDeclareStatus())) {
            if (null != declare.errorMsg && !declare.declareSuccess) {
                holder.warnIcon.setVisibility(View.VISIBLE);
                holder.warnText.setText(declare.errorMsg);
                holder.warnIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.warnText.setVisibility(holder.warnText.isShown() ? View.GONE : View.VISIBLE);
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        return declares.size();
    }

    /**
     * Holds the name, icon and message views found once when the row view is created.
     */
    static class DeclareRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView warnIcon;
        TextView warnText;

        public DeclareRecyclerViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txt_declare_name);
            warnIcon = (ImageView) view.findViewById(R.id.img_wran);
            warnText = (TextView) view.findViewById(R.id.txt_warn);
        }
    }

    /**
     * Receives the DeclareInfo whose name was tapped.
     */
    public interface OnDeclareClickListener {
        public void onDeclareClick(DeclareInfo declare);
    }
}
