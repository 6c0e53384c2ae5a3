package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * 选择支行
 */
public class SubBankSelectActivity extends BankSelectActivity {
	String bankCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must be set before super.onCreate, so the base activity sets itself up for branch
		// selection.
		subBankMode = true;
		super.onCreate(savedInstanceState);
		setTitleText(getTitleView(), R.string.activity_subbank_select_title);
		bankCode = getIntent().getStringExtra("bankCode");
		// The first load sends an empty search term and only the parent bank's code.
		bankLoader.load("", bankCode);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				String city = searchEdit.getText().toString();
				if (TextUtils.isEmpty(city)) {
					showToast("请输入查询条件");
					break;
				}
				bankLoader.load(city, bankCode);
		}
		// Returning false leaves the key event to default handling, even after a search.
		return false;
	}
}
