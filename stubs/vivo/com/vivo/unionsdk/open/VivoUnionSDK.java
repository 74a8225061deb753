/*
 * Stand-in for the vivo union SDK (a sign-in and billing service that cannot be had here).
 * Login answers with the account named by the system property vivo.account; payment answers
 * unpaid (cancelled) unless a test sets paid; paid orders not reported complete are missed orders.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    /** Set by tests alone. */
    public static boolean paid;
    /** What the stand-in was last given, for a look from outside. */
    public static VivoPayInfo lastPayInfo;
    public static VivoRoleInfo lastRoleInfo;
    private static final List<OrderResultInfo> unreported = new ArrayList<>();
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean debug) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        String account = System.getProperty("vivo.account", "vivo_player");
        String authToken = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
        accountCallback.onVivoAccountLogin(account, "vivo-" + Integer.toHexString(account.hashCode()), authToken);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(System.getProperty("vivo.channelInfo", ""));
    }

    /**
     * Reports the result at once, on the calling thread and with no payment screen, whereas the
     * vivo union SDK shows its own payment page and answers after the player acts.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        OrderResultInfo result = new OrderResultInfo(UUID.randomUUID().toString());
        if (paid) {
            unreported.add(result);
        }
        callback.onVivoPayResult(paid ? 0 : -1, result);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        handler.process(new ArrayList<>(unreported));
    }

    public static void reportOrderComplete(List<String> transNos) {
        for (int i = unreported.size() - 1; i >= 0; i--) {
            if (transNos.contains(unreported.get(i).getTransNo())) {
                unreported.remove(i);
            }
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                }).show();
    }
}
