package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.AttachBaseVO;

public interface AttachView extends BaseView {

    void showAttach(AttachBaseVO list);

    void showErrorDialog(String message);

    /**
     * Called once the attachment base info is saved, to go on to the next step.
     */
    void onAttachSaved();
}
