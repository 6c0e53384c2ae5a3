/*
 * Declares callbacks to show ShopsInfo data and stop a refresh.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.ShopsInfo;

public interface ShopsInfoView  extends BaseView{
    void showShopsInfo(ShopsInfo shopsInfo);
    void stopRefresh();
}
