/*
 * Declares how a screen shows bank card upload data and reports whether the card is valid.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.BankcardUploadVO;

public interface BankcardUploadView extends BaseView {

    void showBankcardUpload(BankcardUploadVO bankcard);

    boolean isCardValid();
}
