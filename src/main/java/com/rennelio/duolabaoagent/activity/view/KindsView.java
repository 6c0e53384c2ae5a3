/*
 * Declares callbacks to show kinds data or an empty state.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.KindsVO;

public interface KindsView extends BaseView {

    void showKinds(KindsVO vo);

    void showKindsEmpty();

}
