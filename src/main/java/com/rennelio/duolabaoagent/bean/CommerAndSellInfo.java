package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * One page of the transfer queries: sales people (userList) or merchants (declareList).
 */
public class CommerAndSellInfo {
    public List<UserListBean> userList;
    public List<UserListBean> declareList;

    public static class UserListBean {
        public String name;
        public String num;
        public String loginId;
        public String customerShortName;
        public String customerNum;
    }
}
