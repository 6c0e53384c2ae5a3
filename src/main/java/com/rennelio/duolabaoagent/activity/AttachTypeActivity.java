/*
 * Shows the certificate types a merchant may choose and returns the chosen one to the caller. The
 * list always holds identity card and passport. When the caller passes BANK_TYPE "CMBC", five more
 * types are appended after them. Tapping a row sends the AttachTypeVO back under
 * "selectAccountType" with RESULT_OK and closes the screen, and AttachBaseActivity reads this
 * under request code 1006.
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
import com.rennelio.duolabaoagent.adapter.AccountTypeAdapter2;
import com.rennelio.duolabaoagent.entity.AttachTypeVO;

import java.util.ArrayList;
import java.util.List;

public class AttachTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    TextView selectText;
    String bankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        listView = (ListView) findViewById(R.id.list_data);
        selectText = (TextView) findViewById(R.id.txt_data_select);
        selectText.setText(R.string.please_select_account_type);
        // Null when the caller passed no bank type, which gives only the two base types.
        bankType = getIntent().getStringExtra("BANK_TYPE");
        List<AttachTypeVO> certificateTypes = new ArrayList<>();
        certificateTypes.add(AttachTypeVO.getIDENTIFICATION());
        certificateTypes.add(AttachTypeVO.getPASSPORT());
        if (bankType != null && "CMBC".equals(bankType)) {
            certificateTypes.add(AttachTypeVO.getCERTIFICATEOFFICERS());
            certificateTypes.add(AttachTypeVO.getHOMEPERMIT());
            certificateTypes.add(AttachTypeVO.getMAINLANDTRAVELPERMIT());
            certificateTypes.add(AttachTypeVO.getPOLICECERTIFICATE());
            certificateTypes.add(AttachTypeVO.getSOLDIERCERTIFICATE());
        }
        AccountTypeAdapter2 adapter = new AccountTypeAdapter2(certificateTypes, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_account_type_select_title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is cast straight to AttachTypeVO, so the adapter must hold only that
        // type.
        AttachTypeVO selectedType = (AttachTypeVO) parent.getAdapter().getItem(position);
        // Updated just before finish, so the selected label shows only briefly.
        selectText.setText(selectedType.getValue());
        Intent intent = new Intent();
        intent.putExtra("selectAccountType", selectedType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back sets no result, so the caller receives a cancelled result and keeps
                // its current type.
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
