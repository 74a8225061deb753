/*
 * Account-and-password login popup. It reads the two fields, checks them locally and posts them to
 * the account login endpoint. A 200 answer goes to SDKManager; any other code shows the server's
 * message inline. Its links open the quick-register or phone-login popup instead. Click handling
 * relies on BaseDialog.onClick storing the clicked view's id, which is compared with the ids
 * resolved by name in initView.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * 账号登录界面的dialog
 */
public class AccountLoginDialog extends BaseDialog {
    private EditTextWithDel edit_xh_account;//账号
    private EditTextWithDel edit_xh_pw;//密码
    private TextView tv_error_message;//错误提示

    /**
     * These are kept as ints because onClick compares them with the stored viewId rather than with
     * view objects.
     */
    private int bt_login_id;//登录id
    private int tv_quick_register_id;//快速注册id
    private int tv_phone_login_id;//手机号登录id

    public AccountLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_account_login");
    }

    @Override
    protected void initView() {
        // Runs from BaseDialog.onCreate after setContentView, so these lookups find the inflated
        // layout's views.
        edit_xh_account = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_account"));
        edit_xh_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_pw"));
        tv_error_message = findViewById(ResourcesUtil.getIdId(getContext(), "tv_error_message"));
        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        tv_quick_register_id = ResourcesUtil.getIdId(getContext(), "tv_quick_register");
        tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login");
        // With this dialog as the listener for all three views, every click lands in onClick
        // below.
        findViewById(bt_login_id).setOnClickListener(this);
        findViewById(tv_quick_register_id).setOnClickListener(this);
        findViewById(tv_phone_login_id).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Must come first: it sets viewId, which the branches below read.
        super.onClick(v);
        if (viewId == bt_login_id) {
            // Both inputs are trimmed. Surrounding spaces therefore neither count toward the
            // six-character password minimum nor reach the server.
            doinLogin(edit_xh_account.getText().toString().trim(), edit_xh_pw.getText().toString().trim());
        } else if (viewId == tv_quick_register_id) {
            // DialogStack hides this popup rather than dismissing it, so it can be shown again
            // later.
            DialogManager.getInstance().showQuickLoginDialog();
        } else if (viewId == tv_phone_login_id) {
            DialogManager.getInstance().showPhoneLoginDialog();
        }
    }

    private void doinLogin(String userName, String password) {
        // Short-circuits: an empty account shows only its own toast, and the password is not
        // checked.
        if (!checkAccount(userName) || !checkPassword(password)) {
            return;
        }
        // The spinner stays up until one of the callbacks below runs. HttpApi runs both of them on
        // the main thread, so they may touch views.
        showLoading();
        HttpApi.accountLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // Only code 200 logs in. Any other code leaves the popup open and puts the
                // server's message into the error text.
                if (response.getCode() == SDKConstants.Codes.success) {
                    SDKManager.getInstance().handleLoginSuccess(response);
                } else {
                    showErrorMessage(tv_error_message, response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                // A transport or parse failure shows a toast rather than the inline error text.
                networkConnectionFailed();
            }
        }, userName, password);
    }
}
