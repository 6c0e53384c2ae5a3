/*
 * Shows the two merchant kinds of the POS base info, enterprise then person. The tapped entry is
 * returned to the caller with RESULT_OK as the CompanyTypeVO extra "selectAccountType", and the
 * activity closes.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.CompanyTypeAdapter;
import com.rennelio.duolabaoagent.entity.CompanyTypeVO;

import java.util.ArrayList;
import java.util.List;

public class CompanyTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        setupActionBar(getSupportActionBar(), R.string.activity_company_type_select_title);
        ((TextView) findViewById(R.id.txt_data_select)).setText(R.string.please_select_company_type);
        List<CompanyTypeVO> data = new ArrayList<>();
        data.add(new CompanyTypeVO("PUBLIC", "企业"));
        data.add(new CompanyTypeVO("PRIVATE", "个人"));
        ListView listView = (ListView) findViewById(R.id.list_data);
        listView.setAdapter(new CompanyTypeAdapter(data, this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // PosCustomerBaseInfoActivity reads the CompanyTypeVO under "selectAccountType" for 1006.
        Intent intent = new Intent();
        intent.putExtra("selectAccountType", (CompanyTypeVO) adapterView.getAdapter().getItem(i));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
