/*
 * Backs several query screens with one class. Each constructor binds a single view, and each
 * method works only with the view its constructor set: the CommerSellView constructor serves
 * loadUsers and loadDeclares, the DeclareQueryResultView one serves queryDeclares and queryResult,
 * and the DeclareSummaryView one serves queryDeclaresSummary and querySummary. Any other pairing
 * reaches a null view field. Every method calls showToast("") on its view before the request and
 * hides progress in both onError and onSuccess, since these callbacks define no onStart or
 * onFinish.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.CommerSellView;
import com.rennelio.duolabaoagent.activity.view.DeclareQueryResultView;
import com.rennelio.duolabaoagent.activity.view.DeclareSummaryView;
import com.rennelio.duolabaoagent.api.declare.CustomerCardApiImpl;
import com.rennelio.duolabaoagent.api.declare.TransferApi;
import com.rennelio.duolabaoagent.bean.CommerAndSellInfo;
import com.rennelio.duolabaoagent.bean.DeclareQueryListVO;
import com.rennelio.duolabaoagent.bean.QueryResultInfo;
import com.rennelio.duolabaoagent.bean.SummaryListVO;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.squareup.okhttp.Request;

public class QueryPresenter {

    /**
     * Set by every constructor; it serves the user, customer, customer-detail and statistic
     * queries.
     */
    private TransferApi queryClient;

    private CommerSellView commerceView;

    private DeclareQueryResultView declareView;

    private DeclareSummaryView summaryView;

    /**
     * Set only by the two declare-related constructors. querySummary uses it for getCardSummary,
     * so that call also needs the DeclareSummaryView constructor.
     */
    private CustomerCardApiImpl summaryClient;

    public QueryPresenter(CommerSellView commerceView) {
        if(queryClient==null){
            queryClient=new TransferApi();
        }
        this.commerceView=commerceView;
    }

    public QueryPresenter(DeclareQueryResultView declareView) {
        if(queryClient==null){
            queryClient=new TransferApi();
        }
        this.declareView=declareView;
        summaryClient=new CustomerCardApiImpl();
    }

    public QueryPresenter(DeclareSummaryView summaryView) {
        queryClient=new TransferApi();
        this.summaryView=summaryView;
        summaryClient=new CustomerCardApiImpl();
    }

    /**
     * Sets no view. Every method below calls a view before sending its request, so an instance
     * built this way can't run them.
     */
    public QueryPresenter() {
        if(queryClient==null){
            queryClient=new TransferApi();
        }
    }

    /**
     * Results are shown only when the ApiResult succeeds. On a failed result or a network error,
     * the only effect is that progress is hidden and no message is shown.
     */
    public void loadUsers(final int page, final String userName){
        commerceView.showToast("");
        queryClient.listTransferUsers(page,userName,new ApiCallback<CommerAndSellInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                commerceView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                commerceView.hideProgress();
                ApiResult<CommerAndSellInfo> queryInfoApiResult=(ApiResult<CommerAndSellInfo>) result;
                if(queryInfoApiResult.isSuccess()){
                    CommerAndSellInfo info=queryInfoApiResult.getData();
                    // Null data calls hideEmptyView. Data whose userList is null appends null
                    // whatever the page, leaving that case to the view.
                    if(info==null){
                        commerceView.hideEmptyView();
                    }else{
                        if(info.userList!=null){
                            // Page 1 replaces the list and any other page appends, so loading page
                            // 3 adds its users after those already shown.
                            if(page==1){commerceView.showUserList(info.userList);}
                            else {commerceView.appendUserList(info.userList);}
                        }else{
                            commerceView.appendUserList(null);
                        }
                    }
                }
            }
        });
    }



    /**
     * Same paging rules as loadUsers, but it reads declareList and passes customerName through to
     * the query.
     */
    public void loadDeclares(final int page, final String userNum,final String customerName){
        commerceView.showToast("");
        queryClient.listTransferCustomers(page,userNum,customerName,new ApiCallback<CommerAndSellInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                commerceView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                commerceView.hideProgress();
                ApiResult<CommerAndSellInfo> queryInfoApiResult=(ApiResult<CommerAndSellInfo>) result;
                if(queryInfoApiResult.isSuccess()){
                    CommerAndSellInfo info=queryInfoApiResult.getData();
                    if(info==null){
                        commerceView.hideEmptyView();
                    }else{
                        // Declares are passed through the same showUserList and appendUserList
                        // calls as users, so the view receives both kinds of list through one pair
                        // of methods.
                        if(info.declareList!=null){
                            if(page==1){commerceView.showUserList(info.declareList);}
                            else {commerceView.appendUserList(info.declareList);}
                        }else{
                            commerceView.appendUserList(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the same getTransferCustomerDetail request as queryDeclaresSummary; only the receiving
     * view differs. The data goes to showQueryList even when it is null, with no empty-data
     * message.
     */
    public void queryDeclares(String customerNum){
        declareView.showToast("");
        queryClient.getTransferCustomerDetail(customerNum, new ApiCallback<DeclareQueryListVO>() {
            @Override
            public void onError(Request request, Exception e) {
                declareView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                declareView.hideProgress();
                ApiResult<DeclareQueryListVO> queryInfoApiResult=(ApiResult<DeclareQueryListVO>) result;
                if(queryInfoApiResult.isSuccess()){
                    DeclareQueryListVO info=queryInfoApiResult.getData();
                    declareView.showQueryList(info);
                }else{declareView.showError(queryInfoApiResult.getErrorMsg());}
            }
        });

    }

    /**
     * Same request as queryDeclares, delivered to summaryView.showDeclareList, which also receives
     * null data unchanged.
     */
    public void queryDeclaresSummary(String customerNum){
        summaryView.showToast("");
        queryClient.getTransferCustomerDetail(customerNum, new ApiCallback<DeclareQueryListVO>() {
            @Override
            public void onError(Request request, Exception e) {
                summaryView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                summaryView.hideProgress();
                ApiResult<DeclareQueryListVO> queryInfoApiResult=(ApiResult<DeclareQueryListVO>) result;
                if(queryInfoApiResult.isSuccess()){
                    DeclareQueryListVO info=queryInfoApiResult.getData();
                    summaryView.showDeclareList(info);
                }else{summaryView.showError(queryInfoApiResult.getErrorMsg());}
            }
        });

    }

    /**
     * Uses summaryClient rather than queryClient. When a successful result carries null data, the
     * view shows a no-data message asking the user to check the dates, instead of receiving the
     * null.
     */
    public void querySummary(String startDate,String endDate,String userNum,String customerNum){
        summaryView.showToast("");
        summaryClient.getCardSummary(startDate, endDate, userNum, customerNum, new ApiCallback<SummaryListVO>() {
            @Override
            public void onError(Request request, Exception e) {
                summaryView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                summaryView.hideProgress();
                ApiResult<SummaryListVO> queryInfoApiResult=(ApiResult<SummaryListVO>) result;
                if(queryInfoApiResult.isSuccess()){
                    SummaryListVO info=queryInfoApiResult.getData();
                    if(info==null){summaryView.showError("暂无数据,请核对日期");}
                    else {summaryView.showSummary(info);}
                }else{summaryView.showError(queryInfoApiResult.getErrorMsg());}
            }
        });

    }


    /**
     * Requests statistics for a date range and the selected user and customer numbers, handled
     * like querySummary: null data gives the check-dates message, and other data goes to
     * showQueryResult.
     */
    public void queryResult(String startDate,String endDate,String selectedUserNum,String selectedCustomerNum){
        declareView.showToast("");
        queryClient.getTransferStatistic(startDate, endDate, selectedUserNum, selectedCustomerNum, new ApiCallback<QueryResultInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                declareView.hideProgress();
            }
            @Override
            public void onSuccess(Object result) {
                declareView.hideProgress();
                ApiResult<QueryResultInfo> queryInfoApiResult=(ApiResult<QueryResultInfo>) result;
                if(queryInfoApiResult.isSuccess()){
                    QueryResultInfo info=queryInfoApiResult.getData();
                    if(info==null){declareView.showError("暂无数据,请核对日期");}
                    else {declareView.showQueryResult(info);}
                }else{declareView.showError(queryInfoApiResult.getErrorMsg());}
            }
        });

    }
}
