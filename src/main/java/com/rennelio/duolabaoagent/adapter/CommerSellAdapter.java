/*
 * Lists users in a RecyclerView, with an extra "all" row placed before them. Each user row shows
 * the name and login id, or the customer short name alone when the name is missing. Tapping any
 * row reports the adapter position and the whole user list to the listener set through
 * setListener. addUsers appends more users to the list the adapter holds and redraws.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CommerAndSellInfo;

import java.util.List;

public class CommerSellAdapter extends RecyclerView.Adapter {

    Context context;
    OnUserClickListener listener;
    List<CommerAndSellInfo.UserListBean> userList;

    public CommerSellAdapter(Context context, List<CommerAndSellInfo.UserListBean> userList)
    {
        this.context = context;
        this.userList = userList;
    }

    public void addUsers(List<CommerAndSellInfo.UserListBean> userList)
    {
        // Appends to the list held by the adapter, which is the same list passed to the
        // constructor, so the caller's list grows as well.
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }



    public void setListener(OnUserClickListener listener)
    {
        this.listener = listener;
    }

    public CommerSellViewHolder createUserHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so any layout params given at the root of item_commer_sell
        // are not applied.
        View view = View.inflate(context, R.layout.item_commer_sell,null);

        return new CommerSellViewHolder(view);
    }

    public void bindUser(CommerSellViewHolder holder, final int position)
    {

        // Position 0 is the "all" entry; users start at position 1
        if (position == 0)
        {
            holder.nameView.setText("全部");
            holder.numberView.setText("");
        }
        else {
            // Users without a name show their customer short name and leave the number blank.
            if (userList.get(position - 1).name == null)
            {
                holder.nameView.setText(userList.get(position - 1).customerShortName);
                holder.numberView.setText("");
            }
            else {
                holder.nameView.setText(userList.get(position - 1).name);
                holder.numberView.setText(userList.get(position - 1).loginId);

            }
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The position passed is the adapter position, so 0 means "all" and a user sits at
                // position minus one in the list. setListener must be called before any row is
                // tapped, because the listener is used without a null check.
                listener.onItemClick(position, userList);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindUser((CommerSellViewHolder)holder, position);
    }

    @Override
    public int getItemCount()
    {
        // Adds one row for the "all" entry; the list must be non-null.
        return userList.size() + 1;
    }

    class CommerSellViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView numberView;
        public RelativeLayout itemLayout;
        public CommerSellViewHolder(View view) {
            super(view);

            nameView = (TextView)view.findViewById(R.id.tv_commersell_name);
            numberView = (TextView)view.findViewById(R.id.tv_commersell_number);
            itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item);
        }
    }

    public interface OnUserClickListener
    {
        void onItemClick(int position, List<CommerAndSellInfo.UserListBean> usersList);
    }
}
