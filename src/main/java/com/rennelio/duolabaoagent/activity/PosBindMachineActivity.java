/*
 * Lists the POS machines already bound to a customer and lets the user bind more. The existing
 * bindings come from the POS_SETTLE_INFO extra and are copied into bindVOs, which PosSnAdapter
 * shows. The menu's input dialog checks a machine number and passes it with customerNum to
 * presenter.bindMachine. showPair, the PairInputView callback, appends the resulting binding to
 * the adapter. A footer button under the list opens ProductCenterActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.PairInputView;
import com.rennelio.duolabaoagent.adapter.PosSnAdapter;
import com.rennelio.duolabaoagent.dialog.InputDialog;
import com.rennelio.duolabaoagent.entity.PosSettleinfo;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;

import java.util.ArrayList;
import java.util.List;

public class PosBindMachineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PairInputView {
    ListView machineListView;
    Button bindButton;
    ProductCenterPresenter presenter;
    PosSnAdapter adapter;
    List<PosSettleinfo.CustomerPosBindVO> bindVOs;
    private String declareStatus;
    private String customerNum;
    private PosSettleinfo settleInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_machine);
        setupActionBar(getSupportActionBar(), R.string.activity_bind_machine);

        // readIntentExtras must run first, because initViews reads settleInfo and the presenter is
        // created there.
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        machineListView = (ListView) findViewById(R.id.list_data);
        bindVOs = new ArrayList<>();
        // A missing settle info or an empty binding list just gives an empty list.
        if (settleInfo != null && settleInfo.customerPosBindVO != null && settleInfo.customerPosBindVO.size() > 0) {
            for (PosSettleinfo.CustomerPosBindVO posBindVO : settleInfo.customerPosBindVO) {
                bindVOs.add(posBindVO);
            }
        }
        adapter = new PosSnAdapter(bindVOs,this);
        machineListView.setAdapter(adapter);
        machineListView.setOnItemClickListener(this);
        // The bind button lives in the footer, so it scrolls with the list and isn't counted as a
        // list item.
        View footView = getLayoutInflater().inflate(R.layout.pos_foot_button, null);
        bindButton = (Button) footView.findViewById(R.id.btn_pos_bind);
        bindButton.setOnClickListener(this);
        machineListView.addFooterView(footView);
    }

    private void readIntentExtras() {
        customerNum = getIntent().getStringExtra("customerNum");
        declareStatus = getIntent().getStringExtra("declare_status");
        settleInfo = (PosSettleinfo) getIntent().getSerializableExtra("POS_SETTLE_INFO");
        presenter = new UploadPresenter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void showPair(String num, String sn) {
        // CustomerPosBindVO is an inner class, so an enclosing PosSettleinfo instance is needed to
        // create it; that instance serves only that purpose.
        PosSettleinfo posSettleInfo = new PosSettleinfo();
        posSettleInfo.customerNum = num;
        PosSettleinfo.CustomerPosBindVO customerPosBindVO = posSettleInfo.new CustomerPosBindVO();
        customerPosBindVO.customerNum = num;
        customerPosBindVO.posSn = sn;
        adapter.addBinding(customerPosBindVO);

    }

    public void openProductCenter() {
        startActivity(new Intent(this, ProductCenterActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pos_bind:
                openProductCenter();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bind_machine, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bind_machine_menu:
                //添加绑定机具
                new InputDialog(this, "请输入机具号", new InputDialog.OnInputListener(){
                    @Override
                    public void onInput(String inputInfo) {
                        // For example, "AB 12" still has a space after trimming and is rejected. "
                        // " trims to an empty string, passes this check and is then rejected as
                        // empty by the next one. Only input that passes both checks reaches the
                        // presenter.
                        if(inputInfo.trim().contains(" ")){
                            showError("机具号不能有空格！");
                        }else if(TextUtils.isEmpty(inputInfo.replace(" ",""))){
                            showError("请输入机具号！");
                        }else {
                            presenter.bindPos(customerNum,inputInfo.trim());
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
        // The home item calls onBackPressed, and the base class result is still returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }
}
