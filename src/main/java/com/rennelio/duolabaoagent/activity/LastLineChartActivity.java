/*
 * Shows one shop's order count, amount and last order date from the extras sent by the list
 * screen, then asks the server for that shop's day-by-day statistics and draws them as two line
 * charts. loadStatistic posts the last order date, shop number and minSection. On success the
 * reply is split into a count-by-date map and an amount-by-date map, and each is handed to
 * drawChart. A failed request only shows a toast and draws nothing.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.ThirtyDayInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.linchart.LineChartView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LastLineChartActivity extends BaseActivity2 {

	/**
	 * Keyed by the date string, so the TreeMap keeps the points in the string order of those keys;
	 * both maps are cleared before each fill.
	 */
	TreeMap<String, String> countByDate = new TreeMap<String, String>();
	TreeMap<String, String> amountByDate = new TreeMap<String, String>();
	public TextView titleView;

	public TextView timeView;

	public TextView countView;

	public TextView moneyView;

	public TextView dateLabel;

	public LineChartView countChart;

	public LineChartView moneyChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linechart);
		bindViews();

		Intent intent = getIntent();
		Bundle pack = intent.getExtras();
		String money = pack.getString("money");
		String shopName = pack.getString("shopname");
		String count = pack.getString("count");
		String shopNum = pack.getString("shopNum");
		String minSection = pack.getString("minSection");
		String lastOrderDate = pack.getString("lastOrderDate");

		// The view bound as timeView holds the amount with its unit, and moneyView holds the last
		// order date under this caption.
		dateLabel.setText("最后消费日期");
		countView.setText(count);
		timeView.setText(money + "元");
		moneyView.setText(lastOrderDate);
		titleView.setText(shopName);

		// The order must match the dateTime, shopNum and minSection slots in loadStatistic.
		loadStatistic(new String[] { lastOrderDate, shopNum, minSection });
	}

	/**
	 * Applies one style to a chart, then hands it the date-keyed map and redraws; both charts go
	 * through here, so they look alike.
	 */
	private void drawChart(LineChartView chart, TreeMap map) {
		chart.getLineParameters()
				.setLineColor(Color.parseColor("#00AC82"))//主线颜色
				.setLineStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.y2))//主线宽度
				.setRightPadding(getResources().getDimensionPixelOffset(R.dimen.x18))//左右边距
				.setTextColor(Color.parseColor("#4D000000"))//X轴字的颜色
				.setAxisColor(Color.parseColor("#444444"))//x轴轴线和刻度的颜色
				.setColumnWidth(7)//显示的数目
				.setGridRows(6)//线的数目
				.setGridColor(Color.parseColor("#e6e6e6"))//网格线的颜色
				.setGridStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.y1))//网格线宽度
				.setFillColor(Color.parseColor("#1A00AC82"));//背景渐变的主色，上面的颜色主色渐变成白色
		chart.getLineParameters().setData(map);
		chart.refresh();
	}

	private void bindViews() {
		dateLabel = (TextView) findViewById(R.id.tv_lineview_day);
		titleView = (TextView) findViewById(R.id.linechart_tv_title);
		timeView = (TextView) findViewById(R.id.linechart_tv_time);
		countView = (TextView) findViewById(R.id.linechart_tv_count);
		moneyView = (TextView) findViewById(R.id.linechart_tv_money);
		countChart = (LineChartView) findViewById(R.id.linechart_lc_count);
		moneyChart = (LineChartView) findViewById(R.id.linechart_lc_money);
	}

	public void linechart_iv_backhome(View view) {
		finish();
	}

	public void loadStatistic(String params[]) {

		DialogUtils.showLoading(this, null);

		String partialUrl = ("/shop/order/info/statistic?" +
				"dateTime={0}&" +
				"shopNum={1}&" +
				"minSection={2}");

		String url = HttpUtils.concat("https://api.example", partialUrl);
		url = HttpUtils.formatTemplate(url, params);

		Map<String, String> map = new HashMap<String, String>();
		map.put("dateTime", params[0]);
		map.put("shopNum", params[1]);
		map.put("minSection", params[2]);

		HttpUtils.postSigned(url, map, new ApiCallback<ThirtyDayInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onSuccess(Object apiResultObj) {

				DialogUtils.dismissLoading();
				ApiResult apiResult = (ApiResult) apiResultObj;
				if (apiResult.isSuccess()) {
					ThirtyDayInfo r = (ThirtyDayInfo) apiResult.getData();
					countByDate.clear();
					amountByDate.clear();

					// A repeated dateTime overwrites the earlier entry in both maps, so each date
					// gets one point per chart.
					for (int i = 0; i < r.statisticList.size(); i++) {
						countByDate.put(r.statisticList.get(i).dateTime, r.statisticList.get(i).count);
						amountByDate.put(r.statisticList.get(i).dateTime, r.statisticList.get(i).amount);
					}

					drawChart(countChart, countByDate);
					drawChart(moneyChart, amountByDate);
					DialogUtils.dismissLoading();
				}
			}
		});
	}
}
