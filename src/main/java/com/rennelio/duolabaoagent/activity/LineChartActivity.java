/*
 * Shows one shop's totals, passed in by the caller, and draws two line charts for that shop: one
 * of order counts and one of amounts. onCreate binds the views and fills the text fields from the
 * intent extras and from a date read from preferences. It then calls loadStatistics with the shop
 * number and that date. The signed request's success callback rebuilds both shared TreeMaps from
 * the returned list and passes each one to drawChart, which styles its chart and redraws it.
 */
package com.rennelio.duolabaoagent.activity;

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
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.linchart.LineChartView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LineChartActivity extends BaseActivity2 {
	/**
	 * Keyed by each entry's dateTime string. A TreeMap keeps its keys in ascending string order,
	 * so zero-padded yyyy-MM-dd keys plot left to right in time order.
	 */
	TreeMap<String, String> countMap = new TreeMap<String, String>();
	TreeMap<String, String> amountMap = new TreeMap<String, String>();
	public TextView titleText;
	public TextView timeText;
	public TextView countText;
	public TextView moneyText;
	public LineChartView countChart;
	public LineChartView moneyChart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linechart);
		initViews();
		// getExtras is used without a null check, so the launching intent must carry the money,
		// shopname, count and shopNum extras.
		Bundle b=getIntent().getExtras();
		// Reads the date that MoneySticsActivity saves under this same key; an empty string comes
		// back if nothing has been saved.
		String time= PrefsUtils.getString(LineChartActivity.this, "DLB20160308", "");
		String money=b.getString("money");
		String shopname=b.getString("shopname");
		String count=b.getString("count");
		String shopNum=b.getString("shopNum");
		countText.setText(count);
		timeText.setText(money+"元");
		moneyText.setText(time);
		titleText.setText(shopname);
		// Array order matters: shopNum sits in the first slot and the date in the second, matching
		// placeholders {0} and {1} of the URL template.
		loadStatistics(new String[]{shopNum,time});
	}
	/**
	 * The full style is applied again on every call; then setData replaces any previous points and
	 * redraw repaints the view.
	 */
	private void drawChart(LineChartView graph, TreeMap data) {
		graph.getLineParameters()
				.setLineColor(Color.parseColor("#00AC82"))// 曲线颜色
				.setLineStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.y2))// 曲线宽度
				.setPointTextSize(getResources().getDimensionPixelOffset(R.dimen.y25))// 点数值字体大小
				.setTextColor(Color.parseColor("#4D000000"))// 点数值字体颜色
				.setTextColor(Color.parseColor("#444444"))// 点下方横坐标字体颜色
				.setXLabelTextSize(getResources().getDimensionPixelOffset(R.dimen.x18))// 点下方横坐标字体大小
				.setYTextSize(getResources().getDimensionPixelOffset(R.dimen.x18))// 点竖坐标字体大小
				.setYLabelColor(Color.parseColor("#4D000000"))// 点竖坐标字体颜色
				.setTextColor(Color.parseColor("#444444"))
				.setColumnWidth(7)// 点个数
				.setGridRows(6)// 点刻度
				.setRightPadding(getResources().getDimensionPixelOffset(R.dimen.x30))// 点与边界左右间距
				.setTopPadding(getResources().getDimensionPixelOffset(R.dimen.x18))// 点与边界上下间距
				.setGridColor(Color.parseColor("#e6e6e6"))// 竖线格颜色
				.setGridStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.y1))// 竖线格宽度
				.setFillColor(Color.parseColor("#1A00AC82"));// 背景阴影颜色
		graph.getLineParameters().setData(data);
		graph.refresh();
	}
	private void initViews() {
		titleText = (TextView) findViewById(R.id.linechart_tv_title);
		timeText = (TextView) findViewById(R.id.linechart_tv_time);
		countText = (TextView) findViewById(R.id.linechart_tv_count);
		moneyText = (TextView) findViewById(R.id.linechart_tv_money);
		countChart = (LineChartView) findViewById(R.id.linechart_lc_count);
		moneyChart = (LineChartView) findViewById(R.id.linechart_lc_money);
	}
	public void loadStatistics(String[] args){
		DialogUtils.showLoading(LineChartActivity.this, null);
		String postUrl = HttpUtils.concat("https://agent.example", "/order/amount/statistic/{0}?dateTime={1}");
		postUrl = HttpUtils.formatTemplate(postUrl, args);
		Map<String , String> params = new HashMap<String, String>();
		params.put("dateTime",args[1]);
		HttpUtils.postSigned(postUrl, params, new ApiCallback<ThirtyDayInfo>() {

			@Override
			public void onError(Request request, Exception e) {
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onSuccess(Object response) {
				ApiResult<ThirtyDayInfo> result = (ApiResult<ThirtyDayInfo>)response;
				if(result.isSuccess()){
					ThirtyDayInfo information = result.getData();
					// Both maps are emptied first so a reload never keeps points from an earlier
					// response; a repeated dateTime key overwrites the earlier value.
					countMap.clear();
					amountMap.clear();
					for (int i = 0; i < information.statisticList.size(); i++) {
						countMap.put(information.statisticList.get(i).dateTime, information.statisticList.get(i).count);
						amountMap.put(information.statisticList.get(i).dateTime, information.statisticList.get(i).amount);
					}
					// Both charts are drawn only after both maps are filled from the same list;
					// after that the loading dialog closes.
					drawChart(countChart, countMap);
					drawChart(moneyChart, amountMap);
					DialogUtils.dismissLoading();
				} else {
					DialogUtils.dismissLoading();
					UiUtils.showToast(result.getErrorMsg());
				}
			}
		});
	}
	public void linechart_iv_backhome(View v){
		finish();
	}


}
