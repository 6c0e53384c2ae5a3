/*
 * Shows, for one date, the shop count in each order-amount range, starting with yesterday.
 * onCreate works out that date and saves it under the preference key LineChartActivity reads. It
 * then requests the ranges and wires a date picker that repeats the save and the request.
 * loadSections swaps the shared sectionList for the server's list and notifies SectionAdapter,
 * which reads that field directly. Tapping a row opens StoreInformationActivity with that row's
 * bounds.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.SectionMoneyInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneySticsActivity extends BaseActivity2 {
    TextView dateText;
    Calendar calendar;
    List<SectionMoneyInfo.OrderAmountList> sectionList = new ArrayList<>();

    /**
     * Built during field initialisation with the activity as its context; it only inflates rows in
     * getView, which runs after onCreate.
     */
    SectionAdapter adapter = new SectionAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneystics);

        calendar = Calendar.getInstance();

        RelativeLayout dateRow = (RelativeLayout) findViewById(R.id.money_rl_data);
        dateText = (TextView) findViewById(R.id.count_tv_data);
        int  mYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added for display. Subtracting 1 from today's
        // day gives yesterday, except on the first of a month, where it gives 0.
        int  mMonth = calendar.get(Calendar.MONTH)+1;
        int  mDay = calendar.get(Calendar.DAY_OF_MONTH)-1;
        String month = UiUtils.padZero(""+mMonth);
        String day = UiUtils.padZero(""+mDay);
        // On the first of a month, "yesterday" is the last day of the previous month
        if (day.equals("00")){
            // Today's zero-based month equals the previous month's one-based number. In January it
            // is 0, so it becomes 12 and the year drops by one. The day is then that month's
            // length from daysInMonth.
            int m = calendar.get(Calendar.MONTH);
            if (m==0){
                m=12;
                mYear=mYear-1;
            }
            month=UiUtils.padZero(""+m);
            day=UiUtils.padZero(""+UiUtils.daysInMonth(mYear,m));
        }
        String time = mYear + "-" + month + "-" + day;
        // Saved before loading so that LineChartActivity, which reads this key, sees the date
        // shown here.
        PrefsUtils.putString(this, "DLB20160308", time);
        loadSections(new String[]{time});
        dateText.setText(time);
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date from the calendar read in onCreate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MoneySticsActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based too, hence the +1; month and day are
                        // zero-padded to match the yyyy-MM-dd form built in onCreate.
                        String time = year + "-" + UiUtils.padZero(""+(monthOfYear + 1)) + "-" + UiUtils.padZero(""+dayOfMonth);
                        dateText.setText(time);
                        PrefsUtils.putString(MoneySticsActivity.this, "DLB20160308", time);
                        loadSections(new String[]{time});
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                Date date = new Date();
                // 1000*60*60*24 is 86,400,000 ms, which fits in an int, so the latest pickable
                // moment is 24 hours before now.
                datePickerDialog.getDatePicker().setMaxDate(date.getTime() - 1000 * 60 * 60 * 24);
                datePickerDialog.show();

            }
        });

        ListView listview = (ListView) findViewById(R.id.money_lv_sta);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MoneySticsActivity.this,StoreInformationActivity.class);
                SectionMoneyInfo.OrderAmountList information = sectionList.get(position);
                // The last row is sent with an empty maxsection instead of its own value, while
                // every other row passes both of its bounds.
                if (position == sectionList.size() - 1) {
                    intent.putExtra("maxsection","");
                } else {
                    intent.putExtra("maxsection",information.maxSection);
                }
                intent.putExtra("iscount", getIntent().getBooleanExtra("iscount", false));
                intent.putExtra("minsection",information.minSection);
                startActivity(intent);
            }
        });
    }
    public void loadSections(String[] args){
        DialogUtils.showLoading(MoneySticsActivity.this, null);
        String postUrl = HttpUtils.concat("https://agent.example", "/order/amount/statistic/list?dateTime={0}");
        postUrl = HttpUtils.formatTemplate(postUrl, args);
        Map<String , String> params = new HashMap<String, String>();
        params.put("dateTime",args[0]);
        // 交易笔数统计 (iscount) asks for sections by count, as StoreInformationActivity's searchType does.
        params.put("searchType", getIntent().getBooleanExtra("iscount", false) ? "COUNT" : "AMOUNT");
        HttpUtils.postSigned(postUrl, params, new ApiCallback<SectionMoneyInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<SectionMoneyInfo> result = (ApiResult<SectionMoneyInfo>)response;
                if(result.isSuccess()){
                    SectionMoneyInfo information = result.getData();
                    // The old list is emptied and the field is then pointed at the server's list.
                    // The adapter reads sectionList through the outer instance, so it shows the
                    // new list after notifyDataSetChanged.
                    sectionList.clear();
                    sectionList = information.orderAmountList;
                    adapter.notifyDataSetChanged();
                    DialogUtils.dismissLoading();
                } else {
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(result.getErrorMsg());
                }
            }
        });
    }

    public void moneystic_iv_backhome(View v){
        finish();
    }
    private class SectionAdapter extends BaseAdapter {
        public SectionAdapter(Context context) {
            this.context = context;
        }

        private Context context;

        @Override
        public int getCount() {
            // The row count follows whichever list sectionList points to at the time.
            return sectionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not served through getItem; the click listener reads sectionList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates a new one otherwise;
            // both text views are rewritten every time, so no stale values stay.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_money_item, null);
            }
            SectionMoneyInfo.OrderAmountList information = sectionList.get(position);
            TextView textJine = (TextView) convertView.findViewById(R.id.textjine);
            TextView textnumber = (TextView) convertView.findViewById(R.id.text_money_con);
            textJine.setText(information.section);
            textnumber.setText(information.shopCount);
            return convertView;
        }
    }
}
