package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ShowPosBaseInfo;
import com.rennelio.duolabaoagent.entity.UploadPosBaseInfo;

public interface PosInfoView extends BaseView {

    void showPosInfo(ShowPosBaseInfo bean);

    void showUploadPosInfo(UploadPosBaseInfo bean);

    /**
     * Returns the company type chosen on the form, PUBLIC or PRIVATE.
     */
    String getCompanyType();
}
