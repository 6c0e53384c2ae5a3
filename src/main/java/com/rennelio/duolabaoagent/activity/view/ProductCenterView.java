package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ProductCenterVO;

public interface ProductCenterView extends BaseView {

    /**
     * isRefresh is true for page one, which replaces the shown list.
     */
    void showProduct(ProductCenterVO product, boolean isRefresh);
}
