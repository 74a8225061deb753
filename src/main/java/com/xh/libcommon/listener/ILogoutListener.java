/*
 * Single callback telling the game that a logout completed.
 */
package com.xh.libcommon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();
}
