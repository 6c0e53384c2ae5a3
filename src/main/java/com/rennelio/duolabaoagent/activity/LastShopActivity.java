/*
 * Shows a cutoff date of yesterday and a list of sections supplied by LostOrderPresenter through
 * the ShopLostListView callbacks this class implements. Tapping a section opens
 * LastInformationActivity with that section's bounds.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.ShopLostListView;
import com.rennelio.duolabaoagent.adapter.ShopLastAdapter;
import com.rennelio.duolabaoagent.bean.ShopLastinfo;
import com.rennelio.duolabaoagent.presenter.LostOrderPresenter;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.UiUtils;

import java.util.Calendar;
import java.util.List;

public class LastShopActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, ShopLostListView {
	
	private ListView listView;
	ShopLastAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplast);
        TextView tv = (TextView) findViewById(R.id.tv_lastshop_fintiem);
        Calendar c=Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH)+1;
        // Builds yesterday's date by hand. Calendar.MONTH counts from 0, hence the +1, and the day
        // is today's minus one, which is 0 on the first of a month.
        int day=c.get(Calendar.DATE)-1;
        String m = month + "";
        String d = day + "";
        m = UiUtils.padZero(m);
        d = UiUtils.padZero(d);
        //处理1号凌晨查看账单
        if (d.equals("00")) {
			// On the first of a month, Calendar.MONTH already gives the previous month's 1-based
			// number. A result of 0 means January, so the date rolls back to December of the
			// previous year, and the day becomes that month's length from daysInMonth.
			int lastMonth = c.get(Calendar.MONTH);
			if (lastMonth == 0) {
				lastMonth = 12;
				year--;
			}
			d = UiUtils.daysInMonth(year, lastMonth) + "";
			d = UiUtils.padZero(d);
			m = lastMonth + "";
			m = UiUtils.padZero(m);
		}
        String cutoffDate = year+"-"+m+"-"+d;
        tv.setText("截止消费日期:"+cutoffDate);
		bindViews();

		LostOrderPresenter presenter = new LostOrderPresenter(this);
		presenter.loadLostOrders();
	}
	private void bindViews() {

		listView = (ListView) findViewById(R.id.shoplast_lv_sta);
	}


	public void finishActivity(View view) {
		finish();
	}

	@Override
	public void showLostList(List<ShopLastinfo.ShopLostList> list) {
		// A new adapter is built on every delivery, and onItemClick reads rows back from it, so
		// clicks always see the latest list.
		adapter = new ShopLastAdapter(LastShopActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(LastShopActivity.this);
	}
	@Override
	public void showLoading() {
		DialogUtils.showLoading(LastShopActivity.this, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		List<ShopLastinfo.ShopLostList> shopLostList = adapter.getList();
		Intent intent = new Intent(LastShopActivity.this, LastInformationActivity.class);
		// A maxSection holding the open-ended label is sent as an empty string, which
		// LastInformationActivity reads as a section with no upper bound.
		if (shopLostList.get(position).maxSection.equals("以上")) {
			intent.putExtra("maxSection", "");
		} else {
			intent.putExtra("maxSection", shopLostList.get(position).maxSection);
		}
		intent.putExtra("minSection", shopLostList.get(position).minSection);
		startActivity(intent);
	}

}
