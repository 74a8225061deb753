/* Stand-in for the vivo union SDK (a sign-in and billing service that cannot be had here). */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    /** 0: paid, -1: cancelled, -100: access token invalid. */
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
