/*
 * Reuses BankSelectActivity to list the sub-banks of the bank code passed in, first with an empty
 * query, then filtered by the queryInput text when the keyboard's search action is pressed.
 */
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
		// Set before super.onCreate so the base class's onCreate already sees it as true.
		dataLoaded = true;
		super.onCreate(savedInstanceState);
		setupActionBar(getSupportActionBar(), R.string.activity_subbank_select_title);
		bankCode = getIntent().getStringExtra("bankCode");
		presenter.loadSubBanks(bankCode, "");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				String query = queryInput.getText().toString();
				// An empty query shows an error and sends no request. The method returns false in
				// every case, so the action is never reported as consumed.
				if (TextUtils.isEmpty(query)) {
					showError("请输入查询条件");
					break;
				}
				presenter.loadSubBanks(bankCode, query);
		}
		return false;
	}
}
