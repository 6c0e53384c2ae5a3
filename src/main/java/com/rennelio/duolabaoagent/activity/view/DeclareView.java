/*
 * Declares a single callback that shows a list of declarations.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.DeclareInfo;

import java.util.List;

public interface DeclareView extends BaseView {

    void showDeclareList(List<DeclareInfo> infos);
}
