/*
 * Lets the user find and pick a bank, then returns it to the caller. onCreate asks the presenter
 * for all banks. It also asks for the list of bank codes stored in AppConfig.noSubBankCodes, but
 * only while that shared field is still null; the results arrive through showBanks and
 * showBankNames. The keyboard's search action reloads the list for the typed query, and the clear
 * icon tracks whether the box holds text. Tapping a row returns the BankInfo under "selectBank"
 * and, when the code list is known, a "needSubBank" flag.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.BankListView;
import com.rennelio.duolabaoagent.adapter.BankInfoAdapter;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.entity.BankInfo;
import com.rennelio.duolabaoagent.presenter.BankPresenter;
import com.rennelio.duolabaoagent.presenter.impl.BankPresenterImpl;

import java.util.List;

public class BankSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, BankListView {
    ListView bankListView;
    EditText queryInput;
    ImageView clearButton;
    BankPresenter presenter;
    boolean dataLoaded = false;

    TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon shows only while the box has text, so clearing it, including through the
            // clear button, hides the icon again.
            if (queryInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_select);
        setupActionBar(getSupportActionBar(), R.string.activity_bank_select_title);
        bankListView = (ListView) findViewById(R.id.list_bank);
        bankListView.setOnItemClickListener(this);
        queryInput = (EditText) findViewById(R.id.edt_query_input);
        queryInput.setOnEditorActionListener(this);
        queryInput.addTextChangedListener(queryWatcher);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        // Starts hidden because the query box starts empty.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        presenter = new BankPresenterImpl(this);
        if (!dataLoaded) {
            presenter.loadAllBanks();
            // The code list lives in a shared static field, so a later visit reuses it instead of
            // requesting it again.
            if (AppConfig.noSubBankCodes == null) {
                presenter.loadUnusedBankCodes();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 搜索按钮的动作
                String query = queryInput.getText().toString();
                // An empty query shows a toast instead of searching. Returning false in both cases
                // leaves the action unconsumed.
                if (TextUtils.isEmpty(query)) {
                    showError("请输入查询条件");
                } else {
                    presenter.loadBanks(query);
                }
                return false;
        }
        return false;
    }

    @Override
    public void showBanks(List<BankInfo> bankInfos) {
        // Each result gets a new adapter, so a search replaces the whole list instead of filtering
        // it.
        BankInfoAdapter bankAdapter = new BankInfoAdapter(bankInfos, this);
        bankListView.setAdapter(bankAdapter);
    }

    @Override
    public void showBankNames(List<String> bankCodes) {
        // The stored list is later matched against bank codes in onItemClick.
        AppConfig.noSubBankCodes = bankCodes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankInfo bankInfo = (BankInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("selectBank", bankInfo);
        // needSubBank is true when the bank's code is absent from the list. If the list has not
        // arrived yet, the extra is left out entirely.
        if (AppConfig.noSubBankCodes != null) {
            intent.putExtra("needSubBank", !AppConfig.noSubBankCodes.contains(bankInfo.getBankCode()));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing the text triggers the watcher, which hides this button.
                queryInput.setText("");
                break;
        }
    }
}
