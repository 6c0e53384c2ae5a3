/*
 * Declares show and append callbacks for CommerAndSellInfo user lists, plus a call that hides the
 * empty view.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.CommerAndSellInfo;

import java.util.List;

public interface CommerSellView extends BaseView {

    void showUserList(List<CommerAndSellInfo.UserListBean> userList);

    void appendUserList(List<CommerAndSellInfo.UserListBean> userList);

    void hideEmptyView();
}
