/*
 * Shows and edits per-shop service periods in a RecyclerView, using one view type for every row,
 * taken from the constructor: 1 gives read-only ShowStoreViewHolder rows, and any other value
 * gives editable ConfigureStoreViewHolder rows. Editable rows are bound by bindRenewalItem in
 * modes NORMAL, RENEWALFEE_CHECK and RENEWALFEE_REJECT, and by bindConfigureItem in any other
 * mode. Both write status, openTime, expireTime and timeLength straight back into the shared Shops
 * objects as the user flips the switch, picks a date or types a length. getShopVOs then turns the
 * opened shops into ShopVO records. Dates move as year-month-day strings built by getTodayDate,
 * addDaysToDate and the date picker.
 */
package com.rennelio.duolabaoagent.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.viewholder.ConfigureStoreViewHolder;
import com.rennelio.duolabaoagent.viewholder.ShowStoreViewHolder;
import com.rennelio.duolabaoagent.bean.ShopVO;
import com.rennelio.duolabaoagent.bean.ShopsInfo;
import com.rennelio.duolabaoagent.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<ShopsInfo.Shops> shops;
    /**
     * Chooses the binding path for editable rows and the type of each ShopVO; it is also handed to
     * every view holder.
     */
    String mode;
    /**
     * Returned as the view type for every position, so the rows of one adapter are never mixed.
     */
    int type;
    /**
     * today is captured once at construction, so getTodayDate reports the date the adapter was built,
     * not the current date at the moment of the call.
     */
    Calendar today;
    /**
     * Also fixed at construction; it only supplies the date the picker opens on.
     */
    Calendar delegateTime;
    Calendar selectTime;

    public ShopRecyclerAdapter(Context context, List<ShopsInfo.Shops> shops, int type,String mode) {
        this.context = context;
        this.shops = shops;
        this.type = type;
        this.mode = mode;
        today = Calendar.getInstance();
        delegateTime = Calendar.getInstance();
        selectTime = Calendar.getInstance();
    }

    public List<ShopsInfo.Shops> getShops() {
        return shops;
    }

    /**
     * Builds a new list from the current shops on each call, so it includes every edit written
     * back during binding.
     */
    public List<ShopVO> getShopVOs() {
        return convertToShopVOs(shops);
    }

    /**
     * Only shops whose status is "opened" are kept, and a null list gives an empty result. The
     * type is RENEWAL_FEE only in mode NORMAL; every other mode, RENEWALFEE_CHECK and
     * RENEWALFEE_REJECT included, gives CARD_OPEN. For example, mode NORMAL with one opened shop
     * and one notOpened shop yields a single ShopVO of type RENEWAL_FEE.
     */
    public List<ShopVO> convertToShopVOs(List<ShopsInfo.Shops> shops) {

        List<ShopVO> list = new ArrayList<>();
        if (shops != null) {
            for (ShopsInfo.Shops shop : shops) {
                if ("opened".equals(shop.status)) {
                    ShopVO vo = new ShopVO();
                    vo.shopNum = shop.shopNum;
                    vo.shopName = shop.shopName;
                    vo.expireTime = shop.expireTime;
                    vo.openTime = shop.openTime;
                    vo.timeLength = shop.timeLength;

                    if ("NORMAL".equals(mode)) {
                        vo.type = "RENEWAL_FEE";
                    } else
                        vo.type = "CARD_OPEN";

                    list.add(vo);
                }
            }
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, which always returns the constructor's type.
        if (viewType == 1) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_store, parent, false);
            holder = new ShowStoreViewHolder(convertView, mode);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_configure_store, parent, false);
            holder = new ConfigureStoreViewHolder(convertView, mode);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShowStoreViewHolder) {
            // The size check guards the empty list, but get(position) still relies on position
            // being below shops.size().
            if (shops.size() > 0) {
                final ShopsInfo.Shops shop = shops.get(position);
                ShowStoreViewHolder h = (ShowStoreViewHolder) holder;

                h.shopNameText.setText(shop.shopName);
                if ("opened".equals(shop.status)) {
                    h.openedLayout.setVisibility(View.VISIBLE);
                    h.notOpenedText.setVisibility(View.GONE);
                    h.openTimeText.setText(shop.openTime);
                    h.expireTimeText.setText(shop.expireTime);
                    h.timeLengthText.setText(shop.timeLength);
                } else {
                    h.openedLayout.setVisibility(View.GONE);
                    h.notOpenedText.setVisibility(View.VISIBLE);
                }


            }
        } else if (holder instanceof ConfigureStoreViewHolder) {
            if (shops.size() > 0) {
                final ShopsInfo.Shops shop = shops.get(position);
                final ConfigureStoreViewHolder h = (ConfigureStoreViewHolder) holder;
                // The length watcher of the holder's previous bind, kept in the input's tag, goes
                // first, so this bind's setText and later typing reach this shop alone.
                h.timeLengthInput.removeTextChangedListener((TextWatcher) h.timeLengthInput.getTag());
                // The constants come first, so a null mode takes the bindConfigureItem path.
                if ("NORMAL".equals(mode)||"RENEWALFEE_CHECK".equals(mode)||"RENEWALFEE_REJECT".equals(mode)) {
                    bindRenewalItem(h, shop);

                } else {
                    bindConfigureItem(h, shop);
                }


            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not called for it.
        return shops == null ? 0 : shops.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    /**
     * Stores the given reference in place of the old list; null is accepted and shows no rows.
     */
    public void setShops(List<ShopsInfo.Shops> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    /**
     * Renewal rows start the new period where the current one ends: a non-empty expireTime becomes
     * the shown start date, and otherwise the start date is the construction date. That start is
     * then stored as openTime, from which the length watcher counts.
     */
    public void bindRenewalItem(final ConfigureStoreViewHolder h, final ShopsInfo.Shops shop) {
        if ("opened".equals(shop.status)) {
            h.openedLayout.setVisibility(View.VISIBLE);
            h.notOpenedLayout.setVisibility(View.GONE);
            h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_open));
        } else {
            h.openedLayout.setVisibility(View.GONE);
            h.notOpenedLayout.setVisibility(View.VISIBLE);
            h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_close));
        }
        // Each tap checks both layouts in turn. Starting from opened, the first check hides the
        // opened layout; the second then finds the not-opened layout gone, shows it and sets
        // status "notOpened". Starting from not opened, the reverse happens, so every tap swaps
        // the two layouts, the icon and the status.
        h.openSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (h.openedLayout.getVisibility() == View.GONE) {
                    shop.status = "opened";
                    h.openedLayout.setVisibility(View.VISIBLE);
                    h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_open));
                } else {
                    h.openedLayout.setVisibility(View.GONE);
                }
                if (h.notOpenedLayout.getVisibility() == View.GONE) {
                    shop.status = "notOpened";
                    h.notOpenedLayout.setVisibility(View.VISIBLE);
                    h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_close));
                } else {
                    h.notOpenedLayout.setVisibility(View.GONE);
                }
            }
        });
        h.shopNameText.setText(shop.shopName == null ? "" : shop.shopName);

        // A null expireTime and an empty one both fall back to the construction date.
        if (shop.expireTime == null) {
            h.openTimeText.setText(getTodayDate());
        } else if ("".equals(shop.expireTime)) {
            h.openTimeText.setText(getTodayDate());
        } else {
            h.openTimeText.setText(shop.expireTime);
        }
        h.expireTimeText.setText(shop.expireTime);
        // openTime and timeLength are written back into the shop during bind, so each bind
        // overwrites them with what the row views show: the length input shows the shop's own.
        shop.openTime = h.openTimeText.getText().toString();
        h.openTimeText.setEnabled(true);
        // This runs while no watcher is attached, because onBindViewHolder removed the old one and
        // the new one is added below, so showing the stored length does not recompute the expiry.
        h.timeLengthInput.setText(shop.timeLength);
        shop.timeLength=h.timeLengthInput.getText().toString();
        if (shop.timeLength == null) {
            shop.timeLength="";
        }
        // Each bind adds its own watcher, kept in the tag so that the next bind removes it.
        TextWatcher lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text counts as 0 days, making the expiry equal to openTime; text that is
                // not a plain integer makes Integer.valueOf throw NumberFormatException.
                int length = Integer.valueOf(s != null && !"".equals(s.toString()) ? s.toString() : "0");
                // Counts from shop.openTime, which for renewal rows is the former expiry; typing
                // 30 gives the date 30 days after it. timeLength is stored as the parsed number,
                // so "007" is saved as "7".
                h.expireTimeText.setText(addDaysToDate(shop.openTime, length));
                shop.expireTime = addDaysToDate(shop.openTime, length);
                shop.timeLength = ""+length;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        h.timeLengthInput.setTag(lengthWatcher);
        h.timeLengthInput.addTextChangedListener(lengthWatcher);

    }

    /**
     * Parses openTime as yyyy-MM-dd and adds days with Calendar, which carries into later months
     * and years. Adding 5 days to day 28 of a 31-day month gives day 2 of the next month, and
     * crossing the end of December moves to January of the next year.
     */
    public String addDaysToDate(String openTime, int days) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(openTime);
        } catch (Exception e) {
        }
        calendar.setTime(d);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months run 0-11, so 1 is added to get the month as written.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        String m = UiUtils.padZero("" + month);
        String d1 = UiUtils.padZero("" + day);
        // a day of "00" falls back to the last day of the previous month
        if (d1.equals("00")) {
            month = calendar.get(Calendar.MONTH);
            if (month == 0) {
                month = 12;
                year--;
            }
            m = UiUtils.padZero("" + month);
            day = UiUtils.daysInMonth(year, month);
            d1 = UiUtils.padZero("" + day);
        }

        return year + "-" + m + "-" + d1;
    }

    /**
     * Binds a configuration row; the start date defaults to today, and the expiry counts from
     * openTime.
     */
    public void bindConfigureItem(final ConfigureStoreViewHolder h, final ShopsInfo.Shops shop) {
        //门店开通状态
        updateOpenStatus(h, shop);

        //门店名称
        h.shopNameText.setText(shop.shopName == null ? "" : shop.shopName);

        // The same swap as in bindRenewalItem: each tap exchanges the visible layout, the switch
        // icon and the status.
        h.openSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (h.openedLayout.getVisibility() == View.GONE) {
                    shop.status = "opened";
                    h.openedLayout.setVisibility(View.VISIBLE);
                    h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_open));
                } else {
                    h.openedLayout.setVisibility(View.GONE);

                }
                if (h.notOpenedLayout.getVisibility() == View.GONE) {
                    shop.status = "notOpened";
                    h.notOpenedLayout.setVisibility(View.VISIBLE);
                    h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_close));
                } else {
                    h.notOpenedLayout.setVisibility(View.GONE);

                }
            }
        });

        //开始使用日期
        if (shop.openTime != null) {
            // A stored openTime, even an empty one, is shown as it is; only a null one is replaced
            // by the construction date and written back into the shop.
            h.openTimeText.setText(shop.openTime);
        } else {
            h.openTimeText.setText(getTodayDate());
            shop.openTime = getTodayDate();
        }


        // Picking a date here changes openTime and recomputes the expiry from the length already
        // typed.
        h.openTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(h, shop);
            }
        });

        // updateOpenStatus wrote timeLength into the input before this watcher was attached, so
        // binding alone never recomputes the expiry; only typing does, counting from the current
        // openTime.
        TextWatcher lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = Integer.valueOf(s != null && !"".equals(s.toString()) ? s.toString() : "0");
                h.expireTimeText.setText(addDaysToDate(shop.openTime, length));
                shop.expireTime = addDaysToDate(shop.openTime, length);
                shop.timeLength = length + "";

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Kept in the tag so that the next bind of this holder can remove it before attaching its
        // own.
        h.timeLengthInput.setTag(lengthWatcher);
        h.timeLengthInput.addTextChangedListener(lengthWatcher);
    }

    /**
     * Opens a holo-light date picker at the construction date. When a date is chosen, it writes
     * that date as year-month-day into both the view and shop.openTime. It then recomputes the
     * expiry from the length currently typed, with empty input counting as 0 days.
     */
    private void showDatePicker(final ConfigureStoreViewHolder h, final ShopsInfo.Shops shop) {
        DatePickerDialog dialog = new DatePickerDialog(ShopRecyclerAdapter.this.context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                selectTime.set(year, monthOfYear, dayOfMonth);

                // The picker's month runs 0-11, so picking January (0) writes month 1.
                String m = UiUtils.padZero("" + (monthOfYear + 1));
                String d = UiUtils.padZero("" + dayOfMonth);

                String selectDate = year + "-" + m + "-" + d;

                h.openTimeText.setText(selectDate);
                shop.openTime = selectDate;

                // The expiry is recomputed from the selected date.
                int length = Integer.valueOf(h.timeLengthInput.getText().toString() != null && !"".equals(h.timeLengthInput.getText().toString()) ? h.timeLengthInput.getText().toString() : "0");
                h.expireTimeText.setText(addDaysToDate(selectDate, length));
                shop.expireTime = addDaysToDate(selectDate, length);


            }
        }, delegateTime.get(Calendar.YEAR), delegateTime.get(Calendar.MONTH), delegateTime.get(Calendar.DAY_OF_MONTH)); //    这里月份要注意，这里月份是按照 0-11来算月份的，所以这里要获得当前月份需要用当前月+1
        dialog.show();
    }

    /**
     * Shows the layout and switch icon that match the status. For an opened shop it also fills the
     * start, expiry and length views from the shop; otherwise it fills only the length. It runs
     * before the watcher is attached, so these setText calls do not trigger a recalculation.
     */
    private void updateOpenStatus(final ConfigureStoreViewHolder h, final ShopsInfo.Shops shop) {
        if ("opened".equals(shop.status)) {
            h.openedLayout.setVisibility(View.VISIBLE);
            h.notOpenedLayout.setVisibility(View.GONE);
            h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_open));
            //开始使用日期
            h.openTimeText.setText(shop.openTime);
            h.expireTimeText.setText(shop.expireTime);
            h.timeLengthInput.setText(shop.timeLength);
        } else {
            h.openedLayout.setVisibility(View.GONE);
            h.notOpenedLayout.setVisibility(View.VISIBLE);
            h.openSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.infrom_close));
            h.timeLengthInput.setText(shop.timeLength);
        }
    }

    /**
     * Formats the today field as year-month-day, shifting Calendar's 0-11 month to 1-12.
     */
    public String getTodayDate() {
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);

        String m = UiUtils.padZero("" + month);
        String d = UiUtils.padZero("" + day);
        // a day of "00" falls back to the last day of the previous month
        if (d.equals("00")) {
            month = today.get(Calendar.MONTH);
            if (month == 0) {
                month = 12;
                year--;
            }
            m = UiUtils.padZero("" + month);
            day = UiUtils.daysInMonth(year, month);
            d = UiUtils.padZero("" + day);
        }

        return year + "-" + m + "-" + d;
    }

    /**
     * Unlike getTodayDate, this reads the clock at each call and then adds days, letting Calendar
     * carry into later months and years.
     */
    public String getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String m = UiUtils.padZero("" + month);
        String d1 = UiUtils.padZero("" + day);
        // a day of "00" falls back to the last day of the previous month
        if (d1.equals("00")) {
            month = calendar.get(Calendar.MONTH);
            if (month == 0) {
                month = 12;
                year--;
            }
            m = UiUtils.padZero("" + month);
            day = UiUtils.daysInMonth(year, month);
            d1 = UiUtils.padZero("" + day);
        }
        return year + "-" + m + "-" + d1;
    }

}
