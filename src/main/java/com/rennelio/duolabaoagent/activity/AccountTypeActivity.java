/*
 * Shows a two-entry list of account types, public then private. The tapped entry is returned to
 * the caller with RESULT_OK as the extra "selectAccountType", and the activity closes.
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
import com.rennelio.duolabaoagent.adapter.AccountTypeAdapter;
import com.rennelio.duolabaoagent.entity.AccountTypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户类型选择（对公/对私）
 */
public class AccountTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;

    TextView dataText;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Reuses the generic data selection layout. Only the heading text is swapped for the
        // account-type prompt.
        setContentView(R.layout.activity_data_select);
        listView= (ListView) findViewById(R.id.list_data);
        dataText = (TextView) findViewById(R.id.txt_data_select);
        dataText.setText(R.string.please_select_account_type);
        List<AccountTypeVO> data=new ArrayList<>();
        data.add(AccountTypeVO.getPublicTypeVO());
        data.add(AccountTypeVO.getPrivateTypeVO());
        AccountTypeAdapter adapter=new AccountTypeAdapter(data,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_account_type_select_title);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read back through the adapter, so position i indexes the list built in
        // onCreate: 0 is public, 1 is private.
        AccountTypeVO vo = (AccountTypeVO) adapterView.getAdapter().getItem(i);
        dataText.setText(vo.getValue());
        Intent intent=new Intent();
        // The caller reads this AccountTypeVO under "selectAccountType" in its onActivityResult.
        // The heading text set just above is seen only until finish runs.
        intent.putExtra("selectAccountType",vo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The home arrow is handled as a back press, and no result is set on this path.
            case android.R.id.home:
                onBackPressed();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
