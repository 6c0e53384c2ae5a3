/*
 * Loads a paged list of declarations filtered by the view's status, 20 rows per request. pageIndex
 * and loadingMore are shared between the entry points and the reply callback. loadFirstPage and
 * refresh reset to page 1 and replace the list, while loadMore moves to the next page and appends.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.DeclareListView;
import com.rennelio.duolabaoagent.entity.DeclareInfo;
import com.rennelio.duolabaoagent.entity.DeclareVO;
import com.rennelio.duolabaoagent.api.DeclareRepository;
import com.rennelio.duolabaoagent.api.declare.StatisApiImpl;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.DeclareListContract;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 报件列表事件处理
 */
public class DeclareListPresenter implements DeclareListContract {

    DeclareListView view;

    DeclareRepository declareService;

    /**
     * Page numbers start at 1. loadMore increments this before the request is sent.
     */
    int pageIndex = 1;

    /**
     * Read in the reply callback when the reply arrives, not when the request was made. It decides
     * between appending and replacing.
     */
    boolean loadingMore = false;

    public DeclareListPresenter(DeclareListView view) {

        this.view = view;

        declareService = new StatisApiImpl();
    }
    @Override
    public void onDestroy() {
        // Cancels requests still running so their callbacks do not reach a destroyed view.
        declareService.cancelRequests();
    }

    private void loadPage(){
        declareService.listByStatus(view.getStatus(), view.getAgentNum(),
                pageIndex, 20, view.getUserNum(), new ApiCallback<DeclareVO>() {

                    @Override
                    public void onStart(Request request) {

                        view.showProgress();
                    }

                    @Override
                    public void onFinish() {

                        view.hideProgress();

                        // stopRefresh runs on every finish, success or error, so a pull-to-refresh
                        // indicator always ends.
                        view.stopRefresh();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {

                        ApiResult result = (ApiResult) o;

                        if(result.isSuccess()){

                            List<DeclareInfo> declarations =
                                    ((DeclareVO)result.getData()).getDeclareList();

                            // A page shorter than the page size means the end has been reached.
                            // For example, 7 rows gives setNoMore. If the last page has exactly 20
                            // rows, one more loadMore returns 0 rows and then sets it.
                            if(declarations.size() < 20)
                            {
                                view.setNoMore();
                            }

                            if(loadingMore){

                                view.appendDeclareList(declarations);
                            }else{

                                view.showDeclareList(declarations);
                            }
                        }else{

                            view.showError(result.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    public void loadFirstPage() {

        pageIndex = 1;

        loadingMore = false;

        loadPage();
    }

    @Override
    public void refresh() {

        pageIndex = 1;

        loadingMore = false;

        loadPage();
    }

    @Override
    public void loadMore() {

        // The page advances before the request, so page 2 is asked for after page 1.
        pageIndex ++;

        loadingMore = true;

        loadPage();
    }
}
