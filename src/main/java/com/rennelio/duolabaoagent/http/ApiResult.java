/*
 * Holds one parsed server reply: a result word that decides success, typed data filled only on
 * success, and an error code and message filled otherwise, with a fixed fallback message when none
 * was given.
 */
package com.rennelio.duolabaoagent.http;

public class ApiResult<T> {

    /**
     * 事件
     */
    private String result;

    /**
     * 数据
     */
    private T data;

    /**
     * 错误的代码
     */
    private String errorCode;

    /**
     * 错误的信息
     */
    private String errorMsg;

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 获取事件是否成功
     *
     * @return
     */
    public boolean isSuccess() {
        // Only the exact string "success" counts as success; a null or any other result is treated
        // as failure.
        return "success".equals(result);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "未知异常" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 获取数据信息
     *
     * @return
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
