/*
 * Looks up the app's resources by name and type in the context's own package, instead of through
 * generated constants.
 */
package com.xh.libcommon.tools;

import android.content.Context;

public class ResourcesUtil {
    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * The id usually comes from getStringId, as in BaseDialog.networkConnectionFailed.
     */
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
