/*
 * Shows completion data and tips, and supplies the customer number and whether the user agreed.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.DeclareCompleteVO;

public interface DeclareCompleteView extends BaseView {

    void showComplete(DeclareCompleteVO complete);

    void showTip(String error);

    String getCustomerNum();

    boolean isAgreed();
}
