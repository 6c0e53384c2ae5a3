package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ProductCenterVO;

public interface ProductCenterView extends BaseView {

    /**
     * The boolean flag goes along with the product to be shown.
     */
    void showProduct(ProductCenterVO product, boolean concurrentCount);
}
