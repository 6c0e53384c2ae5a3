package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.DeclareInfo;

import java.util.List;

public interface DeclareListView extends BaseView {

    void showDeclares(List<DeclareInfo> declares);

    /**
     * appendDeclares adds a page of results, while showDeclares replaces the whole list.
     */
    void appendDeclares(List<DeclareInfo> declares);

    String getStatus();

    void reloadDeclares();
}
