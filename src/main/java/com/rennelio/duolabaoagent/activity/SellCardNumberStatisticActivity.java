/*
 * Shows the number of cards sold for one day, split into sections, starting with yesterday.
 * onCreate works out yesterday's date, stores it in preferences, starts loadData, binds an empty
 * CardCountAdapter and prepares the shared date listener. On success, loadData gives the returned
 * sections to the adapter. Picking a date in the dialog stores it and loads again. Tapping a
 * section opens CardInformationActivity with its bounds and the query type COUNT.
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
 * 售卡数量页面
 */
public class SellCardNumberStatisticActivity extends BaseActivity2 implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView dateTextView;
	String selectedDate;
	Calendar calendar;
	DatePickerDialog.OnDateSetListener dateSetListener;
	CardCountAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_card_number_statistic);
		calendar = Calendar.getInstance();
		RelativeLayout countRl = (RelativeLayout) findViewById(R.id.count_rl_data);
		dateTextView = (TextView) findViewById(R.id.count_tv_data);
		selectedDate = getYesterdayString();
		// The same key is rewritten in onDateSet, so it holds the date shown most recently.
		PrefsUtils.putString(this, "DLB20160308",
				selectedDate);
		dateTextView.setText(selectedDate);
		ListView listView = (ListView) findViewById(R.id.count_lv_sta);
		loadData(new String[] { selectedDate });
		adapter = new CardCountAdapter(this,
				new ArrayList<CardSectionCountInfo.CardCountList>());
		listView.setAdapter(adapter);
		// onClick passes dateSetListener into the dialog, so it must exist before the date row is
		// made clickable on the next line.
		initDateListener();
		countRl.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public void finishActivity(View v) {
		finish();
	}
	public void initDateListener() {
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				String year2 = year + "";
				// monthOfYear is zero-based, so 1 is added before padding.
				String month = (monthOfYear + 1) + "";
				String day = dayOfMonth + "";
				month = UiUtils.padZero(month);
				day = UiUtils.padZero(day);

				String result = year2 + "-" + month + "-" + day;

				dateTextView.setText(result);
				PrefsUtils.putString(SellCardNumberStatisticActivity.this,
						"DLB20160308", result);
				loadData(new String[] { result });
			}
		};
	}

	/**
	 * Yesterday as yyyy-MM-dd. When today is the first, the day becomes 0 ("00" once padded). The
	 * zero-based Calendar.MONTH then already names the previous month: MONTH 2 gives month 2 with
	 * its last day. MONTH 0 becomes month 12 of the year before, and daysInMonth sees that earlier
	 * year.
	 */
	public String getYesterdayString() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		String monthS = UiUtils.padZero(month + "");
		String dayS = UiUtils.padZero(day + "");
		if (dayS.equals("00")) {
			int currentMonth = calendar.get(Calendar.MONTH);
			if (currentMonth == 0) {
				currentMonth = 12;
				year--;
			}
			monthS = UiUtils.padZero(currentMonth + "");
			int maxDay = UiUtils.daysInMonth(year, currentMonth);
			dayS = UiUtils.padZero(maxDay + "");
		}
		return year + "-" + monthS + "-" + dayS;
	}

	@Override
	public void onClick(View view) {
		// The view id is not checked, so any view using this listener opens the picker; only the
		// date row is registered. The picker starts on the date captured in onCreate.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		Date now = new Date();
		// Subtracting 86400000 ms (24 hours) from now keeps today and later dates out of the
		// picker.
		datePickerDialog.getDatePicker().setMaxDate(
				now.getTime() - 86400000L);
		datePickerDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CardInformationActivity.class);
		// The position indexes the adapter's list directly.
		CardSectionCountInfo.CardCountList section = adapter.getCardCountList().get(position);
		// The last section gets Integer.MAX_VALUE as text ("2147483647") when its maxSection is
		// null; other sections send maxSection unchanged.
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
		intent.putExtra("QUERY_TYPE", "COUNT");
		startActivity(intent);
	}

	public void loadData(String[] args) {
		DialogUtils.showLoading(this, null);
		// The date goes both into the URL's {0} placeholder and into the dateTime parameter.
		String formatUrl = HttpUtils.formatTemplate(
				HttpUtils.concat("https://agent.cardservice.example",
						"/card/statistic/count/list?dateTime={0}"), args);
		Map<String, String> params = new HashMap<String, String>();
		params.put("dateTime", args[0]);
		HttpUtils.postSigned(formatUrl, params,
				new ApiCallback<CardSectionCountInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						// The loading dialog is dismissed on error, on finish and on both success
						// branches, so it closes whatever the outcome.
						DialogUtils.dismissLoading();
						UiUtils.showToast("网络异常");
					}

					@Override
					public void onStart(Request request) {
						DialogUtils.showLoading(SellCardNumberStatisticActivity.this,
								null);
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
							// The adapter keeps these sections, and onItemClick reads them back by
							// position.
							adapter.setCardCountList(cardCountInfo.cardCountList);
							DialogUtils.dismissLoading();
						} else {
							DialogUtils.dismissLoading();
							// A failure reported by the server shows the server's message rather
							// than the network error text.
							UiUtils.showToast(result.getErrorMsg());
						}
					}
				});
	}
}
