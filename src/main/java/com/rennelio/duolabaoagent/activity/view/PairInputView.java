package com.rennelio.duolabaoagent.activity.view;

public interface PairInputView extends BaseView{

    /**
     * Shows one key and its value.
     */
    void showPair(String k,String v);
}
