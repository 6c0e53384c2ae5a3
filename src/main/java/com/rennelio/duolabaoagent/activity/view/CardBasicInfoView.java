/*
 * Declares how a screen shows basic card detail and clears the card information.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.CardBasicinfoDetailVO;

public interface CardBasicInfoView extends BaseView {

    void showCardBasicInfo(CardBasicinfoDetailVO detail);

    void clearCardInfo();
}
