/*
 * Shows card sales amounts for one day, split into sections, starting with yesterday. onCreate
 * works out yesterday's date, stores it in preferences, starts loadData and binds an empty
 * CardCountAdapter. On success, loadData hands the returned sections to that adapter. Tapping the
 * date row opens a picker that cannot go past yesterday, and each chosen date is stored and loaded
 * the same way. Tapping a section opens CardInformationActivity with that section's bounds and the
 * query type AMOUNT.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.CardCountAdapter;
import com.rennelio.duolabaoagent.bean.CardSectionCountInfo;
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
import java.util.Map;

/**
 * 售卡金额统计
 */
public class SellCardAmountStatisticActivity extends BaseActivity2 implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView dateTextView;
	String selectedDate;
	Calendar calendar;
	CardCountAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_card_amount_statistic);
		calendar = Calendar.getInstance();
		RelativeLayout dateRow = (RelativeLayout) findViewById(R.id.money_rl_data);
		dateTextView = (TextView) findViewById(R.id.count_tv_data);
		selectedDate = getYesterdayString();
		// The same key is written again in onDateSet, so it holds whichever date was shown last.
		PrefsUtils.putString(this, "DLB20160308",
				selectedDate);
		loadData(new String[] { selectedDate });
		dateTextView.setText(selectedDate);
		dateRow.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.money_lv_sta);
		adapter = new CardCountAdapter(this,
				new ArrayList<CardSectionCountInfo.CardCountList>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Builds yesterday as yyyy-MM-dd from the calendar captured in onCreate. On the first of a
	 * month the day becomes 0, and that case is detected by its padded text "00". Calendar.MONTH
	 * is zero-based, so its raw value is already the previous month counted from one: on the first
	 * day of the third month MONTH is 2, which gives the last day of month 2. MONTH 0 wraps to
	 * month 12 of the year before.
	 */
	private String getYesterdayString() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		String yearS = year + "";
		String monthS = UiUtils.padZero(month + "");
		String dayS = UiUtils.padZero(day + "");
		if (dayS.equals("00")) {
			int currentMonth = calendar.get(Calendar.MONTH);
			if (currentMonth == 0) {
				currentMonth = 12;
				year--;
				yearS = year + "";
			}
			monthS = UiUtils.padZero(currentMonth + "");
			int maxDay = UiUtils.daysInMonth(year, currentMonth);
			dayS = UiUtils.padZero(maxDay + "");
		}
		return yearS + "-" + monthS + "-" + dayS;
	}

	public void loadData(String[] args) {
		DialogUtils.showLoading(this, null);
		// The date fills the {0} placeholder in the URL and is also sent as the dateTime
		// parameter.
		String formatUrl = HttpUtils.formatTemplate(
				HttpUtils.concat("https://agent.cardservice.example",
						"/card/statistic/amount/list?dateTime={0}"), args);
		Map<String, String> params = new HashMap<String, String>();
		params.put("dateTime", args[0]);
		HttpUtils.postSigned(formatUrl, params,
				new ApiCallback<CardSectionCountInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						// The error, finish and success paths each dismiss the loading dialog, so
						// no outcome leaves it on screen.
						DialogUtils.dismissLoading();
						UiUtils.showToast("网络异常");
					}

					@Override
					public void onStart(Request request) {
						DialogUtils.showLoading(
								SellCardAmountStatisticActivity.this, null);
					}

					@Override
					public void onFinish() {
						DialogUtils.dismissLoading();
					}

					@Override
					public void onSuccess(Object anObject) {
						ApiResult result = (ApiResult) anObject;
						if (result.isSuccess()) {
							CardSectionCountInfo cardCountInfo = (CardSectionCountInfo) result
									.getData();
							// The adapter keeps these sections, and onItemClick later reads them
							// back by position.
							adapter.setCardCountList(cardCountInfo.cardCountList);

							DialogUtils.dismissLoading();
						} else {
							DialogUtils.dismissLoading();
							// When the server reports a failure, its own message is shown instead
							// of the network error text.
							UiUtils.showToast(result.getErrorMsg());
						}
					}
				});
	}

	public void finishActivity(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_rl_data:
			// The picker opens on the date the calendar held when onCreate ran, not on the date
			// currently shown.
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					SellCardAmountStatisticActivity.this,
					DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String year2 = year + "";
							// DatePicker months are zero-based, hence the +1 before padding.
							String month = (monthOfYear + 1) + "";
							String day = dayOfMonth + "";
							month = UiUtils.padZero(month);
							day = UiUtils.padZero(day);
							String result = year2 + "-" + month + "-" + day;
							dateTextView.setText(result);
							PrefsUtils.putString(
									SellCardAmountStatisticActivity.this,
									"DLB20160308", result);
							loadData(new String[] { result });
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			Date now = new Date();
			// 86400000 ms is 24 hours, so the latest date that can be picked is yesterday.
			datePickerDialog.getDatePicker().setMaxDate(
					now.getTime() - 86400000L);
			datePickerDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CardInformationActivity.class);
		// The clicked position is used directly as an index into the adapter's list, so each row
		// must match one section.
		CardSectionCountInfo.CardCountList section = adapter.getCardCountList().get(position);
		// For the last section, a null maxSection is sent as Integer.MAX_VALUE in text form
		// ("2147483647"). Every other section passes maxSection unchanged, even when it is null.
		if (position == adapter.getCardCountList().size() - 1) {
			if (section.maxSection == null) {
				intent.putExtra("maxSection", String
						.valueOf(Integer.MAX_VALUE));
			} else {
				intent.putExtra("maxSection", section.maxSection);
			}
		} else {
			intent.putExtra("maxSection", section.maxSection);
		}
		intent.putExtra("minSection", section.minSection);
		// Tells CardInformationActivity that the bounds are amounts; the count screen opens the
		// same activity with COUNT.
		intent.putExtra("QUERY_TYPE", "AMOUNT");
		startActivity(intent);
	}
}
