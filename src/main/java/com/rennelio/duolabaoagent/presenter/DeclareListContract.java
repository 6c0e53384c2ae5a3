/*
 * Declares paging calls for a declare list: first page, refresh, next page, teardown.
 */
package com.rennelio.duolabaoagent.presenter;

public interface DeclareListContract {

    void loadFirstPage();

    void refresh();

    void loadMore();

    void onDestroy();
}
