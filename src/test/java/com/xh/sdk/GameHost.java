/*
 * Base class for Robolectric tests of the SDK. Before each test it starts the StubServer once per
 * run on the port of the configured server URL and resets its switches. It also builds a fresh
 * SDKManager around a new activity and records each listener callback as a string in told. After
 * each test it drains the main looper. Helpers wait on the main looper, make one HttpApi call and
 * return its answer, and find, read, fill or click dialog views by resource name.
 */
package com.xh.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The game's part: the stand-in server, a game activity handed to SDKManager, and what the listeners are told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Static, so one server serves every test in the run; its per-test switches are reset in
     * startGame.
     */
    protected static StubServer server;
    protected Activity activity;
    protected SDKManager sdk;
    /**
     * Callbacks in arrival order, such as "login 7 abc" or "pay failed msg XH1"; tests compare the
     * whole list or its first entry.
     */
    protected final List<String> told = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            // The port comes from the configured server URL, so real HttpApi calls reach this
            // server; it also gets the game key.
            server = StubServer.start(URI.create(XHSDKConfig.getServerUrl()).getPort(), XHSDKConfig.getXhGameKey());
        }
        server.needAuth = false;
        server.popupState = 0;
        server.blank = false;
        // Clearing the singleton makes getInstance build a new manager, so no login or stored
        // answer carries over from an earlier test.
        SDKManager.instance = null;
        sdk = SDKManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setGameActivity(activity);
        sdk.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                told.add("login " + userInfo.getUid() + " " + userInfo.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                told.add("login failed " + msg);
            }
        });
        sdk.setLogoutListener(() -> told.add("logout"));
        sdk.setiInitListener(() -> told.add("init"));
        sdk.setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String msg, String orderNo) {
                told.add("paid " + msg + " " + orderNo);
            }

            @Override
            public void onFailed(String msg, String orderNo) {
                told.add("pay failed " + msg + " " + orderNo);
            }

            @Override
            public void onCancel(String msg) {
                told.add("pay cancelled " + msg);
            }
        });
        sdk.setiExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                told.add("exit");
            }

            @Override
            public void onFailed(String msg) {
                told.add("exit refused");
            }
        });
    }

    /** Lets the answers that a test left on their way arrive before the next test. */
    @After
    public void settle() throws InterruptedException {
        // Ends only after five checks in a row, 20 ms apart, find the looper idle, so answers
        // still on their way from other threads get run too.
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread's answers until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to 10 s, running queued main-thread work before each check so
        // that callbacks can make the condition true.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Waits for the next answer to reach the main thread and runs it. */
    protected static void awaitAnswer() throws InterruptedException {
        // Loops while the looper is idle, that is, until something is posted, and fails after 10
        // s; then runs everything queued.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's answer to one HttpApi call. */
    @SuppressWarnings("unchecked")
    protected static <T> T answerTo(Consumer<CallBack<T>> call) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back the answer; null means no answer
        // yet, and onError fails the test at once.
        Object[] answer = new Object[1];
        call.accept(new CallBack<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onError(String response) {
                fail(response);
            }
        });
        await(() -> answer[0] != null);
        return (T) answer[0];
    }

    /** A new account's login answer. */
    protected static LoginBean register(String uname, String password) throws InterruptedException {
        return answerTo(callBack -> HttpApi.accountRegister(callBack, uname, password));
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String name) {
        // Turns the name into an id through ResourcesUtil, then finds the view in the dialog; the
        // cast is unchecked, so a wrong type fails at the caller.
        return (T) dialog.findViewById(ResourcesUtil.getIdId(dialog.getContext(), name));
    }

    protected static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected static void click(Dialog dialog, String name) {
        // performClick runs the click listener straight away on this thread.
        view(dialog, name).performClick();
    }
}
