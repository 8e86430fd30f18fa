package com.calvario.sdk.http.http.exception;

/**
 * A request failure with the code and message the executors report; unchecked, so a converter
 * can throw it from convert().
 */
public class RpcException extends RuntimeException {
    public int code;
    public String msg;
    public String extraMsg;

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
