/*
 * Shows a paged list of shop statistics for the section bounds passed in and for the date that
 * StoreStatisticDueActivity saves in preferences. The list has two sortable tabs, pull-to-refresh,
 * load-more and a call popup on each row. onCreate reads the extras, sends the first page-one
 * query, then wires the tabs and the list. loadStatistics replaces statisticList and resets
 * pageNo, while loadMoreStatistics appends the pages that onLoadMore numbers. The tab click
 * handler and toggleSortArrow share the enabled state of the two arrow views and one sort toggle,
 * and these decide whether a tap switches tabs or flips the order.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.ShopListInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.RefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户信息统计Activity
 */
public class StoreInformationActivity extends BaseActivity2 {
	/**
	 * Page number for load-more only; the load-more handler increments it before building each
	 * request, a failed page steps it back, and a page-one reload that arrives resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * The two values of sortToggleState; any other value would make toggleSortArrow do nothing.
	 */
	private final int defaultSortState = 0;
	private final int ascSortState = 1;
	/**
	 * Two-state toggle used by toggleSortArrow: defaultSortState means the next toggle switches to
	 * ascending, ascSortState means it switches to descending. It is shared by both tabs.
	 */
	private int sortToggleState = defaultSortState;
	/**
	 * Direction strings for the sortStyle slot (index 3) of every query; they hold the same text
	 * as defaultAscOrder and defaultDescOrder.
	 */
	private final String ascString = "ASC";
	private final String descString = "DESC";
	/**
	 * Strings for the sortType slot (index 4): COUNT for the count tab, AMOUNT for the amount tab.
	 */
	private final String countSortType = "COUNT";
	private final String amountSortType = "AMOUNT";
	/**
	 * selectedTab holds one of these ids and is read only by onLoadMore, to choose which tab's
	 * order and sort type to send; it starts on the count tab.
	 */
	private final int countTabId = 1;
	private final int amountTabId = 2;
	private int selectedTab = countTabId;
	private final String defaultAscOrder = "ASC";
	private final String defaultDescOrder = "DESC";
	/**
	 * Orders that onLoadMore uses for pages after the first. toggleSortArrow writes them together
	 * with countSortOrder and amountSortOrder, so all four hold the same value after any toggle.
	 */
	private String countPageOrder = defaultDescOrder;
	private String amountPageOrder = defaultDescOrder;
	/**
	 * Sent as searchType (index 6) in every query; it is set once from the iscount extra and the
	 * tabs never change it.
	 */
	String sortField;
	String minSection;
	String maxSection;
	String dateTime;
	/**
	 * The last page-one parameters sent by onCreate or by a tab tap; pull-to-refresh resends
	 * exactly this array.
	 */
	String[] queryParams;
	RefreshListView listView;
	ShopStatisticAdapter adapter;

