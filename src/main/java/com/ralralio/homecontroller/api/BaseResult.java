package com.ralralio.homecontroller.api;

/**
 * One reply of the snapshot proxy as the callbacks hand it on: the status and message of the
 * reply and its data, parsed into T.
 */
public class BaseResult<T> {
    private int status;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toString() {
        return "BaseResult{status=" + status + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
