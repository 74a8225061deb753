/*
 * Runs one end-to-end login under Robolectric. It starts the local server on the configured port,
 * registers an account, then logs in by filling in and clicking the SDK's account dialog, and
 * finally logs in through the channel plug-in. Every answer that reaches the game goes through
 * told, which prints it and counts it. waitFor idles the main looper, where HttpApi delivers its
 * callbacks, until that count reaches each step's target.
 */
package com.xh.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.server.StubServer;
import com.xh.vivolibrary.openapi.VivoPluginLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

/**
 * A game's part and the channel host's part, under Robolectric: account login through the SDK's
 * dialog, then vivo login through the channel plug-in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    /**
     * Count of answers seen so far. It is never reset, so every waitFor target is cumulative.
     */
    private int answers;

    @Test
    public void run() throws Exception {
        // URI.getPort gives -1 when the configured URL names no port.
        StubServer.start(URI.create(XHSDKConfig.getServerUrl()).getPort(), XHSDKConfig.getXhGameKey());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager sdk = SDKManager.getInstance();
        // Must come before any dialog is opened, because DialogManager builds every popup on the
        // game activity it gets from SDKManager.
        sdk.setGameActivity(game);
        sdk.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                told("game told: logged in, uid " + userInfo.getUid() + ", token " + userInfo.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                told("game told: login failed: " + msg);
            }
        });
        // Prints without calling told, so channel readiness never counts toward waitFor.
        sdk.setiInitListener(() -> System.out.println("game told: channel ready"));

        // setInitBean runs before getDevice is read on the next line.
        HttpApi.init(new Answer<InitBean>() {
            @Override
            public void onSuccess(InitBean response) {
                sdk.setInitBean(response);
                told("init: the server sees this device at " + sdk.getDevice().ip);
            }
        });
        // Runs on its own thread alongside init, so the two answers may arrive in either order.
        HttpApi.accountRegister(new Answer<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                told("registered player1: " + response.getMsg());
            }
        }, "player1", "secret1");
        // Two answers, init and register, each counted whether it is a success or an error.
        waitFor(2);

        DialogManager.getInstance().showAccountDialog();
        // Robolectric records the last shown dialog. Showing it also ran onCreate, so the fields
        // looked up below already exist.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(ResourcesUtil.getIdId(game, "edit_xh_account"))).setText("player1");
        ((TextView) dialog.findViewById(ResourcesUtil.getIdId(game, "edit_xh_pw"))).setText("secret1");
        System.out.println("account dialog: tapping login as player1");
        // performClick reaches AccountLoginDialog.onClick, which stores the id and starts the
        // account login.
        dialog.findViewById(ResourcesUtil.getIdId(game, "bt_login")).performClick();
        // Waits for a third counted answer.
        waitFor(3);

        VivoPluginLogic vivo = new VivoPluginLogic();
        vivo.onChannelApplicationCreate((Application) RuntimeEnvironment.getApplication());
        // Passes the listener registered above, so initialisation ends with the channel-ready
        // print.
        vivo.initChannel(game, sdk.getiInitListener());
        System.out.println("vivo: logging in as " + System.getProperty("vivo.account", "vivo_player"));
        vivo.loginChannel(game);
        // Waits for a fourth counted answer before the test ends.
        waitFor(4);
    }

    private void told(String what) {
        System.out.println(what);
        answers++;
    }

    /**
     * Runs at most 400 rounds of 25 ms, about ten seconds. It returns quietly if the count is
     * never reached, since nothing is asserted.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 400 && answers < count; i++) {
            // Runs the callbacks HttpApi posted to the main handler; without this they would not
            // run while the test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Subclasses supply only onSuccess. A network error also counts as an answer, so waitFor is
     * not held up by failures.
     */
    private abstract class Answer<T> implements CallBack<T> {
        @Override
        public void onError(String response) {
            told("network error: " + response);
        }
    }
}
