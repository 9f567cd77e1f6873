/*
 * Holds one server reply as a status code, a message and a payload of type T. The message is read
 * and written through getErrorMsg and setErrorMsg, and data stays null until setData is called.
 */
package com.ralralio.homecontroller.retrofitinterface.phnixbean;

/**
 * 数据返回格式 决定于实际的服务器接口对应数据
 */
public class BaseAppHttpResult<T> {

    /**
     * 错误状态码
     */
    private int status;

    /**
     * 错误信息
     */
    private String msg;

    /**
     * 数据内容
     */
    private T data = null;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return msg;
    }

    public void setErrorMsg(String errorMsg) {
        this.msg = errorMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
