package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.DeclareInfo;

import java.util.List;

public interface DeclareListView extends BaseView {

    void showDeclareList(List<DeclareInfo> declares);

    /**
     * appendDeclareList adds a page of results, while showDeclareList replaces the whole list.
     */
    void appendDeclareList(List<DeclareInfo> declares);

    String getStatus();

    void stopRefresh();

    void setNoMore();
}
