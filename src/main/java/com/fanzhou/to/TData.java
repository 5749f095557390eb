/*
 * Mutable holder that pairs an integer result code with an error message, each with a plain getter
 * and setter.
 */
package com.fanzhou.to;

public class TData {
    private int result;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
