/*
 * Lists card maturity statistics by section for one day, starting with yesterday. onCreate
 * computes that date, stores it under the preference key that StoreInformationActivity reads, and
 * queries it. Picking a date in the dialog stores and queries the new date the same way. Tapping a
 * row opens ShopInformationActivity with that row's section bounds.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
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
 * 购物卡到期统计
 */
public class StoreStatisticDueActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView dateLabelView;
	/**
	 * Captured once at creation; getDefaultDate and the picker's initial selection both read it.
	 */
	Calendar calendar;
	DatePickerDialog.OnDateSetListener dateSetListener;
	CardCountAdapter cardAdapter;
	String currentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_statistic_due);
		calendar = Calendar.getInstance();
		dateLabelView = (TextView) findViewById(R.id.count_tv_data);
		// The date is saved under the same key the picker writes, so the preference holds the date
		// last requested.
		currentDate = getDefaultDate();
		PrefsUtils.putString(this, "DLB20160308", currentDate);
		dateLabelView.setText(currentDate);

		ListView listView = (ListView) findViewById(R.id.count_lv_sta);
		// The request starts before cardAdapter is assigned. It depends on the response arriving
		// after the assignment below.
		loadCards(new String[]{currentDate});
		// Starts empty; loadCards fills it through setCardCountList.
		cardAdapter = new CardCountAdapter(this, new ArrayList<CardSectionCountInfo.CardCountList>());
		listView.setAdapter(cardAdapter);
		initDatePicker();
		findViewById(R.id.count_rl_data).setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public void finishActivity(View view) {
		finish();
	}

	public void initDatePicker() {
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so month 0 becomes 1 before padding; the
				// result takes the form year-month-day.
				monthOfYear++;
				String monthString = UiUtils.padZero(monthOfYear + "");
				String dayString = UiUtils.padZero(dayOfMonth + "");
				String date = year + "-" + monthString + "-" + dayString;
				dateLabelView.setText(date);
				PrefsUtils.putString(StoreStatisticDueActivity.this, "DLB20160308", date);
				loadCards(new String[]{date});
			}
		};
	}

	/**
	 * Returns yesterday as year-month-day. On the first of a month, day minus one is 0, and
	 * comparing the padded day with "00" triggers the roll-back. Calendar.MONTH is zero-based, so
	 * its raw value is already the previous month's number: a raw 2 yields month "02" and that
	 * month's day count from UiUtils.daysInMonth. In the first month the raw 0 becomes 12 and the
	 * year drops by one.
	 */
	public String getDefaultDate() {
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH) + 1;
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		String monthString = UiUtils.padZero(monthOfYear + "");
		String dayString = UiUtils.padZero(dayOfMonth + "");
		if (dayString.equals("00")) {
			int currentMonth = calendar.get(Calendar.MONTH);
			if (currentMonth == 0) {
				currentMonth = 12;
				year--;
			}
			monthString = UiUtils.padZero(currentMonth + "");
			dayString = UiUtils.padZero(UiUtils.daysInMonth(year, currentMonth) + "");
		}
		return year + "-" + monthString + "-" + dayString;
	}

	@Override
	public void onClick(View view) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// The latest selectable date is 86400000 ms, one day, before now, so today and later dates
		// cannot be picked.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 86400000L);
		datePickerDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShopInformationActivity.class);
		CardSectionCountInfo.CardCountList cardCount = cardAdapter.getCardCountList().get(position);
		// For the last row, a null maxSection is replaced by Integer.MAX_VALUE as text,
		// "2147483647"; every other row passes maxSection as it is.
		if (position == cardAdapter.getCardCountList().size() - 1) {
			intent.putExtra("maxSection", cardCount.maxSection == null ? String.valueOf(Integer.MAX_VALUE) : cardCount.maxSection);
		} else {
			intent.putExtra("maxSection", cardCount.maxSection);
		}
		intent.putExtra("minSection", cardCount.minSection);
		startActivity(intent);
	}

	public void loadCards(String[] params) {
		// Loading is shown on the call and again in onStart; onFinish and each other callback path
		// dismiss it.
		DialogUtils.showLoading(this, null);
		String templateUrl = HttpUtils.concat("https://api.service.example", "/card/statistic/maturity/list?dateTime={0}");
		String url = HttpUtils.formatTemplate(templateUrl, params);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("dateTime", params[0]);
		HttpUtils.postSigned(url, paramsMap, new ApiCallback<CardSectionCountInfo>() {
			@Override
			public void onError(Request request, Exception exception) {
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onStart(Request request) {
				DialogUtils.showLoading(StoreStatisticDueActivity.this, null);
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoading();
			}

			@Override
			public void onSuccess(Object o) {
				ApiResult apiResult = (ApiResult) o;
				if (apiResult.isSuccess()) {
					CardSectionCountInfo info = (CardSectionCountInfo) apiResult.getData();
					cardAdapter.setCardCountList(info.cardCountList);
					DialogUtils.dismissLoading();
				} else {
					DialogUtils.dismissLoading();
					UiUtils.showToast(apiResult.getErrorMsg());
				}
			}
		});
	}
}
