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
        List<AttachTypeVO> accountTypes = new ArrayList<>();
        accountTypes.add(AttachTypeVO.getIDENTIFICATION());
        accountTypes.add(AttachTypeVO.getPASSPORT());
        if (bankType != null && "CMBC".equals(bankType)) {
            accountTypes.add(AttachTypeVO.getCERTIFICATEOFFICERS());
            accountTypes.add(AttachTypeVO.getHOMEPERMIT());
            accountTypes.add(AttachTypeVO.getMAINLANDTRAVELPERMIT());
            accountTypes.add(AttachTypeVO.getPOLICECERTIFICATE());
            accountTypes.add(AttachTypeVO.getSOLDIERCERTIFICATE());
        }
        AccountTypeAdapter2 accountTypeAdapter2 = new AccountTypeAdapter2(accountTypes, this);
        listView.setAdapter(accountTypeAdapter2);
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
        AttachTypeVO accountType = (AttachTypeVO) parent.getAdapter().getItem(position);
        // Updated just before finish, so the selected label shows only briefly.
        selectText.setText(accountType.getValue());
        Intent intent = new Intent();
        intent.putExtra("selectAccountType", accountType);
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
