/*
 * Fetches bank and sub-bank lists through one BankApi and hands them to a BankListView. Each load
 * method passes an ApiCallback to a repository call. Its onSuccess casts the response to ApiResult
 * and then its data to the matching VO type. A successful result goes to showBanks or
 * showBankNames, and a failed one goes to showError with the server's message. Only loadSubBanks
 * and loadAllBanks show and hide the progress indicator, through onStart and onFinish. cancel()
 * stops this presenter's repository requests.
 */
package com.rennelio.duolabaoagent.presenter.impl;

import com.rennelio.duolabaoagent.activity.view.BankListView;
import com.rennelio.duolabaoagent.entity.BankInfo;
import com.rennelio.duolabaoagent.entity.BankInfoVO;
import com.rennelio.duolabaoagent.entity.BankUnuserSubbankVO;
import com.rennelio.duolabaoagent.entity.SubBankVO;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.api.BankApi;
import com.rennelio.duolabaoagent.api.declare.BankApiImpl;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Presenter for bank and sub-bank lookups on a BankListView.
 */
public class BankPresenterImpl implements com.rennelio.duolabaoagent.presenter.BankPresenter {
    /**
     * The screen that receives every result, error and progress call. It is set once in the
     * constructor.
     */
    BankListView view;
    /**
     * Each presenter creates its own BankApiImpl, so cancel() reaches only the requests started
     * through this instance.
     */
    BankApi repository;

    public BankPresenterImpl(BankListView view) {
        this.view = view;
        repository = new BankApiImpl();
    }

    @Override
    public void loadBanks(String bankNameFilter) {
        // This callback overrides neither onStart nor onFinish, so a filtered search never shows
        // or hides the progress indicator.
        repository.listBanks(bankNameFilter, new ApiCallback<BankInfoVO>() {
            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                // onSuccess receives an untyped Object; the code relies on it being an ApiResult
                // whose data is the VO named in the callback's type argument.
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    BankInfoVO vo = (BankInfoVO) result.getData();
                    List<BankInfo> banks = vo.getBank();
                    // An empty successful result is shown as an error message instead of an empty
                    // list.
                    if (banks.size() == 0) {
                        view.showError("\u672a\u67e5\u8be2\u5230\u7ed3\u679c");
                    } else {
                        view.showBanks(banks);
                    }

                } else {
                    view.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadSubBanks(String bankCode, String key) {
        // The repository takes the key first and the bank code second, the reverse of this
        // method's parameter order.
        repository.listSubbranches(key, bankCode, new ApiCallback<SubBankVO>() {
            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    SubBankVO vo = (SubBankVO) result.getData();
                    List<BankInfo> banks = vo.getBankInfo();
                    if (banks.size() == 0) {
                        // Same rule as loadBanks: an empty successful sub-bank list becomes an
                        // error message, not an empty list.
                        view.showError("\u672a\u67e5\u8be2\u5230\u7ed3\u679c");
                    } else {
                        view.showBanks(banks);
                    }
                } else {
                    view.showError(result.getErrorMsg());
                }
            }

            // onFinish hides the progress indicator that onStart showed, whatever the outcome.
            @Override
            public void onFinish() {
                view.hideProgress();
            }

            @Override
            public void onStart(Request request) {
                view.showProgress();
            }
        });
    }


    @Override
    public void loadAllBanks() {
        // The full list on this screen comes from listHotBanks, with progress shown for the whole
        // request.
        repository.listHotBanks(new ApiCallback<BankInfoVO>() {
            @Override
            public void onFinish() {
                view.hideProgress();
            }

            @Override
            public void onStart(Request request) {
                view.showProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult result = (ApiResult) response;

                if (result.isSuccess()) {
                    BankInfoVO vo = (BankInfoVO) result.getData();
                    List<BankInfo> banks = vo.getBank();

                    // Unlike the filtered queries, an empty full list is passed to showBanks as
                    // is.
                    view.showBanks(banks);

                } else {
                    view.showError(result.getErrorMsg());
                }
            }
        });

    }

    /**
     * 获取未使用到的银行卡信息
     */
    @Override
    public void loadUnusedBankCodes() {
        // Only a successful result reaches the view. A failed result or a transport error makes no
        // view call at all.
        repository.listCommonBanks(new ApiCallback<BankUnuserSubbankVO>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Object response) {

                ApiResult result = (ApiResult) response;

                if (result.isSuccess()) {

                    BankUnuserSubbankVO vo = (BankUnuserSubbankVO) result.getData();
                    List<String> banks = vo.getBankCodes();
                    // The view gets the list of bank code strings from the VO, not BankInfo
                    // objects.
                    view.showBankNames(banks);

                }

            }
        });
    }

    @Override
    public void cancel() {
        // Cancels all requests of the shared repository, including any load still in flight from
        // another method of this presenter.
        repository.cancelRequests();
    }
}
