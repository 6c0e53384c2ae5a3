/*
 * Declares two display callbacks: one for a declaration query list and one for a single query
 * result.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.DeclareQueryListVO;
import com.rennelio.duolabaoagent.bean.QueryResultInfo;

public interface DeclareQueryResultView extends BaseView {

    void showQueryList(DeclareQueryListVO vo);

    void showQueryResult(QueryResultInfo vo);
}
