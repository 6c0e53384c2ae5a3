package com.rennelio.duolabaoagent.activity.view;

public interface PairInputView extends BaseView{

    /**
     * Shows the customer number and the POS serial just bound.
     */
    void showPair(String customerNum,String posSn);
}
