/*
 * Drives the login dialogs from end to end against the test server: account login, quick register,
 * phone login and phone register, then the links between dialogs and the input checks. Each test
 * types into fields and clicks buttons by resource name, then waits on the main looper for the
 * answer. It then checks the error line, the latest toast, what the login listener was told and
 * which dialogs still show.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.xh.sdk.dialog.AccountLoginDialog;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.dialog.PhoneLoginDialog;
import com.xh.sdk.dialog.PhoneRegisterDialog;
import com.xh.sdk.dialog.QuickLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginDialogsTest extends GameHost {

    /** Asks for a code and reads it off the phone; the code button then counts down. */
    private static String sendCode(Dialog dialog, String phone) throws InterruptedException {
        type(dialog, "edit_xh_phone", phone);
        click(dialog, "bt_get_code");
        // The button is disabled once the request is sent; its label then ends in "s" during the
        // countdown.
        await(() -> !view(dialog, "bt_get_code").isEnabled());
        assertTrue(text(dialog, "bt_get_code").endsWith("s"));
        // The server's inbox maps the phone number to the code it sent, so the code is read there.
        return server.inbox.get(phone);
    }

    @Test
    public void accountLoginTellsTheGameAndClosesDialogs() throws Exception {
        // Registers through HttpApi first so the account exists, and keeps its uid for the final
        // check.
        String uid = register("ann", "secret1").data.uinfo.getString("uid");
        DialogManager.getInstance().showAccountDialog();
        Dialog account = latest();
        type(account, "edit_xh_account", "ann");
        type(account, "edit_xh_pw", "wrong-pw");
        click(account, "bt_login");
        // A wrong password puts the server's message in the dialog and tells the game nothing.
        await(() -> !text(account, "tv_error_message").isEmpty());
        assertEquals("账号或密码错误", text(account, "tv_error_message"));
        assertTrue(told.isEmpty());

        type(account, "edit_xh_pw", "secret1");
        click(account, "bt_login");
        await(() -> !told.isEmpty());
        // The listener gets the uid and the token SDKManager saved, and the dialog closes.
        assertEquals("login " + uid + " " + sdk.getLasetToken(), told.get(0));
        assertEquals(uid, sdk.getLasetUinfo().uid);
        assertFalse(account.isShowing());
    }

    @Test
    public void quickRegisterLogsInANewRandomAccount() throws Exception {
        DialogManager.getInstance().showAccountDialog();
        click(latest(), "tv_quick_register");
        Dialog quick = latest();
        assertTrue(quick instanceof QuickLoginDialog);
        // The quick dialog fills in an account name by itself; the test waits for the name and
        // reuses it.
        await(() -> !text(quick, "edit_xh_account").isEmpty());
        String uname = text(quick, "edit_xh_account");

        type(quick, "edit_xh_account", "");
        click(quick, "bt_register");
        // An empty account is refused by toast before any request.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(quick, "edit_xh_account", uname);
        click(quick, "ck_agreement");
        // One click unchecks the box, so it starts checked; register is then refused by toast and
        // the dialog stays open.
        assertFalse(((CheckBox) view(quick, "ck_agreement")).isChecked());
        click(quick, "bt_register");
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(quick.isShowing());

        click(quick, "ck_agreement");
        // With blank on, register shows the dialog's error line and leaves it open; with blank off
        // again, the same name logs in.
        server.blank = true;
        click(quick, "bt_register");
        await(() -> view(quick, "tv_error_message").isShown());
        assertTrue(quick.isShowing());
        server.blank = false;
        click(quick, "bt_register");
        await(() -> !told.isEmpty());
        assertTrue(told.get(0).startsWith("login "));
        assertEquals(uname, sdk.getLoginBean().data.uinfo.getString("uname"));
        assertFalse(quick.isShowing());
    }

    @Test
    public void phoneLoginSendsACodeAndLogsInWithIt() throws Exception {
        DialogManager.getInstance().showPhoneLoginDialog();
        Dialog phone = latest();
        type(phone, "edit_xh_phone", "2380013");
        click(phone, "bt_get_code");
        // Seven digits are refused by toast before any code is sent.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        String code = sendCode(phone, "13800138000");
        // One extra digit makes a wrong code, and the server's refusal arrives as a toast.
        type(phone, "edit_xh_code", code + "1");
        click(phone, "bt_login");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(phone, "edit_xh_code", code);
        click(phone, "bt_login");
        await(() -> !told.isEmpty());
        assertTrue(told.get(0).startsWith("login "));
        assertFalse(phone.isShowing());
    }

    @Test
    public void phoneRegisterLogsInTheNewUserAndShowsARefusal() throws Exception {
        DialogManager.getInstance().showPhoneRegisterDialog();
        Dialog register = latest();
        type(register, "edit_xh_code", sendCode(register, "13900139000"));
        type(register, "edit_xh_pw", "secret1");
        click(register, "bt_login");
        await(() -> !told.isEmpty());
        assertTrue(told.get(0).startsWith("login "));
        assertFalse(register.isShowing());

        DialogManager.getInstance().showPhoneRegisterDialog();
        Dialog again = latest();
        // The same number again, even with a made-up code, gets the server's already-registered
        // message in the dialog.
        type(again, "edit_xh_phone", "13900139000");
        type(again, "edit_xh_code", "123456");
        type(again, "edit_xh_pw", "secret1");
        click(again, "bt_login");
        await(() -> !text(again, "tv_error_message").isEmpty());
        assertEquals("该手机号已注册", text(again, "tv_error_message"));
    }

    @Test
    public void dialogsLeadToEachOther() {
        DialogManager.getInstance().showAccountDialog();
        Dialog account = latest();
        click(account, "tv_quick_register");
        Dialog quick = latest();
        // Each link hides the dialog it was clicked in and shows the other; the account dialog
        // comes back as the same instance.
        assertFalse(account.isShowing());
        click(quick, "tv_account_login");
        assertFalse(quick.isShowing());
        assertTrue(account.isShowing());

        click(account, "tv_phone_login");
        Dialog phone = latest();
        assertTrue(phone instanceof PhoneLoginDialog);
        click(phone, "tv_phone_register");
        Dialog register = latest();
        assertTrue(register instanceof PhoneRegisterDialog);
        click(register, "tv_phone_login");
        // The register dialog's links still work after it is hidden. The last one opens a new
        // account dialog, while the first stays hidden.
        assertTrue(latest() instanceof PhoneLoginDialog && latest().isShowing());
        click(register, "tv_account_login");
        assertTrue(latest() instanceof AccountLoginDialog && latest().isShowing());
        assertFalse(account.isShowing() || phone.isShowing() || register.isShowing());
    }

    @Test
    public void inputChecksRefuseMalformedValues() {
        // The checks are called directly on a dialog that was never shown.
        AccountLoginDialog dialog = new AccountLoginDialog(activity);
        // A phone number needs 11 digits, so 10 fail. An ID needs 18 characters and may end in X,
        // so 17 digits fail.
        assertFalse(dialog.checkPhone("1380013800"));
        assertTrue(dialog.checkPhone("13800138000"));
        assertFalse(dialog.checkPassword("12345"));
        assertFalse(dialog.checkId("11010519491231002"));
        assertTrue(dialog.checkId("11010519491231002X"));
        // An empty name fails and shows its reason by toast.
        assertFalse(dialog.checkName(""));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }
}
