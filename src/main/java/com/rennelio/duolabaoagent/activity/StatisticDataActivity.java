/*
 * Collects the inputs for a data summary query: a salesperson and a merchant, each chosen on
 * QueryCommerAndSell, and a start and end date. The dates are filled by two preset tabs or by date
 * pickers. Selections come back through onActivityResult and are kept in salesNum and merchantNum.
 * The query button checks that the dates and both numbers are present, then passes them to
 * QueryPresenter.querySummary. The presenter answers through the DeclareSummaryView callbacks:
 * showSummary opens CardQueryDataActivity and showDeclareList fills in the salesperson.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.DeclareSummaryView;
import com.rennelio.duolabaoagent.bean.DeclareQueryListVO;
import com.rennelio.duolabaoagent.bean.SummaryListVO;
import com.rennelio.duolabaoagent.presenter.QueryPresenter;
import com.rennelio.duolabaoagent.util.UiUtils;

import java.util.Calendar;

/**
 * 刷卡统计Activity 查询Activity
 */
public class StatisticDataActivity extends BaseActivity2
        implements View.OnClickListener, DeclareSummaryView {

    //销售查询
    private RelativeLayout salesQueryLayout;
    //商户查询
    private RelativeLayout merchantQueryLayout;
    //开始时间
    private RelativeLayout startTimeLayout;
    //结束时间
    private RelativeLayout endTimeLayout;
    //昨日tab
    private TextView yesterdayTab;
    //本月tab
    private TextView monthTab;
    //选择的开始时间
    private TextView startTimeText;
    //选择的结束时间
    private TextView endTimeText;
    //查询商户
    private TextView merchantNameText;
    //查询销售
    private TextView salesNameText;
    //查询按钮
    private Button queryButton;
    //返回按钮
    private ImageView backIcon;
    /**
     * nowCalendar and maxDateCalendar are each taken once in onCreate, so "today" and "yesterday"
     * stay fixed at the moment the screen opened. minDateCalendar is moved by the start picker.
     */
    private Calendar nowCalendar;//当前日历对象
    //最大时间
    private Calendar maxDateCalendar;
    //最小时间
    private Calendar minDateCalendar;

    /**
     * Empty means nothing has been chosen yet; queryData refuses to query while either value is
     * empty.
     */
    private String salesNum = "";
    private String merchantNum = "";
    private String selectedName;

    private QueryPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_data);
        // The calendars must exist before initViews, because its simulated tap on the first date
        // tab reads nowCalendar.
        nowCalendar = Calendar.getInstance();
        maxDateCalendar = Calendar.getInstance();
        minDateCalendar = Calendar.getInstance();
        initViews();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_page_back);
        TextView titleLabel = (TextView) findViewById(R.id.tv_title_conten);
        titleLabel.setText("数据汇总查询");
        salesQueryLayout = (RelativeLayout) findViewById(R.id.rl_query_xs);
        merchantQueryLayout = (RelativeLayout) findViewById(R.id.rl_query_sh);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);
        yesterdayTab = (TextView) findViewById(R.id.tv_group_today);
        monthTab = (TextView) findViewById(R.id.tv_group_yestaday);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        merchantNameText = (TextView) findViewById(R.id.tv_sh_name);
        salesNameText = (TextView) findViewById(R.id.tv_xs_name);
        queryButton = (Button) findViewById(R.id.btn_query);

        // This activity is the click listener for every control, and onClick dispatches on the
        // view id.
        setClickListeners(this, backIcon, salesQueryLayout, merchantQueryLayout,
                startTimeLayout, endTimeLayout, yesterdayTab, monthTab, queryButton);
        // The default tab tap below only fills the date fields; it sends no request.
        presenter = new QueryPresenter(this);
        //默认为昨日
        yesterdayTab.performClick();
    }


    /**
     * 查询商户/销售选择结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 123 for request 123, the code openQueryPage uses, is handled, so a
        // cancelled selection leaves the fields unchanged. A QueryCommerAndSellType of 0, or a
        // missing one, sets the salesperson; anything else sets the merchant.
        super.onActivityResult(requestCode, resultCode, data);
        // 商户查询、销售查询回调
        if (requestCode == 123 && resultCode == 123) {
            selectedName = data.getStringExtra("QueryCommerAndSellName");
            //销售查询
            if (data.getIntExtra("QueryCommerAndSellType", 0) == 0) {
                salesNameText.setText(selectedName);
                salesNum = data.getStringExtra("QueryCommerAndSellNum");
            } else {//商户查询
                merchantNameText.setText(selectedName);
                merchantNum = data.getStringExtra("QueryCommerAndSellNum");
                // Picking a merchant while no salesperson is set looks up the merchant's
                // salesperson, which showDeclareList fills in. Picking a salesperson never
                // triggers a lookup.
                if (TextUtils.isEmpty(salesNum) && !TextUtils.isEmpty(merchantNum)) {
                    queryByMerchant();
                }
            }
        }
    }

    public void queryByMerchant() {
        presenter.queryDeclaresSummary(merchantNum);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_query_xs:
                // The type numbers 1 and 2 are sent to the query page; the returned type is read
                // from a separate extra in onActivityResult.
                openQueryPage("销售查询", 1);
                break;
            case R.id.rl_query_sh:
                openQueryPage("商户查询", 2);
                break;
            // The tv_group_today tab fills both fields with getYesterdayDate(). The
            // tv_group_yestaday tab fills from the first of the month to getTodayDate().
            case R.id.tv_group_today:
                startTimeText.setText(getYesterdayDate());
                endTimeText.setText(getYesterdayDate());
                highlightDateTab(yesterdayTab);
                break;
            case R.id.tv_group_yestaday:
                startTimeText.setText(getMonthStartDate());
                endTimeText.setText(getTodayDate());
                highlightDateTab(monthTab);
                break;
            case R.id.rl_start_time:
                showStartDatePicker();
                break;
            case R.id.rl_end_time:
                showEndDatePicker();
                break;
            case R.id.btn_query:
                queryData();
                break;
            case R.id.iv_page_back:
                this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * 查询
     */
    private void queryData() {
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        // Missing dates are checked first, then a missing salesperson or merchant. The query is
        // sent only when all four values are non-empty.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            showError("请输入日期");
        } else if ("".equals(salesNum) || "".equals(merchantNum)) {
            showError("不支持查询全部，请选择后查询！");
        } else {
            //查询
            presenter.querySummary(startTime, endTime, salesNum, merchantNum);
        }
    }

    /**
     * 获取当前时间，格式：2016-09-23
     */
    public String getTodayDate() {
        // Calendar months are zero-based, hence the +1. Month and day are padded before being
        // joined with hyphens.
        int year = maxDateCalendar.get(Calendar.YEAR);
        int month = maxDateCalendar.get(Calendar.MONTH) + 1;
        int day = maxDateCalendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = UiUtils.padZero(month + "");
        String dayStr = UiUtils.padZero(day + "");
        return year + "-" + monthStr +
                "-" + dayStr;
    }

    /**
     * 获取昨天的日期，格式：2016-09-23，-1天
     */
    public String getYesterdayDate() {
        int year = nowCalendar.get(Calendar.YEAR);
        int month = nowCalendar.get(Calendar.MONTH) + 1;
        // Subtracting one from the day of month gives 0 on the first of a month. The "00" check
        // below relies on padZero turning that 0 into "00".
        int day = nowCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        String monthStr = UiUtils.padZero(month + "");
        String dayStr = UiUtils.padZero(day + "");
        if (dayStr.equals("00")) {//特殊点,例如每个月的1号,那么days就是零,需要特殊处理
            // Here the zero-based Calendar.MONTH already equals the previous month in one-based
            // terms. On the 1st of March it is 2, so the result is February with the day count
            // from daysInMonth. In January it is 0, so month 12 of the previous year is used
            // instead.
            int nowMonth = nowCalendar.get(Calendar.MONTH);
            if (nowMonth == 0) {//如果现在是1月
                year = year - 1;
                nowMonth = 12;
            }
            monthStr = UiUtils.padZero(nowMonth + "");
            int nowDays = UiUtils.daysInMonth(year, nowMonth);//这样在计算1号的时候,就可以处理成为上一个月的末尾一天
            dayStr = UiUtils.padZero(nowDays + "");
        }
        return year + "-" + monthStr + "-" + dayStr;
    }


    /**
     * 获取当前月第一天的日期:2016-09-01
     */
    public String getMonthStartDate() {
        // A fresh Calendar is used here, not the ones from onCreate. Setting DAY_OF_MONTH to 1
        // makes days always 1, and the month read afterwards is unchanged.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.set(Calendar.DAY_OF_MONTH, 1);//当前月
        int days = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;

        String dayStr = UiUtils.padZero(days + "");
        String monthStr = UiUtils.padZero(month + "");
        return year + "-" + monthStr +
                "-" + dayStr;
    }

    /**
     * 选择结束时间
     */
    private void showEndDatePicker() {
        // The end picker opens on the creation day from maxDateCalendar. Its range runs from
        // minDateCalendar (the last chosen start date, or the creation moment if none) up to that
        // day.
        DatePickerDialog pickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based and is shifted by one before padding, so a
                        // picker value of 8 is written as month 9.
                        String month = (monthOfYear + 1) + "";
                        String day = dayOfMonth + "";
                        String date = year + "-" + UiUtils.padZero(month) + "-" + UiUtils.padZero(day);
                        endTimeText.setText(date);
                    }
                }, maxDateCalendar.get(Calendar.YEAR), maxDateCalendar.get(Calendar.MONTH), maxDateCalendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = pickerDialog.getDatePicker();
        datePicker.setMinDate(minDateCalendar.getTime().getTime());//最小日期不能早于起始日期
        datePicker.setMaxDate(maxDateCalendar.getTime().getTime());//最大时间不能大于当前日
        pickerDialog.show();
    }

    /**
     * 选择起始时间
     */
    private void showStartDatePicker() {
        DatePickerDialog pickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //设置最小时间
                        minDateCalendar.set(year, monthOfYear, dayOfMonth);
                        // The start date was just stored in minDateCalendar, which sets the end
                        // picker's lower bound the next time it opens. An end date already shown
                        // is not changed.
                        String month = (monthOfYear + 1) + "";
                        String day = dayOfMonth + "";
                        String date = year + "-" + UiUtils.padZero(month) + "-" + UiUtils.padZero(day);
                        startTimeText.setText(date);
                    }
                }, maxDateCalendar.get(Calendar.YEAR), maxDateCalendar.get(Calendar.MONTH), maxDateCalendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = pickerDialog.getDatePicker();
        // The start picker has only an upper bound: the day the screen opened.
        datePicker.setMaxDate(maxDateCalendar.getTime().getTime());//最大时间不能大于当前日
        pickerDialog.show();
    }

    /**
     * 查询 商户/销售
     */
    private void openQueryPage(String title, int type) {
        // Request code 123 must match the check in onActivityResult. The current salesNum is
        // passed along as mSellNum.
        Intent intent = new Intent(this, QueryCommerAndSell.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("mSellNum", salesNum);
        startActivityForResult(intent, 123);
    }

    /**
     * 选项改变以后的样式
     *
     * @param targetTab 选中的tab
     */
    private void highlightDateTab(TextView targetTab) {
        // Any tab other than yesterdayTab is treated as the month tab. The selected tab gets the
        // blue text and the other goes back to black.
        if (targetTab == yesterdayTab) {
            yesterdayTab.setSelected(true);
            yesterdayTab.setTextColor(Color.parseColor("#00a0e6"));
            monthTab.setSelected(false);
            monthTab.setTextColor(Color.parseColor("#000000"));
        } else {
            monthTab.setSelected(true);
            monthTab.setTextColor(Color.parseColor("#00a0e6"));
            yesterdayTab.setSelected(false);
            yesterdayTab.setTextColor(Color.parseColor("#000000"));
        }
    }


    /**
     * 销售查询结果
     *
     * @param declareQueryListVO 申报列表
     */
    @Override
    public void showDeclareList(DeclareQueryListVO declareQueryListVO) {
        //仅支持单个销售查询
        salesNameText.setText(declareQueryListVO.declareQueryListVO.userName);
        // Only the salesperson is set here; no query is sent.
        salesNum = declareQueryListVO.declareQueryListVO.userNum;
    }

    /**
     * 数据汇总的查询结果
     *
     * @param summaryListVO 汇总结果
     */
    @Override
    public void showSummary(SummaryListVO summaryListVO) {
        // Passing the summary as an Intent extra requires SummaryListVO to be Serializable or
        // Parcelable.
        Intent intent = new Intent(this, CardQueryDataActivity.class);
        intent.putExtra("SummaryListVO", summaryListVO);
        startActivity(intent);

    }

}
