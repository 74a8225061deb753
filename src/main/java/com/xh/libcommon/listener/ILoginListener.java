/*
 * The game's login outcome: a UserInfo on success, a message on failure.
 */
package com.xh.libcommon.listener;

import com.xh.libcommon.model.UserInfo;

public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
