/*
 * Lists payment banks in a RecyclerView, each row with a switch icon and a rate field. The
 * constructor copies the bank list into four parallel arrays (rate, name, number, default rate)
 * indexed by position. In editable mode a text watcher writes typed rates back into rates, and
 * collectBanks rebuilds PayBankInfo objects from the arrays. Read-only mode shows the stored rates
 * with the switch and field disabled.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.PayBankInfo;

import java.util.ArrayList;

public class PayBankRateAdapter extends RecyclerView.Adapter<PayBankRateAdapter.PayBankItemHolder> {
	 ArrayList<PayBankInfo> banks;
	/** true：显示默认费率 | false：显示设置的费率 */
	boolean useDefaultRate = true;
	/** true：可编辑 | false：不可编辑取消点击 */
	boolean editable = true;
	
	Context context;
	String[] names;
	String[] defaultRates;
	/**
	 * Live rate per position, where null or an empty string means the bank is switched off.
	 */
	String[] rates;
	String[] nums;

	/**
	 * @param editable
	 *            true：设置可点击开关 | false：去掉点击事件
	 */
	public PayBankRateAdapter(Context context, ArrayList<PayBankInfo> banks, boolean useDefaultRate, boolean editable) {
		super();
		this.context = context;
		this.banks = banks;
		this.useDefaultRate = useDefaultRate;
		this.editable = editable;
		fillArrays(banks);
	}

	/**
	 * A null list leaves all four arrays null, so collectBanks returns null and getItemCount
	 * reports zero rows.
	 */
	private void fillArrays(ArrayList<PayBankInfo> banks) {
		if (banks == null) {
			rates = null;
			names = null;
			nums = null;
			defaultRates = null;
		} else {
			rates = new String[banks.size()];
			names = new String[banks.size()];
			nums = new String[banks.size()];
			defaultRates = new String[banks.size()];
			for (int i = 0; i < banks.size(); i++) {
				rates[i] = banks.get(i).getRate();
				names[i] = banks.get(i).getName();
				nums[i] = banks.get(i).getNum();
				defaultRates[i] = banks.get(i).getDefaultRate();
			}
		}
	}

	/**
	 * 合并数据，如果不可编辑，返回空
	 */
	public ArrayList<PayBankInfo> collectBanks() {
		if (!editable) {
			return null;
		}
		ArrayList<PayBankInfo> result = null;
		if (names != null && rates != null && defaultRates != null) {
			result = new ArrayList<PayBankInfo>();
			for (int i = 0; i < names.length; i++) {
				PayBankInfo item = new PayBankInfo();
				// An empty string, as a cleared field leaves it, becomes null, so a cleared rate
				// and a switched-off rate come back the same.
				if ("".equals(rates[i])){
					item.setRate(null);
				}else{
					item.setRate(rates[i]);
				}
				item.setName(names[i]);
				item.setNum(nums[i]);
				item.setDefaultRate(defaultRates[i]);
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public PayBankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_bank_rate, parent, false);
		return new PayBankItemHolder(view);
	}

	@Override
	public void onBindViewHolder(final PayBankItemHolder holder, final int position) {
		// Read-only rows with a null, empty or literal "null" rate show the closed icon and hide
		// the field; any other rate shows in a disabled field.
		if (!editable) {
			holder.nameView.setText(names[position]);
			if (rates[position] == null || "".equals(rates[position]) ||
					"null".equals(rates[position])) {
				holder.chooseView.setImageResource(R.drawable.infrom_close);
				holder.chooseView.setEnabled(false);
				holder.rateLayout.setVisibility(View.GONE);
			}else{
				holder.chooseView.setImageResource(R.drawable.infrom_open);
				holder.chooseView.setEnabled(false);
				holder.rateLayout.setVisibility(View.VISIBLE);
				holder.rateInput.setText(rates[position]);
				holder.rateInput.setEnabled(false);
			}
		} else {
			// The watcher of the holder's previous bind goes first, so the setText calls below
			// and later typing write to this position alone.
			holder.rateInput.removeTextChangedListener(holder.rateWatcher);
			holder.nameView.setText(names[position]);
			
			// In default mode every row shows the default rate, and the switch icon and visibility
			// keep whatever the holder last had: open, as the layout draws them, on a new holder.
			if (useDefaultRate) {
				holder.rateInput.setText(defaultRates[position]);
			} else {
				// An empty rate, as a switched-off or cleared row leaves it, shows as switched off.
				if (rates[position] == null || "".equals(rates[position])) {
					holder.chooseView.setImageResource(R.drawable.infrom_close);
					holder.rateLayout.setVisibility(View.GONE);
					holder.rateInput.setText(null);
				}else{
					holder.chooseView.setImageResource(R.drawable.infrom_open);
					holder.rateLayout.setVisibility(View.VISIBLE);
					holder.rateInput.setText(rates[position]);
				}
			}
			// 显示页面开关图标适时检需开启点击事件
			holder.chooseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A hidden field marks a switched-off row. Opening it fills the field with the
					// default rate, which the watcher copies into rates. Closing sets rates to
					// null first, then setText(null) makes the watcher store an empty string.
					if (holder.rateLayout.getVisibility() == View.GONE) {
						holder.chooseView.setImageResource(R.drawable.infrom_open);
						holder.rateLayout.setVisibility(View.VISIBLE);
						holder.rateInput.setText(defaultRates[position]);
					} else {
						rates[position]=null;
						holder.chooseView.setImageResource(R.drawable.infrom_close);
						holder.rateLayout.setVisibility(View.GONE);
						holder.rateInput.setText(null);
					}
				}
			});
			// Each bind adds its own watcher, kept on the holder so the next bind removes it.
			holder.rateInput.addTextChangedListener(holder.rateWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//设置2位小数
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							holder.rateInput.setText(s);
							holder.rateInput.setSelection(s.length());
						}
					}
					//去除小数点开始
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						holder.rateInput.setText(s);
						holder.rateInput.setSelection(2);
					}
					//去除小数点首位的0
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							holder.rateInput.setText(s.subSequence(0, 1));
							holder.rateInput.setSelection(1);
							return;
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Every change lands in this position's slot, including changes made by
					// setText after the watcher is attached.
					rates[position]=holder.rateInput.getText().toString();
				}
			});
			
			// The setText calls above ran before the watcher was attached, so this stores what the
			// field now shows: the default rate in default mode, and an empty string for a closed
			// row.
			rates[position]=holder.rateInput.getText().toString();
		}
		
	}

	@Override
	public int getItemCount() {
		return banks != null ? banks.size():0;
	}

	static class PayBankItemHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		ImageView chooseView;
		EditText rateInput;
		RelativeLayout rateLayout;
		/**
		 * Watcher from the holder's latest editable bind; null before the first one.
		 */
		TextWatcher rateWatcher;
		PayBankItemHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.item_bank_name);
			chooseView = (ImageView) itemView.findViewById(R.id.item_bank_choose);
			rateInput = (EditText) itemView.findViewById(R.id.item_bank_rate_num);
			rateLayout = (RelativeLayout) itemView.findViewById(R.id.item_bank_rate);
		}
	}
}
