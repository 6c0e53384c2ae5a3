/*
 * Shows a picker with exactly two settlement types, from SettlementTypeVO.getTVO and getDVO, in
 * the shared data-select layout. Tapping one returns it to the caller under "selectAccountType"
 * with RESULT_OK and closes the screen.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.SettlementTypeAdapter;
import com.rennelio.duolabaoagent.entity.SettlementTypeVO;

import java.util.ArrayList;
import java.util.List;

public class SettlementTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView typeListView;

    TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        typeListView = (ListView) findViewById(R.id.list_data);
        hintView = (TextView) findViewById(R.id.txt_data_select);
        hintView.setText(R.string.please_select_account_type);
        List<SettlementTypeVO> types = new ArrayList<>();
        types.add(SettlementTypeVO.getTVO());
        types.add(SettlementTypeVO.getDVO());
        SettlementTypeAdapter adapter = new SettlementTypeAdapter(types, this);
        typeListView.setAdapter(adapter);
        typeListView.setOnItemClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() supplies the ActionBar, which is then set up and given the account type selection
        // title.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_account_type_select_title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are the SettlementTypeVO objects built in onCreate, so this cast
        // always holds.
        SettlementTypeVO vo = (SettlementTypeVO) parent.getAdapter().getItem(position);
        hintView.setText(vo.getValue());
        Intent data = new Intent();
        data.putExtra("selectAccountType", vo);
        // The chosen VO is put into the intent as a serializable extra, so the caller gets an
        // equal object, not this instance.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back leaves without calling setResult, so the caller receives RESULT_CANCELED
                // and no data.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