	/**
	 * The adapter reads this field on each call, so loadStatistics can swap in a new list object
	 * and notifyDataSetChanged still shows it.
	 */
	private List<ShopListInfo.ShopStatisticInfoList> statisticList = new ArrayList<>();
	/**
	 * bindTabClick stores the tapped tab's id in selectedSection and compares it with these; they
	 * equal countTabId and amountTabId, so it moves in step with selectedTab.
	 */
	private final int countSectionId = 1;
	private final int amountSectionId = 2;
	private int selectedSection = countSectionId;
	private RelativeLayout countLayout;
	private RelativeLayout amountLayout;
	/**
	 * Orders used when a tab is tapped; both start descending.
	 */
	String countSortOrder = defaultDescOrder;
	String amountSortOrder = defaultDescOrder;
	TextView countLabelView;
	TextView amountLabelView;
	ImageView countArrowView;
	ImageView amountArrowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storeinfo);
		Bundle extras = getIntent().getExtras();
		minSection = extras.getString("minsection");
		maxSection = extras.getString("maxsection");
		// iscount decides only sortField, which travels as searchType; it does not choose the tab
		// shown first.
		boolean isCount = extras.getBoolean("iscount");
		if (isCount) {
			sortField = countSortType;
		} else {
			sortField = amountSortType;
		}
		//购物卡统计列表界面保存的日期参数
		dateTime = PrefsUtils.getString(this, "DLB20160308", "");
		// Slots follow the URL template: date, min, max, sortStyle, sortType, pageNo, searchType.
		// The opening query asks for page 1 sorted by COUNT in descending order, whatever iscount
		// was.
		queryParams = new String[]{dateTime, minSection, maxSection, defaultDescOrder, countSortType, "1", sortField};
		// The request is sent before the adapter exists. This relies on the response arriving
		// after onCreate assigns adapter below.
		loadStatistics(queryParams);
		countLayout = (RelativeLayout) findViewById(R.id.store_rl_count);
		countLabelView = (TextView) findViewById(R.id.textview1);
		countArrowView = (ImageView) findViewById(R.id.imageview1);
		bindTabClick(countLayout, countTabId);
		amountLayout = (RelativeLayout) findViewById(R.id.store_rl_money);
		amountLabelView = (TextView) findViewById(R.id.textview2);
		amountArrowView = (ImageView) findViewById(R.id.imageview2);
		// Disabling only the amount arrow marks the count tab as active. bindTabClick flips the
		// order when the tapped tab's partner arrow is disabled.
		amountArrowView.setEnabled(false);
		bindTabClick(amountLayout, amountTabId);
		setDateText(dateTime);
		listView = (RefreshListView) findViewById(R.id.store_lv_dianpu);
		adapter = new ShopStatisticAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StoreInformationActivity.this, LineChartActivity.class);
				// Row positions run one ahead of statisticList indexes, so the row tapped at
				// position 3 reads element 2.
				intent.putExtra("money", statisticList.get(position - 1).amount);
				intent.putExtra("count", statisticList.get(position - 1).count);
				intent.putExtra("shopNum", statisticList.get(position - 1).shopNum);
				intent.putExtra("shopname", statisticList.get(position - 1).name);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list stays disabled from the pull until the delayed reload is queued, 300 ms
				// later.
				listView.setEnabled(false);
				// The Handler binds to the looper of the thread running onRefresh. The posted
				// block therefore calls loadStatistics and touches the views there, not on the
				// worker thread.
				final Handler handler = new Handler();
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Reuses the last page-one parameters, which a tab tap
									// replaces, so a refresh keeps the tab and order shown.
									loadStatistics(queryParams);
									// 刷新完后需要重置下头布局了
									listView.resetHeader();
									listView.setEnabled(true);
								}
							});
						} catch (InterruptedException e) {
						}
					}
				}.start();

			}

			@Override
			public void onLoadMore() {
				// pageNo is incremented before the request; a failed response or an onError steps
				// it back, so the next load-more asks for the same page again.
				pageNo++;
				String[] params;
				if (selectedTab == countTabId) {
					params = new String[]{dateTime, minSection, maxSection, countPageOrder, countSortType, pageNo + "", sortField};
				} else {
					params = new String[]{dateTime, minSection, maxSection, amountPageOrder, amountSortType, pageNo + "", sortField};
				}
				loadMoreStatistics(params);
				// The footer is reset as soon as the request is queued, not when its response
				// arrives.
				listView.resetFooter();
			}
		});
	}

	private void setDateText(String dateTime) {
		((TextView) findViewById(R.id.tv_sj)).setText(dateTime);
	}

	/**
	 * Adapter over the activity's statisticList field. It holds no rows of its own, so it must be
	 * notified whenever that field changes or is replaced.
	 */
	private class ShopStatisticAdapter extends BaseAdapter {
		private Context context;

		public ShopStatisticAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return statisticList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopViewHolder holder;
			// Rows are recycled. A new row is inflated and its child views are cached in a
			// ShopViewHolder; otherwise the cached holder is reused and only the texts and the
			// listener are bound again.
			if (convertView == null) {
				convertView = View.inflate(StoreInformationActivity.this, R.layout.store_list_item, null);
				holder = new ShopViewHolder();
				holder.phoneButton = (ImageView) convertView.findViewById(R.id.store_im_phone);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_store_item_cou);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_store_item_dizhi);
				holder.moneyView = (TextView) convertView.findViewById(R.id.tv_store_item_mon);
				holder.siteView = (TextView) convertView.findViewById(R.id.tv_store_item_site);
				holder.customerNameView = (TextView) convertView.findViewById(R.id.tv_store_item_xiangxi);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			ShopListInfo.ShopStatisticInfoList statistic = statisticList.get(position);
			holder.customerNameView.setText("(" + statistic.customerName + ")");
			holder.countView.setText(statistic.count);
			holder.addressView.setText(statistic.name);
			// The amount is shown with a yuan suffix, so an amount of 1200.50 is shown as
			// "1200.50元".
			holder.moneyView.setText(statistic.amount + "元");
			holder.siteView.setText("地址:" + statistic.address);
			// The listener is bound again on every getView, because a recycled row must call the
			// phones of the statistic it now shows.
			bindPhoneButton(holder, statistic);
			return convertView;
		}

		private void bindPhoneButton(ShopViewHolder holder, final ShopListInfo.ShopStatisticInfoList statistic) {
			holder.phoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup uses the first two entries of the row's phone list: the first is
					// bound to btn_take_phone, the second to btn_pick_phone.
					List<ShopListInfo.ShopStatisticInfoList.Phone> phones = statistic.phone;
					final ShopListInfo.ShopStatisticInfoList.Phone phone1 = phones.get(0);
					final ShopListInfo.ShopStatisticInfoList.Phone phone2 = phones.get(1);
					View menuView = View.inflate(StoreInformationActivity.this, R.layout.take_photo_pop, null);
					TextView takePhoneTextView = (TextView) menuView.findViewById(R.id.btn_take_phone);
					TextView pickPhoneTextView = (TextView) menuView.findViewById(R.id.btn_pick_phone);
					// An empty or null number shows the no-data text after the introduce label and
					// the colon.
					takePhoneTextView.setText(phone1.introduce + ":" + (TextUtils.isEmpty(phone1.num) ? "暂无数据" : phone1.num));
					pickPhoneTextView.setText(phone2.introduce + ":" + (TextUtils.isEmpty(phone2.num) ? "暂无数据" : phone2.num));
					Button cancelBtn = (Button) menuView.findViewById(R.id.btn_cancel);
					final PopupWindow menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// The background drawable, together with focusable and outside-touchable, lets
					// a tap outside the popup or the back key close it.
					menuWindow.setBackgroundDrawable(new ColorDrawable(0xB0939393));
					menuWindow.setFocusable(true);
					menuWindow.setOutsideTouchable(true);
					menuWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menuWindow.dismiss();
						}
					});
					pickPhoneTextView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// ACTION_CALL dials at once instead of opening the dialer. With no
							// number, a toast is shown and no intent is started; the popup closes
							// either way.
							intent.setAction(Intent.ACTION_CALL);
							if (!TextUtils.isEmpty(phone2.num)) {
								Uri data = Uri.parse("tel:" + phone2.num);
								intent.setData(data);
								startActivity(intent);
							} else {
								UiUtils.showToast("暂无数据");
							}
							menuWindow.dismiss();
						}
					});
					takePhoneTextView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							if (!TextUtils.isEmpty(phone1.num)) {
								Uri data = Uri.parse("tel:" + phone1.num);
								intent.setData(data);
								startActivity(intent);
							} else {
								UiUtils.showToast("暂无数据");
							}
							menuWindow.dismiss();
						}
					});
				}
			});
		}

		/**
		 * Caches one row's child views, so getView skips findViewById on recycled rows.
		 */
		class ShopViewHolder {
			TextView countView;
			TextView customerNameView;
			TextView moneyView;
			TextView siteView;
			TextView addressView;
			ImageView phoneButton;
		}
	}

	/**
	 * Replaces the list with page 1 of the query and restarts load-more from there. params must
	 * have seven slots in the template's order.
	 */
	public void loadStatistics(String[] params) {
		// Each call shows the loading dialog, and each callback path below dismisses it.
		DialogUtils.showLoading(this, null);
		// The same seven values go into the URL template and into the signed parameter map, keyed
		// by the names the template uses.
		String templateUrl = HttpUtils.concat("https://api.service.example",
				"/order/statistic/shop/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNo={5}&searchType={6}");
		String url = HttpUtils.formatTemplate(templateUrl, params);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("dateTime", params[0]);
		paramsMap.put("minSection", params[1]);
		paramsMap.put("maxSection", params[2]);
		paramsMap.put("sortStyle", params[3]);
		paramsMap.put("sortType", params[4]);
		paramsMap.put("pageNo", params[5]);
		paramsMap.put("searchType", params[6]);
		HttpUtils.postSigned(url, paramsMap, new ApiCallback<ShopListInfo>() {
			@Override
			public void onError(Request request, Exception exception) {
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onSuccess(Object o) {
				ApiResult apiResult = (ApiResult) o;
				if (apiResult.isSuccess()) {
					ShopListInfo info = (ShopListInfo) apiResult.getData();
					// The old list is cleared and then replaced by the response's list, which
					// later load-more pages append to. pageNo returns to 1 only here, on a
					// successful page-one response; an error leaves both the list and pageNo as
					// they were.
					statisticList.clear();
					statisticList = info.shopStatisticInfoList;
					pageNo = 1;
					adapter.notifyDataSetChanged();
					DialogUtils.dismissLoading();
				} else {
					DialogUtils.dismissLoading();
					UiUtils.showToast(apiResult.getErrorMsg());
				}
			}
		});
	}

	/**
	 * Appends the next page to the current list. A failed page steps pageNo back, so the next
	 * load-more asks for it again.
	 */
	public void loadMoreStatistics(String[] params) {
		DialogUtils.showLoading(this, null);
		String templateUrl = HttpUtils.concat("https://api.service.example",
				"/order/statistic/shop/list?dateTime={0}&minSection={1}&maxSection={2}&sortStyle={3}&sortType={4}&pageNo={5}&searchType={6}");
		String url = HttpUtils.formatTemplate(templateUrl, params);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("dateTime", params[0]);
		paramsMap.put("minSection", params[1]);
		paramsMap.put("maxSection", params[2]);
		paramsMap.put("sortStyle", params[3]);
		paramsMap.put("sortType", params[4]);
		paramsMap.put("pageNo", params[5]);
		paramsMap.put("searchType", params[6]);
		HttpUtils.postSigned(url, paramsMap, new ApiCallback<ShopListInfo>() {
			@Override
			public void onError(Request request, Exception exception) {
				pageNo--;
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onSuccess(Object o) {
				ApiResult apiResult = (ApiResult) o;
				if (apiResult.isSuccess()) {
					ShopListInfo info = (ShopListInfo) apiResult.getData();
					// The response's rows are added after the current ones; pageNo already names
					// this page, so it is kept.
					statisticList.addAll(info.shopStatisticInfoList);
					adapter.notifyDataSetChanged();
					DialogUtils.dismissLoading();
				} else {
					pageNo--;
					DialogUtils.dismissLoading();
					UiUtils.showToast(apiResult.getErrorMsg());
				}
			}
		});
	}

	/**
	 * Flips the shared sort direction. From the default state it turns the arrow from 0 to -180
	 * degrees, labels the given tab ascending and sets all four order fields to ASC. From the
	 * ascending state it turns -180 to -360 and sets them to DESC. Only the label of the tab
	 * passed in changes; the other tab keeps its last text.
	 */
	public void toggleSortArrow(ImageView arrowView, int tabIndex) {
		RotateAnimation openRotation = createRotation(0, -180);
		RotateAnimation closeRotation = createRotation(-180, -360);
		if (sortToggleState == defaultSortState) {
			arrowView.clearAnimation();
			arrowView.startAnimation(openRotation);
			if (tabIndex == countTabId)
				countLabelView.setText("订单笔数升序");
			else
				amountLabelView.setText("订单金额升序");
			sortToggleState = ascSortState;
			countSortOrder = ascString;
			amountSortOrder = ascString;
			countPageOrder = ascString;
			amountPageOrder = ascString;
		} else if (sortToggleState == ascSortState) {
			arrowView.clearAnimation();
			arrowView.startAnimation(closeRotation);
			if (tabIndex == countTabId)
				countLabelView.setText("订单笔数降序");
			else
				amountLabelView.setText("订单金额降序");
			countSortOrder = descString;
			amountSortOrder = descString;
			countPageOrder = descString;
			amountPageOrder = descString;
			sortToggleState = defaultSortState;
		}
	}

	/**
	 * Its public void (View) signature is the form that an android:onClick attribute needs.
	 */
	public void finishActivity(View view) {
		finish();
	}

	/**
	 * Handles a tap on either tab. A tap on the active tab, whose partner arrow is disabled, flips
	 * the order first; a tap on the other tab keeps the order. Trace: at start the amount arrow is
	 * disabled, so tapping count toggles DESC to ASC and reloads. Tapping amount then keeps ASC,
	 * reloads and disables the count arrow, so a second tap on amount toggles back to DESC.
	 */
	public void bindTabClick(final RelativeLayout layout, final int tabId) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped tab gets the storein background, and the branch below sets the other
				// tab to white.
				layout.setBackground(getResources().getDrawable(R.drawable.storein));
				selectedSection = tabId;
				if (selectedSection == countSectionId) {
					selectedTab = countTabId;
					amountLayout.setBackgroundColor(Color.WHITE);
					countArrowView.setEnabled(true);
					countLabelView.setEnabled(true);
					if (!amountArrowView.isEnabled()) {
						toggleSortArrow(countArrowView, countTabId);
					}
					// Switching tabs always restarts at page 1; loadStatistics resets pageNo when it
					// arrives, and a refresh repeats this request.
					String[] params = new String[]{dateTime, minSection, maxSection, countSortOrder, countSortType, "1", sortField};
					queryParams = params;
					loadStatistics(params);
					// The other tab is disabled after the request is queued. The next tap on this
					// tab reads that state in the isEnabled checks above.
					amountArrowView.setEnabled(false);
					amountLabelView.setEnabled(false);
				} else if (selectedSection == amountSectionId) {
					selectedTab = amountTabId;
					countLayout.setBackgroundColor(Color.WHITE);
					amountArrowView.setEnabled(true);
					amountLabelView.setEnabled(true);
					if (!countArrowView.isEnabled()) {
						toggleSortArrow(amountArrowView, amountTabId);
					}
					// Mirrors the count branch, with amountSortOrder and AMOUNT as the sort type.
					String[] params = new String[]{dateTime, minSection, maxSection, amountSortOrder, amountSortType, "1", sortField};
					queryParams = params;
					loadStatistics(params);
					countArrowView.setEnabled(false);
					countLabelView.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Rotates about the view's center for 300 ms. fillAfter keeps the arrow at its end angle, so
	 * after -180 it stays reversed until the next toggle.
	 */
	private RotateAnimation createRotation(float start, float end) {
		RotateAnimation rotation = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setFillAfter(true);
		rotation.setDuration(300);
		return rotation;
	}
}
