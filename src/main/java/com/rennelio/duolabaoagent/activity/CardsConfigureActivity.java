/*
 * The card kinds of a stored-value card application: send-card kinds (type "0") or discount kinds
 * (type "1"), edited in CardKindAdapter under the experience-discount head. Kinds already saved are
 * loaded first. Next saves them through CardPresenter.saveKind, whose success (showKindsEmpty)
 * goes on to CardConfigureStoreInfoActivity; under WAIT_CHECK nothing can be edited and next goes
 * on directly.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.KindsView;
import com.rennelio.duolabaoagent.adapter.CardKindAdapter;
import com.rennelio.duolabaoagent.bean.KindVO;
import com.rennelio.duolabaoagent.bean.KindsVO;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.viewholder.CardButtonHolder;

import java.util.ArrayList;
import java.util.List;

public class CardsConfigureActivity extends BaseActivity2 implements KindsView, CardButtonHolder.CardButtonListener {
    CardContract presenter;
    RecyclerView kindList;
    RadioGroup kindTypeGroup;
    CardKindAdapter adapter;
    String customerNum;
    String declareStatus;
    boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_configure);
        customerNum = getIntent().getStringExtra("customerNum");
        declareStatus = getIntent().getStringExtra("declare_status");
        readOnly = "WAIT_CHECK".equals(declareStatus);
        ((TextView) findViewById(R.id.title_text_center)).setText("配置卡种");
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        kindList = (RecyclerView) findViewById(R.id.list_card_kinds);
        kindList.setLayoutManager(new LinearLayoutManager(this));
        kindTypeGroup = (RadioGroup) findViewById(R.id.group_kind_type);
        // Switching the kind type starts over with one blank kind of the new type.
        kindTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showKindList(new ArrayList<KindVO>());
            }
        });
        for (int i = 0; i < kindTypeGroup.getChildCount(); i++) {
            kindTypeGroup.getChildAt(i).setEnabled(!readOnly);
        }
        showKindList(new ArrayList<KindVO>());
        presenter = new CardPresenter(this);
        presenter.loadKinds(customerNum);
    }

    String kindType() {
        return kindTypeGroup.getCheckedRadioButtonId() == R.id.rb_kind_discount ? "1" : "0";
    }

    void showKindList(List<KindVO> kinds) {
        if (kinds.isEmpty()) {
            kinds.add(new KindVO());
        }
        adapter = new CardKindAdapter(this, this, kinds, Integer.parseInt(kindType()), readOnly);
        kindList.setAdapter(adapter);
    }

    @Override
    public void showKinds(KindsVO vo) {
        PrefsUtils.putString(this, "experience", vo.expDiscount == null ? "0.99" : vo.expDiscount);
        kindTypeGroup.check("1".equals(vo.kindType) ? R.id.rb_kind_discount : R.id.rb_kind_send_card);
        showKindList(vo.kinds == null ? new ArrayList<KindVO>() : vo.kinds);
    }

    /**
     * CardPresenter calls this when the kinds were saved.
     */
    @Override
    public void showKindsEmpty() {
        Intent intent = new Intent(this, CardConfigureStoreInfoActivity.class);
        intent.putExtra("customerNum", customerNum);
        intent.putExtra("declare_status", declareStatus);
        startActivity(intent);
    }

    @Override
    public void onNextClick() {
        if (readOnly) {
            showKindsEmpty();
        } else {
            presenter.saveKind(customerNum, PrefsUtils.getString(this, "experience", "0.99"), kindType(),
                    new Gson().toJson(adapter.getKinds()));
        }
    }

    @Override
    public void onAddCardClick() {
        adapter.addKind();
    }
}
