/*
 * Builds the operations-data menu: an 11-row list with two section-header rows and nine entry
 * rows, and each entry opens its own statistics screen. OperateAdapter picks a row's type from its
 * position. The click listener relies on the same fixed layout: rows 0 and 5 are headers, and rows
 * 1–4 and 6–10 are entries. toDataIndex turns a position into an index into the adapter's header
 * or entry arrays. To add or move a row, change getCount, getItemViewType, toDataIndex and the
 * click switch together.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

public class OperateDataActivity extends BaseActivity2 {
    /**
     * These are the view-type ids returned by getItemViewType, and they must stay within 0 to
     * getViewTypeCount()-1, that is 0 and 1.
     */
    final int textViewType = 0;
    final int itemViewType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate and setContentView, because a window feature can't
        // be requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_operate_data);
        ((ImageView) findViewById(R.id.operate_iv_backhome)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lv_operate_data);
        lv.setAdapter(new OperateAdapter(OperateDataActivity.this));
        // Positions follow the adapter layout. Header row 0 matches no case and header row 5
        // breaks at once, so tapping a section title keeps this screen open.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1: {
                        //交易笔数统计页面
                        startActivity(new Intent(OperateDataActivity.this, MoneySticsActivity.class).putExtra("iscount", true));
                        break;
                    }
                    case 2: {
                        //交易金额统计页面
                        startActivity(new Intent(OperateDataActivity.this, MoneySticsActivity.class));
                        break;
                    }
                    case 3: {
                        //店铺流失统计页面
                        startActivity(new Intent(OperateDataActivity.this, LastShopActivity.class));
                        break;
                    }
                    case 4:
                        //数据汇总统计页面
                        startActivity(new Intent(OperateDataActivity.this, DataCollectQueryActivity.class));
                        break;
                    case 5: {
                        break;
                    }
                    case 6:
                        //售卡笔数统计页面
                        startActivity(new Intent(OperateDataActivity.this, SellCardNumberStatisticActivity.class));
                        break;
                    case 7:
                        //售卡金额统计页面
                        startActivity(new Intent(OperateDataActivity.this, SellCardAmountStatisticActivity.class));
                        break;
                    case 8:
                        //订单笔数统计页面
                        startActivity(new Intent(OperateDataActivity.this, SellCardOrderStatisticActivity.class));
                        break;
                    case 9: {
                        //数据汇总统计页面
                        startActivity(new Intent(OperateDataActivity.this, StatisticDataActivity.class));
                        break;
                    }
                    case 10:
                        //店铺到期数
                        startActivity(new Intent(OperateDataActivity.this, StoreStatisticDueActivity.class));
                        break;
                }
            }
        });


    }

    // Maps a list position to an index into the adapter's title and icon arrays.
    public int toDataIndex(int position) {
        int index = 0;
        // Headers and entries share this mapping. Positions 1–4 give 0–3, and position 5 (the
        // second header) gives 1. Positions 6–10 skip both headers and give 4–8, while position 0
        // falls through to the default 0, the first header. For example, position 8 gives 6, the
        // seventh entry title and icon.
        switch (position) {
            case 1:
            case 2:
            case 3:
            case 4:
                index = position - 1;
                break;
            case 5:
                index = 1;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                index = position - 2;
                break;
        }
        return index;
    }

    public class OperateAdapter extends BaseAdapter {
        /**
         * textTitles is indexed for the two header rows, and itemTitles and itemIcons for the nine
         * entry rows. itemTitles and itemIcons must keep the same length and order so that each
         * title keeps its icon.
         */
        private String[] textTitles = new String[]{"微信支付数据", "储值卡数据"};
        private String[] itemTitles = new String[]{"交易笔数统计", "交易金额统计", "店铺流失统计", "数据汇总统计", "售卡笔数统计", "售卡金额统计", "订单笔数统计", "数据汇总统计", "店铺到期统计"};
        private int[] itemIcons = new int[]{R.drawable.oper_count, R.drawable.oper_amount, R.drawable.oper_shoplast, R.drawable.oper_collect, R.drawable.card_count, R.drawable.card_amount, R.drawable.card_order_count, R.drawable.oper_collect, R.drawable.card_shop};
        private Context context;

        public OperateAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // The row count is fixed at two headers plus nine entries, and it must match the
            // positions handled in getItemViewType and toDataIndex.
            return 11;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 5 are headers. Every other position is an entry row, including any
            // position past 10.
            switch (position) {
                case 0:
                case 5:
                    return textViewType;
                case 1:
                case 2:
                case 3:
                case 4:
                    return itemViewType;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    return itemViewType;
                default:
                    return itemViewType;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getViewTypeCount and getItemViewType are overridden, so the ListView only hands back
            // a recycled convertView that was inflated for the same type. Each branch can
            // therefore reuse it and only inflates when it is null.
            int itemType = getItemViewType(position);

            if (itemType == textViewType) {
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.operate_text, null);
                }
                TextView tvTitle = (TextView) convertView.findViewById(R.id.operate_title);

                tvTitle.setText(textTitles[toDataIndex(position)]);
            } else if (itemType == itemViewType) {
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.operate_item, null);
                }
                ImageView imgIcon = (ImageView) convertView.findViewById(R.id.operate_item_iv);
                TextView tvItems = (TextView) convertView.findViewById(R.id.operate_item_tv);

                // One toDataIndex result picks both the title and the icon; for example, position
                // 3 uses index 2 for each.
                tvItems.setText(itemTitles[toDataIndex(position)]);
                imgIcon.setBackgroundResource(itemIcons[toDataIndex(position)]);
            }
            return convertView;

        }
    }
}
