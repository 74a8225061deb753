/*
 * Empty interface that declares no callbacks.
 */
package com.xh.libcommon.listener;

public interface ISwitchAccountListener {
}
