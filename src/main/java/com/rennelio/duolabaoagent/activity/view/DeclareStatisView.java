/*
 * Declares a callback for declaration statistics items and requires getApplicationContext, which
 * an Activity already provides.
 */
package com.rennelio.duolabaoagent.activity.view;

import android.content.Context;

import com.rennelio.duolabaoagent.entity.DeclareStatisListItemVO;

import java.util.List;

public interface DeclareStatisView extends BaseView {

    void showStatisList(List<DeclareStatisListItemVO> statis);

    Context getApplicationContext();
}
