/*
 * Shows a short toast through the application context held by AppContext, which is null until it
 * has been set.
 */
package com.xh.libcommon.tools;

import android.widget.Toast;

public class ToastUitl {
    public static void showShort(String msg) {
        Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
    }
}
