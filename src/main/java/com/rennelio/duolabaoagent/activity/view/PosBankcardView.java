/*
 * Declares one callback that shows POS bank card upload data.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.PosBankcardUpload;

public interface PosBankcardView extends BaseView {

    void showPosBankcardUpload(PosBankcardUpload posBankcardUpload);
}
