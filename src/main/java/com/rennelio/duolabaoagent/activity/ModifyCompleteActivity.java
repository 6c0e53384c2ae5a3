/*
 * Confirmation screen that shows the mobile number carried by the DeclareCompleteVO extra. It
 * offers one button back to the home screen and another that opens the machine-binding shop list.
 * A ReloadEvent carrying true is posted each time the screen is created.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.SimpleView;
import com.rennelio.duolabaoagent.event.ReloadEvent;
import com.rennelio.duolabaoagent.entity.DeclareCompleteVO;
import com.rennelio.duolabaoagent.presenter.MachineShopsContract;
import com.rennelio.duolabaoagent.presenter.MachineShopsPresenter;

public class ModifyCompleteActivity extends BaseActivity implements View.OnClickListener ,SimpleView{

    TextView mobileText;

    Button completeButton,posButton;

    DeclareCompleteVO declareVo;

    MachineShopsContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_complete);
        setupActionBar(getSupportActionBar(), R.string.activity_modify_complete);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        presenter = new MachineShopsPresenter(this);

        mobileText = (TextView)findViewById(R.id.txt_loginid_tips);
        completeButton = (Button)findViewById(R.id.btn_complete);
        posButton = (Button)findViewById(R.id.btn_pos);
        // The "declareCompleteVo" extra is required, because getMobile is called on it without a
        // null check.
        declareVo = (DeclareCompleteVO) getIntent().getSerializableExtra("declareCompleteVo");
        mobileText.setText(declareVo.getMobile());
        completeButton.setOnClickListener(this);
        posButton.setOnClickListener(this);

        EventBus.getDefault().post(new ReloadEvent(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_complete:
                // Finishing after HomeActivity starts removes this screen from the back stack; the
                // POS button leaves it in place, so Back returns here.
                startActivity(new Intent(this,HomeActivity.class));
                finish();
                break;
            case R.id.btn_pos:
                startActivity(new Intent(this,MachineBindActivity.class));
                break;
        }
    }
}
