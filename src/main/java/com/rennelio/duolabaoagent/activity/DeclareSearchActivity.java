/*
 * Lets the user search declared merchants by a short name typed into a search field in the action
 * bar, shows the matches in a list, and opens the customer details screen for a tapped result. A
 * search starts from either the keyboard's search action or the search menu item, and both hand
 * the field's current text to DeclareSearchContract. The presenter answers through the DeclareView
 * callbacks, which install a fresh adapter and show or hide the loading indicator. A text watcher
 * keeps the clear button shown only while the field holds text.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.DeclareListAdapter;
import com.rennelio.duolabaoagent.activity.view.DeclareView;
import com.rennelio.duolabaoagent.entity.DeclareInfo;
import com.rennelio.duolabaoagent.presenter.DeclareSearchContract;
import com.rennelio.duolabaoagent.presenter.DeclareSearchPresenter;
import com.rennelio.duolabaoagent.indicator.AVLoadingIndicatorView;

import java.util.List;

public class DeclareSearchActivity extends BaseActivity implements View.OnClickListener, DeclareView {

    ListView resultList;

    ImageView clearButton;

    AVLoadingIndicatorView loadingIndicator;


    EditText queryEdit;

    DeclareSearchContract presenter;


    /**
     * Opens an existing customer (isCreateNew false) keyed by the tapped row's customer number.
     * The row object comes from whichever adapter showDeclareList last installed.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            DeclareInfo declareInfo = (DeclareInfo)adapterView.getAdapter().getItem(i);
            Intent customerIntent = new Intent(DeclareSearchActivity.this, CustomerBaseInfoActivity.class);
            customerIntent.putExtra("isCreateNew", false);
            customerIntent.putExtra("customerNum", declareInfo.getCustomerNum());
            DeclareSearchActivity.this.startActivity(customerIntent);
        }
    };



    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the search action starts a query, yet true is returned for every action. Other
            // editor actions such as Enter are therefore consumed here and do nothing.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search(textView.getText().toString());
            }
            return true;
        }
    };

    TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including the programmatic clear in onClick, so clearing the
            // field also hides the button again.
            if (queryEdit.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_search);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.layout_search);
        // The query field lives in the custom action bar layout, not in the activity layout, so it
        // is looked up through the action bar's view.
        queryEdit = (EditText)actionBar.getCustomView().findViewById(R.id.edt_query);
        queryEdit.setHint("请输入商户简称");
        queryEdit.addTextChangedListener(queryWatcher);
        queryEdit.setOnEditorActionListener(editorActionListener);

        resultList = (ListView) findViewById(R.id.list_merchant_query);
        resultList.setOnItemClickListener(itemClickListener);

        clearButton = (ImageView) findViewById(R.id.img_clear);
        // Starts INVISIBLE. After the first edit, the watcher switches it between VISIBLE and
        // GONE.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.indicator_loading);
        loadingIndicator.setIndicatorColor(Color.WHITE);
        loadingIndicator.setVisibility(View.GONE);
        // Created after all views are bound, so the DeclareView callbacks find their views already
        // set.
        presenter = new DeclareSearchPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.declare_search_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_merchant_search:
                // The menu search sends the field text exactly as the keyboard search action does.
                presenter.search(queryEdit.getText().toString());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showDeclareList(List<DeclareInfo> list) {
        // Each result set gets a new adapter rather than an update to the old one.
        DeclareListAdapter adapter = new DeclareListAdapter(DeclareSearchActivity.this, list);
        resultList.setAdapter(adapter);
    }

    public void onLoadComplete() {

    }

    @Override
    public void showProgress() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loadingIndicator.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // Detaches the listeners and the adapter before teardown, so the list no longer holds this
        // activity's callbacks.
        queryEdit.setOnEditorActionListener(null);
        resultList.setOnItemClickListener(null);
        resultList.setAdapter(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.img_clear:
                // Setting empty text fires the watcher, which hides the clear button.
                queryEdit.setText("");
                break;
            default:
                break;
        }
    }
}
