/*
 * Payment outcome: success or failure with an order number, or cancel.
 */
package com.xh.libcommon.listener;

public interface IPayListener {
    void onSuccess(String msg, String orderNo);

    void onFailed(String msg, String orderNo);

    void onCancel(String msg);
}
