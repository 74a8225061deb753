/*
 * Lazily created singleton that builds a fresh popup on every call, on the game activity taken
 * from SDKManager. The game activity must therefore be set first. Four entries show the popup
 * through BaseDialog.showDialog; the real-name entry calls loadRealname instead.
 */
package com.xh.sdk.dialog;

import com.xh.sdk.SDKManager;

/**
 * Opens the SDK's dialogs on the game activity.
 */
public class DialogManager {
    private static DialogManager instance;

    /**
     * synchronized, so two first calls from different threads cannot create two instances.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void showAccountDialog() {
        new AccountLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showQuickLoginDialog() {
        new QuickLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showPhoneLoginDialog() {
        new PhoneLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showPhoneRegisterDialog() {
        new PhoneRegisterDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    public void showRealnameDialog() {
        new RealnameDialog(SDKManager.getInstance().getGameActivity()).loadRealname();
    }
}
