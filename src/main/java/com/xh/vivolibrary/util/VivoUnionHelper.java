/*
 * Forwards the plug-in's init, login, payment, missed-order and reporting calls to VivoUnionSDK,
 * one static method each. Init takes the app id from VivoPluginLogic.vivoConfig, so that config
 * must be loaded before initSdk.
 */
package com.xh.vivolibrary.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xh.vivolibrary.openapi.VivoPluginLogic;

import java.util.Collections;
import java.util.List;

/**
 * The plug-in's calls into the vivo union SDK.
 */
public class VivoUnionHelper {
    public static void initSdk(Application application, boolean debug) {
        // The app id is read from the loaded properties; before loadConfig it is null.
        VivoUnionSDK.initSdk(application, VivoPluginLogic.vivoConfig.getVIVO_APP_ID(), debug);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    /**
     * A list lets several completed transaction numbers be reported in one call.
     */
    public static void reportOrderComplete(List<String> transNos) {
        VivoUnionSDK.reportOrderComplete(transNos);
    }

    /**
     * Wraps the one number in a single-item list and uses the list overload.
     */
    public static void reportOrderComplete(String transNo) {
        reportOrderComplete(Collections.singletonList(transNo));
    }

    public static void reportOrderComplete(String transNo, boolean isSingle) {
        reportOrderComplete(transNo);
    }
}
