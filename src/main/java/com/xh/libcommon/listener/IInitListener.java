/*
 * Single callback telling the game that channel initialisation finished.
 */
package com.xh.libcommon.listener;

public interface IInitListener {
    void onInitSuccess();
}
