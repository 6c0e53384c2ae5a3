/*
 * Declares one callback that shows POS settlement info.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.PosSettleinfo;

public interface PosSettleView extends BaseView {

    void showSettleInfo(PosSettleinfo settle);
}
