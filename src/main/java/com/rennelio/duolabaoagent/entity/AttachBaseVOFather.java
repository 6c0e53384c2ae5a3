package com.rennelio.duolabaoagent.entity;

/**
 * Whole reply of the qualification base endpoints, parsed straight from the response text.
 */
public class AttachBaseVOFather {
    public String result;
    public AttachBaseVO data;
    public Error error;

    public static class Error {
        private String errorMsg;

        public String getErrorMessage() {
            return errorMsg;
        }
    }
}
