/*
 * Status code and message shared by every server answer. SDKConstants.Codes.success, 200, marks
 * success.
 */
package com.xh.sdk.bean;

public class BaseBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
