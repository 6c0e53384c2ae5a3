/*
 * Shows the shops of one section, whose minSection and maxSection arrive as intent extras, as a
 * paged list sorted by order count or by order amount. Each load goes through loadShopList, which
 * posts the section, sort order, sort key and page, then replaces the list for page 1 or appends
 * to it for later pages. Two header tabs pick the sort key. Tapping the tab already shown calls
 * toggleSortArrow, which flips one ascending/descending state shared by both keys, then reloads
 * page 1. Pull-to-refresh and load-more reuse the shown tab's key and order through shownTabQuery,
 * and tapping a row opens the chart screen with that shop's figures.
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
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.SectionLastShop;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.rennelio.duolabaoagent.widget.RefreshListView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastInformationActivity extends BaseActivity2 {
	/**
	 * 0 means the next toggle goes ascending, 1 descending; each screen starts at 0, as its first
	 * load is descending.
	 */
	private int sortAscending = 0;
	/**
	 * Static, so the last tapped tab index is shared by every instance of this screen; within a
	 * click it decides which branch runs.
	 */
	private static int selectedTab = 1;
	TextView countTitle;
	ImageView countArrow;
	TextView moneyLabel;
	ImageView moneyArrow;
	RefreshListView listView;
	private RelativeLayout moneyTab;
	private RelativeLayout countTab;
	/**
	 * Page last requested for the shown tab. Refresh and tab clicks reset it to 1, load-more
	 * raises it, and a failed later page steps it back.
	 */
	private int pageNo = 1;
	private final String ascLabel = "ASC";
	private final String descLabel = "DESC";
	private final String countKey = "COUNT";
	private final String amountKey = "AMOUNT";
	private final int countTabIndex = 1;
	private final int moneyTabIndex = 2;
	/**
	 * Which sort key refresh and load-more use; only tab clicks set it, and it starts on the count
	 * key as the first load does.
	 */
	private int sortTab = countTabIndex;
	private final String ascValue = ascLabel;
	private final String descValue = descLabel;
	/**
	 * Read by shownTabQuery, while tab clicks read countOrder and amountOrder; toggleSortArrow
	 * sets all four to the same value, so they stay equal.
	 */
	private String countSortOrder = descValue;
	private String amountSortOrder = descValue;
	StoreAdapter adapter;
	/**
	 * Rows the adapter draws; a page-1 reply swaps in the server's list, and later pages append to
	 * it.
	 */
	private List<SectionLastShop.ShopStatisticInfoList> shopList = new ArrayList<SectionLastShop.ShopStatisticInfoList>();
	String searchType;
	String maxSection;
	String minSection;
	/**
	 * Starts descending, as the first load does, until the first toggle.
	 */
	String countOrder = descValue;
	String amountOrder = descValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastmessage);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		minSection = bundle.getString("minSection");
		maxSection = bundle.getString("maxSection");
		searchType = countKey;

		final String sortType = descValue;
		final String currentPage = "1";

		// The first load sorts by count, descending, from page 1, which matches the starting
		// values of sortTab and the order fields.
		loadShopList(new String[]{minSection, maxSection, sortType, searchType, currentPage});//加载商家列表

		//显示截止消费时间
		showCutoffDate();

		//绑定点击事件
		countTab = (RelativeLayout) findViewById(R.id.store_rl_count);
		countTitle = (TextView) findViewById(R.id.textview1);
		countArrow = (ImageView) findViewById(R.id.imageview1);
		bindTabClick(countTab, countTabIndex);

		moneyTab = (RelativeLayout) findViewById(R.id.store_rl_money);
		moneyLabel = (TextView) findViewById(R.id.textview2);
		moneyArrow = (ImageView) findViewById(R.id.imageview2);
		// A disabled arrow marks the tab not shown. bindTabClick tests the other tab's arrow to
		// tell a repeat tap, which flips the order, from a switch of tabs.
		moneyArrow.setEnabled(false);
		bindTabClick(moneyTab, moneyTabIndex);

		listView = (RefreshListView) findViewById(R.id.store_lv_dianpu);
		adapter = new StoreAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(LastInformationActivity.this, LastLineChartActivity.class);

				// The list's positions run one ahead of shopList indices, so position p opens the
				// shop at index p - 1; minSection goes along for the chart request.
				intent.putExtra("money", shopList.get(position - 1).amount);
				intent.putExtra("count", shopList.get(position - 1).count);
				intent.putExtra("shopNum", shopList.get(position - 1).shopNum);
				intent.putExtra("shopname", shopList.get(position - 1).name);
				intent.putExtra("minSection", minSection);
				intent.putExtra("lastOrderDate", shopList.get(position - 1).lastOrderDate);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh waits 300 ms on a worker thread, then on the UI thread reloads the
				// first page in the shown tab's order and resets the header.
				listView.setEnabled(false);

				// Binds to the looper of the thread calling onRefresh, so the posted runnable runs
				// back on that thread and not on the sleeping worker.
				final Handler handler = new Handler();
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							// 更新listview
							handler.post(new Runnable() {
								public void run() {
									pageNo = 1;
									loadShopList(shownTabQuery());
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

				// pageNo is bumped before the request; a failed page steps it back, so the next
				// load-more asks for that page again.
				pageNo++;

				loadShopList(shownTabQuery());
				// The footer is reset as soon as the request is sent, not when the reply arrives.
				listView.resetFooter();
			}
		});

	}

	/** The query for page pageNo of the shown tab in its order, as refresh and load-more send it. */
	private String[] shownTabQuery() {
		return sortTab == countTabIndex ? new String[]{minSection, maxSection, countSortOrder, countKey, pageNo + ""} : new String[]{minSection, maxSection, amountSortOrder, amountKey, pageNo + ""};
	}

	/**
	 * Writes the cutoff date for the section, counting each bound as that many days back from
	 * today plus one more day. With minSection and maxSection both 7, the text shows the date 8
	 * days ago; with 7 and 15 it shows the date 8 days ago, a dash, then the date 16 days ago.
	 */
	private void showCutoffDate() {
		TextView tv_sj = (TextView) findViewById(R.id.tv_sj);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String orderDate = "";
		int daysEnd = 0;
		int daysStart = 0;
		if (maxSection.equals(minSection)) {
			daysEnd = Integer.parseInt(maxSection);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -daysEnd - 1);
			orderDate = dateFormat.format(c.getTime());
			tv_sj.setText("截止消费日期:" + orderDate);
		} else if (maxSection.equals("")) {
			daysStart = Integer.parseInt(minSection);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -daysStart - 1);
			orderDate = dateFormat.format(c.getTime());
			tv_sj.setText("截止消费日期:" + orderDate);
		} else {
			daysStart = Integer.parseInt(minSection);
			daysEnd = Integer.parseInt(maxSection);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -daysStart - 1);
			Date startDate = c.getTime();
			c = Calendar.getInstance();
			c.add(Calendar.DATE, -daysEnd - 1);
			Date endDate = c.getTime();
			tv_sj.setText("截止消费日期:" + dateFormat.format(startDate) + "-"
					+ dateFormat.format(endDate));
		}
	}

	/**
	 * Sends one list request and merges the reply into shopList. params must hold, in this order,
	 * minSection, maxSection, sort order, sort key and page number, matching the numbered slots of
	 * the path and the keys of the posted map. A loading dialog is shown here and dismissed in
	 * both callbacks.
	 */
	private void loadShopList(String[] params) {

		DialogUtils.showLoading(LastInformationActivity.this, null);

		String partialUrl = ("/shop/order/info/list?" +
				"minSection={0}&" +
				"maxSection={1}&" +
				"sortType={2}&" +
				"searchType={3}&" +
				"pageNo={4}");
		String url = HttpUtils.concat("https://api.example", partialUrl);
		url = HttpUtils.formatTemplate(url, params);

		Map<String, String> map = new HashMap<String, String>();
		map.put("minSection", params[0]);
		map.put("maxSection", params[1]);
		map.put("sortType", params[2]);
		map.put("searchType", params[3]);
		map.put("pageNo", params[4]);

		HttpUtils.postSigned(url, map, new ApiCallback<SectionLastShop>() {
			@Override
			public void onError(Request request, Exception e) {
				// The page is read from this request's own map and not from pageNo, so each reply
				// is matched to the page it asked for; a failed first page leaves pageNo alone.
				if (!map.get("pageNo").equals("1")) {
					pageNo--;
				}
				DialogUtils.dismissLoading();
				UiUtils.showToast("网络异常");
			}

			@Override
			public void onSuccess(Object apiResultObj) {
				DialogUtils.dismissLoading();

				ApiResult apiResult = (ApiResult) apiResultObj;
				if (apiResult.isSuccess()) {
					SectionLastShop r = (SectionLastShop) apiResult.getData();
					// Page "1" replaces the whole list; any other page appends. A failed page only
					// steps pageNo back.
					if (map.get("pageNo").equals("1")) {
						shopList.clear();
						shopList = r.shopStatisticInfoList;
						adapter.notifyDataSetChanged();
						DialogUtils.dismissLoading();
					} else {
						List<SectionLastShop.ShopStatisticInfoList> moreList = r.shopStatisticInfoList;
						// An empty page only shows a toast. Nothing is appended, and pageNo keeps
						// its raised value.
						if (moreList.size() == 0) {
							UiUtils.showToast("暂无更多数据");
						}
						shopList.addAll(moreList);
						adapter.notifyDataSetChanged();
					}
				} else if (!map.get("pageNo").equals("1")) {
					pageNo--;
				}
			}
		});
	}

	/**
	 * Flips one shared ascending flag for both tabs and rotates the given arrow; countTabIndex
	 * relabels the count title, anything else the money label.
	 */
	public void toggleSortArrow(ImageView arrow, int tabIndex) {
		// The up rotation turns the arrow from 0 to -180 degrees and the down one from -180 to
		// -360, so two toggles bring it back to where it began. The other tab's next load also
		// uses the new order, while its arrow and label stay as they were.
		RotateAnimation upRotation = createRotation(0, -180);
		RotateAnimation downRotation = createRotation(-180, -360);
		if (sortAscending == 0) {
			arrow.clearAnimation();
			arrow.startAnimation(upRotation);
			if (tabIndex == countTabIndex) {
				countTitle.setText("订单笔数升序");
			} else {
				moneyLabel.setText("订单金额升序");
			}
			sortAscending = 1;
			countOrder = ascValue;
			amountOrder = ascValue;
			countSortOrder = ascValue;
			amountSortOrder = ascValue;
		} else if (sortAscending == 1) {
			arrow.clearAnimation();
			arrow.startAnimation(downRotation);
			if (tabIndex == countTabIndex) {
				countTitle.setText("订单笔数降序");
			} else {
				moneyLabel.setText("订单金额降序");
			}
			countOrder = descValue;
			amountOrder = descValue;
			countSortOrder = descValue;
			amountSortOrder = descValue;
			sortAscending = 0;

		}
	}

	public void finishActivity(View view) {
		finish();
	}

	/**
	 * Wires a header tab. A tap highlights it, whites out the other tab, enables this tab's arrow
	 * and label and disables the other's, then reloads page 1 with this tab's key and order.
	 */
	public void bindTabClick(final RelativeLayout tab, final int tabIndex) {
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab.setBackground(getResources().getDrawable(R.drawable.storein));
				selectedTab = tabIndex;
				// the list restarts at the first page, so paging starts over too
				pageNo = 1;
				if (selectedTab == countTabIndex) {
					sortTab = countTabIndex;

					moneyTab.setBackgroundColor(Color.WHITE);
					countArrow.setEnabled(true);
					countTitle.setEnabled(true);
					// The money arrow is disabled only while the count tab is the shown one. A
					// repeat tap on the count tab therefore flips the order first, while a switch
					// from the money tab keeps the current order.
					if (moneyArrow.isEnabled() == false) {
						toggleSortArrow(countArrow, countTabIndex);
					}
					// Passes countOrder, which toggleSortArrow has just updated on a repeat tap,
					// so the reload uses the new order.
					loadShopList(new String[]{minSection, maxSection, countOrder, countKey, 1 + ""});
					moneyArrow.setEnabled(false);
					moneyLabel.setEnabled(false);

				} else if (selectedTab == moneyTabIndex) {
					sortTab = moneyTabIndex;
					countTab.setBackgroundColor(Color.WHITE);
					moneyArrow.setEnabled(true);
					moneyLabel.setEnabled(true);
					if (countArrow.isEnabled() == false) {
						toggleSortArrow(moneyArrow, moneyTabIndex);
					}
					loadShopList(new String[]{minSection, maxSection, amountOrder, amountKey, 1 + ""});
					countArrow.setEnabled(false);
					countTitle.setEnabled(false);
				}
			}
		});
	}


	/**
	 * Pivots on the view's centre, lasts 300 ms and keeps its end angle afterwards, so the arrow
	 * stays turned until the next toggle.
	 */
	private RotateAnimation createRotation(float startAngle, float endAngle) {
		RotateAnimation rotate = new RotateAnimation(startAngle, endAngle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setFillAfter(true);
		rotate.setDuration(300);
		return rotate;
	}


	/**
	 * Draws one row per shopList entry and reuses inflated rows through a ViewHolder kept in the
	 * row's tag. It reads the list straight from the activity, so notifyDataSetChanged after each
	 * load is what refreshes it.
	 */
	private class StoreAdapter extends BaseAdapter {

		private Context context;

		public StoreAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return shopList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = View.inflate(LastInformationActivity.this, R.layout.store_list_item, null);

				holder = new ViewHolder();

				holder.phoneButton = (ImageView) convertView
						.findViewById(R.id.store_im_phone);
				holder.countView = (TextView) convertView
						.findViewById(R.id.tv_store_item_cou);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_store_item_dizhi);
				holder.amountView = (TextView) convertView
						.findViewById(R.id.tv_store_item_mon);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_store_item_site);
				holder.customerNameView = (TextView) convertView
						.findViewById(R.id.tv_store_item_xiangxi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set again on each call, since a reused row still holds the previous
			// shop's text; the phone listener is rebound for the same reason.
			SectionLastShop.ShopStatisticInfoList info = shopList.get(position);

			holder.customerNameView.setText("(" + info.customerName + ")");
			holder.countView.setText(info.count);
			holder.nameView.setText(info.name);
			holder.amountView.setText(info.amount + "元");
			holder.addressView.setText("地址:" + info.address);

			bindPhoneClick(holder, info);

			return convertView;
		}

		private void bindPhoneClick(ViewHolder holder, final SectionLastShop.ShopStatisticInfoList info) {
			holder.phoneButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final List<SectionLastShop.ShopStatisticInfoList.Phone> phones = info.phone;

							// Expects at least two phone entries: index 0 fills the first popup
							// line and index 1 the second.
							final SectionLastShop.ShopStatisticInfoList.Phone assistant = phones.get(0);
							final SectionLastShop.ShopStatisticInfoList.Phone owner = phones.get(1);

							final View popView = View.inflate(LastInformationActivity.this, R.layout.take_photo_pop, null);

							TextView tvTakePhone = (TextView) popView.findViewById(R.id.btn_take_phone);
							TextView tvPickPhoto = (TextView) popView.findViewById(R.id.btn_pick_phone);

							// An empty number shows a placeholder in place of digits, and tapping
							// that line then shows a toast instead of calling.
							tvTakePhone.setText(assistant.introduce + ":" + (TextUtils.isEmpty(assistant.num) ? "暂无数据" : assistant.num));
							tvPickPhoto.setText(owner.introduce + ":" + (TextUtils.isEmpty(owner.num) ? "暂无数据" : owner.num));

							Button btnCancel = (Button) popView.findViewById(R.id.btn_cancel);
							final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							window.setBackgroundDrawable(new ColorDrawable(0xB0939393));
							window.setFocusable(true);
							window.setOutsideTouchable(true);

							window.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
							// 取消弹框
							btnCancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									window.dismiss();
								}
							});
							tvPickPhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// ACTION_CALL places the call at once instead of opening the
									// dialer, which Android allows only with the CALL_PHONE
									// permission; the popup closes whether or not a call is made.
									intent.setAction(Intent.ACTION_CALL);
									if (!TextUtils.isEmpty(owner.num)) {
										intent.setData(Uri.parse("tel:" + owner.num));
										startActivity(intent);
									} else {
										UiUtils.showToast("暂无数据");
									}
									window.dismiss();
								}
							});
							tvTakePhone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									if (!TextUtils.isEmpty(assistant.num)) {
										intent.setData(Uri.parse("tel:" + assistant.num));
										startActivity(intent);
									} else {
										UiUtils.showToast("暂无数据");
									}
									window.dismiss();
								}
							});
						}
					});
		}

		class ViewHolder {

			ImageView phoneButton;

			TextView countView;

			TextView addressView;

			TextView nameView;

			TextView customerNameView;

			TextView amountView;
		}
	}
}
