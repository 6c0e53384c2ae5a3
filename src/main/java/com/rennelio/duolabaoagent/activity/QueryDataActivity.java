/*
 * Shows a query result handed over by the launching screen as one scrolling list of up to four
 * sections. onCreate reads a serialized QueryResultInfo from the intent, and initListView passes
 * its four section lists to QueryResultAdapter. The adapter flattens the entries of each section
 * into one run of positions, with a separator row between neighbouring sections. Each data row
 * shows a title and a value tinted with that entry's color. When section three is null, only
 * sections one and two are shown.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.QueryResultInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryDataActivity extends BaseActivity2 {

    private QueryResultInfo queryResult;

    ImageView backButton;
    private ListView resultListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_date);
        backButton = (ImageView) findViewById(R.id.iv_page_back);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_conten);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 返回
                finish();
            }
        });

        titleTextView.setText("查询结果");


        Intent intent = getIntent();

        // This extra must be present, because initListView reads queryResult's fields directly and
        // would fail while building the adapter if it were missing.
        queryResult = (QueryResultInfo) intent.getSerializableExtra("QueryResultInfo");


        initListView();
    }

    private void initListView() {

        resultListView = (ListView) findViewById(R.id.lv_qd);
        // All four lists are passed, and the adapter decides from the third one whether the fourth
        // is used at all.
        QueryResultAdapter adapter = new QueryResultAdapter(this, queryResult.transferGatherVOSectionOneList
                , queryResult.transferGatherVOSectionTwoList
                , queryResult.transferGatherVOSectionThreeList
                , queryResult.transferGatherVOSectionFourList);

        resultListView.setAdapter(adapter);
    }

    /**
     * Let s1..s4 be the gatherVOList sizes of each list's first element. Rows 0..s1-1 are section
     * one and row s1 is a separator, then section two, another separator, and so on. Example with
     * s1=3, s2=2, s3=4, s4=1: separators sit at 3, 6 and 11, the count is 13, section two fills
     * 4-5, section three fills 7-10 and section four is 12.
     */
    class QueryResultAdapter extends BaseAdapter {

        Context context;
        /**
         * Only element 0 of each section list is ever read, so every list in use must be non-null
         * and non-empty or get(0) throws.
         */
        public List<QueryResultInfo.TransferGatherVOSectionOneListBean> sectionOneList;
        public List<QueryResultInfo.TransferGatherVOSectionTwoListBean> sectionTwoList;
        public List<QueryResultInfo.TransferGatherVOSectionThreeListBean> sectionThreeList;
        public List<QueryResultInfo.TransferGatherVOSectionFourListBean> sectionFourList;

        public QueryResultAdapter(Context context, List<QueryResultInfo.TransferGatherVOSectionOneListBean> sectionOneList
                , List<QueryResultInfo.TransferGatherVOSectionTwoListBean> sectionTwoList
                , List<QueryResultInfo.TransferGatherVOSectionThreeListBean> sectionThreeList
                , List<QueryResultInfo.TransferGatherVOSectionFourListBean> sectionFourList){
            this.context = context;
            this.sectionOneList = sectionOneList;
            this.sectionTwoList = sectionTwoList;
            // A null third list switches the adapter to two-section mode, with sections three and
            // four both empty, so any fourth list passed in is dropped. The size()==0 checks below
            // depend on this.
            if (sectionThreeList == null){
                this.sectionThreeList = new ArrayList<>();
                this.sectionFourList = new ArrayList<>();
            }else{
                this.sectionThreeList = sectionThreeList;
                this.sectionFourList = sectionFourList;
            }

        }

        // 0: separator row between sections, 1: data row
        @Override
        public int getItemViewType(int position) {
            // Separators sit at prefix sums of the sizes: right after section one (s1), after
            // section two plus one earlier separator (s1+s2+1), and after section three plus two
            // separators (s1+s2+s3+2).
            if (sectionThreeList.size() == 0){
                if (position == sectionOneList.get(0).gatherVOList.size()
                        || position == sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + 1){
                    return 0;
                }
            }else{
                if (position == sectionOneList.get(0).gatherVOList.size()
                        || position == sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + 1
                        || position == sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + sectionThreeList.get(0).gatherVOList.size() + 2){
                    return 0;
                }
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts, matching the values 0 and 1 returned by getItemViewType.
            return 2;
        }

        @Override
        public int getCount() {
            if (sectionThreeList.size() == 0){
                // In two-section mode there are s1 + s2 data rows plus the single separator at s1;
                // with s1=3 and s2=2 this gives 6 rows, with the separator at 3.
                return sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + 1;
            }else{
                // Four data ranges plus three separators; with the example sizes 3, 2, 4 and 1
                // this gives 13.
                return sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + sectionThreeList.get(0).gatherVOList.size() + sectionFourList.get(0).gatherVOList.size() + 3;
            }

        }

        @Override
        public Object getItem(int position) {
            // Rows are drawn straight from the section lists, so no item object or id is provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated for every row. A data row's section is found by comparing its
            // position with the same prefix sums that getItemViewType uses.
            if (getItemViewType(position) == 1) {
                convertView = View.inflate(context, R.layout.query_data, null);

                TextView nameText = (TextView) convertView.findViewById(R.id.name);
                TextView descText = (TextView) convertView.findViewById(R.id.desrc);
                if (position < sectionOneList.get(0).gatherVOList.size()){
                    // The first two characters of the color string are dropped and '#' is added,
                    // so "0xFF8800" becomes "#FF8800". Color.parseColor throws
                    // IllegalArgumentException if what remains is not a valid color.
                    setItemText(nameText, descText, Color.parseColor("#" + sectionOneList.get(0).gatherVOList.get(position).color.substring(2)), sectionOneList.get(0).gatherVOList.get(position).title, sectionOneList.get(0).gatherVOList.get(position).value);
                }else if (position > sectionOneList.get(0).gatherVOList.size() && position < sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + 1){
                    // The index into section two subtracts s1 and one separator; with s1=3,
                    // position 4 maps to index 0.
                    setItemText(nameText, descText,
                            Color.parseColor("#" + sectionTwoList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - 1).color.substring(2)),
                            sectionTwoList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - 1).title,
                            sectionTwoList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - 1).value);
                }else if (position > sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + 1 && position < sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + sectionThreeList.get(0).gatherVOList.size() + 2){
                    // Subtracts s1, s2 and two separators; with s1=3 and s2=2, position 7 maps to
                    // index 0. In two-section mode getCount ends at s1+s2, so positions never
                    // reach this branch or the next.
                    setItemText(nameText, descText,
                            Color.parseColor("#" + sectionThreeList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - 2).color.substring(2)),
                            sectionThreeList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - 2).title,
                            sectionThreeList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - 2).value);
                }else if (position > sectionOneList.get(0).gatherVOList.size() + sectionTwoList.get(0).gatherVOList.size() + sectionThreeList.get(0).gatherVOList.size() + 2){
                    // Subtracts three separators as well; with s1=3, s2=2 and s3=4, position 12
                    // maps to index 0.
                    setItemText(nameText, descText,
                            Color.parseColor("#" + sectionFourList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - sectionThreeList.get(0).gatherVOList.size() - 3).color.substring(2)),
                            sectionFourList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - sectionThreeList.get(0).gatherVOList.size() - 3).title,
                            sectionFourList.get(0).gatherVOList.get(position - sectionOneList.get(0).gatherVOList.size() - sectionTwoList.get(0).gatherVOList.size() - sectionThreeList.get(0).gatherVOList.size() - 3).value);
                }
            } else {
                convertView = View.inflate(context, R.layout.query_data1, null);
            }
            return convertView;
        }

        /**
         * Only the value text takes the entry's color; the title keeps the layout's own color.
         */
        private void setItemText(TextView nameText, TextView descText, int valueColor, String title, String value) {
            descText.setTextColor(valueColor);
            nameText.setText(title);
            descText.setText(value);
        }
    }
}
