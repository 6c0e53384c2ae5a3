/*
 * Declares callbacks that show a declaration query list and a summary list, each as a VO.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.DeclareQueryListVO;
import com.rennelio.duolabaoagent.bean.SummaryListVO;

public interface DeclareSummaryView extends BaseView {

    void showDeclareList(DeclareQueryListVO vo);

    void showSummary(SummaryListVO vo);
}
