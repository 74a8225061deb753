/*
 * Reports online time to the server on a repeating main-thread timer. startReportTimer drops any
 * pending run and runs at once. Each run calls HttpApi.reportDuration and posts itself again five
 * minutes later. A successful answer is stored on SDKManager as its DurationBean. With available
 * false, a run returns before reporting or posting again, which ends the cycle.
 */
package com.xh.sdk.tools;

import android.app.Activity;

import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;

/**
 * Tells the server now and then that the player is online, and keeps its answer.
 */
public class ReportOnlineDurationUtil implements Runnable {
    /**
     * 5 * 60 * 1000 = 300000 ms between reports.
     */
    private static final long INTERVAL = 5 * 60 * 1000;
    private static ReportOnlineDurationUtil instance;
    private boolean available;

    public static synchronized ReportOnlineDurationUtil getInstance() {
        if (instance == null) {
            instance = new ReportOnlineDurationUtil();
        }
        return instance;
    }

    public void setReportTimerAvailable(boolean available) {
        this.available = available;
    }

    public void startReportTimer(Activity activity) {
        // Removing pending runs before running keeps one cycle going, so calling start twice does
        // not double the reports.
        SDKManager.getInstance().getMainHandler().removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        if (!available) {
            return;
        }
        HttpApi.reportDuration(new CallBack<DurationBean>() {
            @Override
            public void onSuccess(DurationBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setDurationBean(response);
                }
            }

            @Override
            public void onError(String response) {
            }
        });
        SDKManager.getInstance().getMainHandler().postDelayed(this, INTERVAL);
    }
}
