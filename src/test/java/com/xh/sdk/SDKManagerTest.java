/*
 * Checks how SDKManager handles server answers: failed logins, the real-name flow and its delay,
 * the close mark's logout rule, popup pages and their back-key rule, the floating ball, pay
 * results and the init answer's device data. Each test either feeds parsed JSON beans to the
 * handle methods or lets the test server answer. It then runs the main looper and checks the
 * latest dialog, the toast and what the listeners were told.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.dialog.RealnameDialog;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SDKManagerTest extends GameHost {

    private static void pressBack(Dialog dialog) {
        // Sends both down and up, since a dialog acts on back only after seeing both.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void failedLoginAnswersTellTheGameAndSaveNothing() {
        // A null answer and a non-200 code both reach onLoginFailed: null with an empty message,
        // the frozen account with the server's msg. Neither keeps a token or login state.
        sdk.handleLoginSuccess(null);
        sdk.handleLoginSuccess(JSON.parseObject("{\"code\":400,\"msg\":\"账号已冻结\"}", LoginBean.class));
        assertEquals("[login failed , login failed 账号已冻结]", told.toString());
        assertEquals("", sdk.getLasetToken());
        assertFalse(sdk.isLogin());
    }

    @Test
    public void unverifiedUserIsAskedAtOnceAndVerifies() throws Exception {
        // With needAuth on, login leads straight to the real-name dialog and a duration answer
        // with enter_game false.
        server.needAuth = true;
        sdk.handleLoginSuccess(register("rick", "secret1"));
        await(() -> latest() instanceof RealnameDialog && sdk.getDurationBean() != null);
        assertFalse(sdk.getDurationBean().data.enter_game);
        Dialog realname = latest();
        click(realname, "bt_verification");
        // An empty name and a 16-character ID are both refused by toast before any request.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(realname, "edit_xh_name", "张三");
        type(realname, "edit_xh_id_card", "1101051949123100");
        click(realname, "bt_verification");
        assertEquals("请输入18位身份证号", ShadowToast.getTextOfLatestToast());

        type(realname, "edit_xh_id_card", "11010519491231002X");
        click(realname, "bt_verification");
        await(() -> !realname.isShowing());
        assertTrue(sdk.getRealnameInfoBean().data.is_auth);
        // After verifying, a new report brings back enter_game true.
        ReportOnlineDurationUtil.getInstance().startReportTimer(activity);
        await(() -> sdk.getDurationBean().data.enter_game);
    }

    @Test
    public void realnameDialogWaitsForItsDelayAndNeedsNeedAuth() throws Exception {
        sdk.setLoginBean(register("dora", "secret1"));
        // With need_auth false, no dialog appears even with zero delay.
        sdk.setRealnameConfigBean(JSON.parseObject("{\"code\":200,\"data\":{\"need_auth\":false,\"delay\":0}}", RealnameConfigBean.class));
        new RealnameDialog(activity).loadRealname();
        awaitAnswer();
        assertNull(latest());

        sdk.setRealnameConfigBean(JSON.parseObject("{\"code\":200,\"data\":{\"need_auth\":true,\"delay\":2}}", RealnameConfigBean.class));
        new RealnameDialog(activity).loadRealname();
        awaitAnswer();
        // With delay 2 the dialog appears at 120 s of looper time and not at 119 s, so the delay
        // counts in minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNull(latest());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(latest() instanceof RealnameDialog && latest().isShowing());
    }

    @Test
    public void realnameCloseMarkLogsOutUnlessTheGameWasEntered() {
        // When the duration answer allows entering the game, closing only hides the dialog; when
        // it does not, closing logs out.
        sdk.setDurationBean(JSON.parseObject("{\"data\":{\"enter_game\":true}}", DurationBean.class));
        new RealnameDialog(activity).showDialog();
        click(latest(), "xh_close");
        assertFalse(latest().isShowing());
        assertTrue(told.isEmpty());

        sdk.setDurationBean(JSON.parseObject("{\"data\":{\"enter_game\":false}}", DurationBean.class));
        new RealnameDialog(activity).showDialog();
        click(latest(), "xh_close");
        assertEquals("[logout]", told.toString());
    }

    @Test
    public void popupsShowTheServersPageAndKeepTheBackKeyRule() throws Exception {
        // With popupState 1 the server asks for a popup; popupBack 0 keeps it open on back, and 1
        // lets back close it.
        server.popupState = 1;
        server.popupBack = 0;
        sdk.handleInitDialog();
        await(() -> latest() instanceof WebDialog);
        Dialog popup = latest();
        WebView web = view(popup, "xh_web");
        // The popup's WebView loads the init page under the configured server URL.
        assertEquals(XHSDKConfig.getServerUrl() + "/page/init", shadowOf(web).getLastLoadedUrl());
        pressBack(popup);
        assertTrue(popup.isShowing());

        server.popupBack = 1;
        sdk.handleLoginDialog();
        await(() -> latest() != popup);
        pressBack(latest());
        assertFalse(latest().isShowing());
    }

    @Test
    public void popupsStayHiddenForAnotherState() throws Exception {
        // With popupState 0, as reset before each test, neither answer shows a dialog.
        sdk.handleInitDialog();
        awaitAnswer();
        sdk.handleLoginDialog();
        awaitAnswer();
        assertNull(latest());
    }

    @Test
    public void floatingBallOpensTheBallPage() throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The ball will be the first view added to the decor after the children counted here.
        int views = decor.getChildCount();
        sdk.handleLoginSuccess(register("bella", "secret1"));
        View ball = decor.getChildAt(views);
        // Login success adds the ball without waiting on the looper, and a tap opens the login
        // answer's ball URL.
        ball.performClick();
        WebView web = view(latest(), "xh_web");
        assertEquals(sdk.getLoginBean().data.ball.url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payResultsTellTheGameAndShowTips() {
        OrderBean order = JSON.parseObject("{\"data\":{\"my_order_no\":\"XH1\"}}", OrderBean.class);
        // Answers in order: play 1, play 0, then code 500. Each shows its tip in a dialog and
        // reaches the pay listener with order number XH1.
        String[] answers = {"{\"code\":200,\"data\":{\"play\":1}}", "{\"code\":200,\"data\":{\"play\":0}}",
                "{\"code\":500,\"msg\":\"订单不存在\"}"};
        String[] tips = {"支付成功！", "支付失败！", "订单不存在"};
        for (int i = 0; i < answers.length; i++) {
            sdk.handlePayCallBack(JSON.parseObject(answers[i], CheckOrderBean.class), order);
            assertEquals(tips[i], text(latest(), "tv_tips"));
        }
        // Only play 1 counts as paid; play 0 and a failed code both go to onFailed, the last with
        // the server's msg.
        assertEquals("[paid 支付成功！ XH1, pay failed 支付失败！ XH1, pay failed 订单不存在 XH1]", told.toString());
    }

    @Test
    public void initAnswerGivesTheDeviceWithTheGameKeyOnly() throws Exception {
        InitBean answer = answerTo(HttpApi::init);
        sdk.setInitBean(answer);
        assertEquals("127.0.0.1", sdk.getDevice().ip);
        assertNull(EncryptUtils.decodeString(answer.data.common.device, "another-key"));
    }
}
