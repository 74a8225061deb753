/*
 * Puts a floating ball image on the given activity's decor view through one shared instance that
 * remembers the current ball. Tapping the ball opens a WebDialog on the ball URL from SDKManager's
 * login answer.
 */
package com.xh.sdk.widget.roundview.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.dialog.WebDialog;

/**
 * The floating ball over the game; a tap opens the login answer's ball page.
 */
public class RoundView {
    private static RoundView instance;
    private ImageView ball;

    public static synchronized RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    public void showRoundView(final Activity activity) {
        // Skips only when the ball is already attached to this same activity; another activity or
        // a detached ball gets a new ball.
        if (ball != null && ball.getContext() == activity && ball.getParent() != null) {
            return;
        }
        ball = new ImageView(activity);
        ball.setImageResource(ResourcesUtil.getDrawableId(activity, "xh_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebDialog(activity).setUrl(SDKManager.getInstance().getLoginBean().data.ball.url).showDialog();
            }
        });
        // 48 dp in pixels: at density 2.0 the ball is 96 px square, placed at the start edge,
        // vertically centred.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
