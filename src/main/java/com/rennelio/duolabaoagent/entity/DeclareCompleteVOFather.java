package com.rennelio.duolabaoagent.entity;

/**
 * Whole reply of the declaration completion endpoint, parsed straight from the response text.
 */
public class DeclareCompleteVOFather {
    public String result;
    public DeclareCompleteVO data;
    public Error error;

    public static class Error {
        private String errorMsg;

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
