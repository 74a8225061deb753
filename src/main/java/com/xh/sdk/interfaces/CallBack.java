/*
 * Asynchronous result: the parsed answer on success, or an error message.
 */
package com.xh.sdk.interfaces;

public interface CallBack<T> {
    void onSuccess(T response);

    void onError(String response);
}
