package com.xh.libcommon.tools;

import android.content.Context;

/**
 * The application context for the tools that take none; set when the game hands over its activity.
 */
public class AppContext {
    private static Context context;

    public static void set(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
