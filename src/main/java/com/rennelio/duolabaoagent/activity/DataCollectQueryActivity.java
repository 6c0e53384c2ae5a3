/*
 * The payment data summary query: StatisticDataActivity's form (salesperson, merchant, dates), but
 * the query goes to QueryPresenter.queryResult (/transfer/gather/statistic), and its answer opens
 * QueryDataActivity. The chosen numbers are kept here too, since the form's own are private.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.DeclareQueryResultView;
import com.rennelio.duolabaoagent.bean.DeclareQueryListVO;
import com.rennelio.duolabaoagent.bean.QueryResultInfo;
import com.rennelio.duolabaoagent.presenter.QueryPresenter;

public class DataCollectQueryActivity extends StatisticDataActivity implements DeclareQueryResultView {
    QueryPresenter resultPresenter;
    String salesNum = "";
    String merchantNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultPresenter = new QueryPresenter((DeclareQueryResultView) this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && resultCode == 123) {
            if (data.getIntExtra("QueryCommerAndSellType", 0) == 0) {
                salesNum = data.getStringExtra("QueryCommerAndSellNum");
            } else {
                merchantNum = data.getStringExtra("QueryCommerAndSellNum");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_query) {
            super.onClick(v);
            return;
        }
        String startTime = ((TextView) findViewById(R.id.tv_start_time)).getText().toString();
        String endTime = ((TextView) findViewById(R.id.tv_end_time)).getText().toString();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            showError("请输入日期");
        } else {
            resultPresenter.queryResult(startTime, endTime, salesNum, merchantNum);
        }
    }

    @Override
    public void showDeclareList(DeclareQueryListVO vo) {
        super.showDeclareList(vo);
        salesNum = vo.declareQueryListVO.userNum;
    }

    @Override
    public void showQueryList(DeclareQueryListVO vo) {
        showDeclareList(vo);
    }

    @Override
    public void showQueryResult(QueryResultInfo vo) {
        Intent intent = new Intent(this, QueryDataActivity.class);
        intent.putExtra("QueryResultInfo", vo);
        startActivity(intent);
    }
}
