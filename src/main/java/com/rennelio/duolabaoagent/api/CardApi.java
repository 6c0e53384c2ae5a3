/*
 * Declares card operations for listing, binding, saving, verifying and removing cards, each result
 * delivered through an ApiCallback rather than returned. Cards are addressed by cardId or looked
 * up by accountNo.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface CardApi extends BaseApi {
    void queryCards(ApiCallback callback);
    void queryCard(String accountNo, ApiCallback callback);
    /**
     * bindCardWithCode takes the same arguments as bindCard plus a branchCode.
     */
    void bindCard(String bankCode, String bankName, ApiCallback callback);
    void bindCardWithCode(String bankCode, String bankName, String branchCode, ApiCallback callback);
    /**
     * saveCard, saveCardDetail and saveCardFull take growing sets of String parameters in
     * different orders, so each call must follow its own signature; the compiler cannot catch
     * swapped Strings.
     */
    void saveCard(String cardId, String cardNo, String bankCode, String accountName, ApiCallback callback);
    void saveCardDetail(String cardId, String cardNo, String accountNo, String bankCode, String bankName, ApiCallback callback);
    void saveCardFull(String accountNo, String accountName, String bankCode, String branchType, String accountType, String cardId, String cardNo, String cardType, String remark, ApiCallback callback);
    void unbindCard(String cardId, ApiCallback callback);
    void updateCard(String cardId, String cardState, ApiCallback callback);
    void updateCardInfo(String cardId, String bankCode, String branchCode, ApiCallback callback);
    void getCardDetail(String cardId, ApiCallback callback);
    void verifyCard(String cardId, String accountNo, ApiCallback callback);
    void deleteCard(String cardId, ApiCallback callback);
    void setDefaultCard(String cardId, ApiCallback callback);
    void getCardList(String accountNo, ApiCallback callback);
}
