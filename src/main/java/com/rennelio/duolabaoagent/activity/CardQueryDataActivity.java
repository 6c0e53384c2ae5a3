/*
 * Displays a read-only list of title/value rows from a SummaryListVO that the caller passes as the
 * serializable extra "SummaryListVO"; the back arrow closes the screen. onCreate sets the header
 * and reads the extra. bindSummaryList then hands its summaryList to an inner BaseAdapter, which
 * fills each row through a recycled view holder.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.SummaryListVO;

import java.util.List;

/**
 * 查询，结果集展示
 */
public class CardQueryDataActivity extends BaseActivity2 {
    ImageView backButton;
    private ListView listView;
    private SummaryListVO summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_date);
        backButton = (ImageView) findViewById(R.id.iv_page_back);
        TextView textTitle = (TextView) findViewById(R.id.tv_title_conten);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle.setText("查询结果");
        // The extra must be present, because bindSummaryList reads summary.summaryList without a
        // null check.
        summary = (SummaryListVO) getIntent().getSerializableExtra("SummaryListVO");
        bindSummaryList();
    }
    private void bindSummaryList() {
        listView = (ListView) findViewById(R.id.lv_qd);
        listView.setAdapter(new SummaryAdapter(this, summary.summaryList));
    }
    /**
     * 统计适配器
     */
    class SummaryAdapter extends BaseAdapter {
        Context context;
        List<SummaryListVO.SummaryList> items;

        public SummaryAdapter(Context context, List<SummaryListVO.SummaryList> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values, so item lookups through this adapter
            // yield null and 0 whatever the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SummaryViewHolder holder;
            // A row is inflated only when no recycled view is offered; the holder stored as its
            // tag saves the findViewById calls when the view is reused.
            if (view == null) {
                view = View.inflate(context,R.layout.query_data, null);
                holder = new SummaryViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.name);
                holder.descView = (TextView) view.findViewById(R.id.desrc);
                view.setTag(holder);
            } else {
                holder = (SummaryViewHolder) view.getTag();
            }
            SummaryListVO.SummaryList itemRow = items.get(i);
            // Each item's title fills the name view and its value fills the desrc view.
            holder.titleView.setText(itemRow.title);
            holder.descView.setText(itemRow.value);
            return view;
        }
    }

    class SummaryViewHolder {
        TextView titleView;
        TextView descView;
    }
}
