package com.rennelio.duolabaoagent.bean;

/**
 * Transfer detail of a merchant: the sales person it belongs to.
 */
public class DeclareQueryListVO {
    public DeclareQueryList declareQueryListVO;

    public static class DeclareQueryList {
        public String userName;
        public String userNum;
    }
}
