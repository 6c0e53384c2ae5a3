package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.AttachBaseVO;

public interface AttachView extends BaseView {

    void showAttach(AttachBaseVO list);

    void showImageUrl(String url);

    /**
     * Starts the upload of the attachment currently shown.
     */
    void uploadAttach();
}
