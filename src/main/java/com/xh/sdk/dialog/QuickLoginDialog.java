/*
 * Shows a quick-registration form pre-filled from the server: initData requests a random account
 * and writes its name and password into the two inputs. On a register tap, onClick re-reads and
 * trims both inputs, checks account, password and agreement, then doinRegistet calls the
 * account-register API and hands a successful login to SDKManager. The two links either return to
 * the previous stacked dialog or open the phone-login dialog. Network failures use a local toast
 * helper that takes an explicit Context.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.RandomAccounBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * 快速登录界面的dialog
 */

public class QuickLoginDialog extends BaseDialog {
    public EditTextWithDel edit_xh_account;//账号
    public EditTextWithDel edit_xh_pw;//密码

    public Button bt_register;//注册

    public TextView tv_error_message;//错误提示

    /**
     * These ids are kept so onClick can compare them with viewId.
     */
    public int edit_xh_account_id;
    public int edit_xh_pw_id;
    private int ck_agreement_id;

    public int bt_register_id;//注册id

    public int tv_error_message_id;//错误提示id

    private CheckBox ck_agreement;//用户协议

    /**
     * Agreement state as returned by setCheckBoxButtonDrawable, toggled on each checkbox tap.
     */
    private boolean select = false;

    /**
     * Both are overwritten from the inputs at the start of each register tap, just before the
     * checks run.
     */
    private String userName;
    private String password;

    public QuickLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_quick_login");
    }

    @Override
    protected void initView() {
        edit_xh_account_id = ResourcesUtil.getIdId(getContext(), "edit_xh_account");
        edit_xh_pw_id = ResourcesUtil.getIdId(getContext(), "edit_xh_pw");
        bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");

        edit_xh_account = findViewById(edit_xh_account_id);
        edit_xh_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the account text into userName after each edit.
                userName = s.toString();
            }
        });
        edit_xh_pw = findViewById(edit_xh_pw_id);
        edit_xh_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();
            }
        });
        tv_error_message = findViewById(tv_error_message_id);
        bt_register = findViewById(bt_register_id);
        bt_register.setOnClickListener(this);
        // These two links keep no stored id; onClick resolves them by name again on every tap.
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_account_login")).setOnClickListener(this);
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_phone_login")).setOnClickListener(this);
        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Applies the checkbox's starting drawable and state once the views are bound.
        select = setCheckBoxButtonDrawable(select, ck_agreement);
    }

    /**
     * 获取随机账号和密码并填入输入框
     */
    @Override
    protected void initData() {
        // A non-success or null response leaves the inputs unchanged and shows nothing; only
        // onError shows the network toast.
        HttpApi.getRandomAccount(new CallBack<RandomAccounBean>() {
            @Override
            public void onSuccess(RandomAccounBean response) {
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    // setText also fires the TextWatchers attached in initView.
                    edit_xh_account.setText(response.data.uname);
                    edit_xh_pw.setText(response.data.password);
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed(getContext());
            }
        });
    }


    /**
     * Looks up the message's string id by name in the given context, then shows that string as a
     * short toast.
     */
    public void networkConnectionFailed(Context context) {
        ToastUitl.showShort(ResourcesUtil.getString(context,
                ResourcesUtil.getStringId(context, "xh_network_connection_failed")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_register_id) {
            // Reading from the views here uses the text as shown, including values filled in by
            // initData.
            userName = edit_xh_account.getText().toString().trim();
            password = edit_xh_pw.getText().toString().trim();
            if (!checkAccount(userName)) {
                return;
            }
            if (!checkPassword(password)) {
                return;
            }
            if (!checkckCheckBox(ck_agreement)) {
                return;
            }
            doinRegistet(userName, password);
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_account_login")) {
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_phone_login")) {
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == ck_agreement_id) {
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    /**
     * Both callback paths hide the loading indicator shown here. On success the login goes to
     * SDKManager, which closes the SDK dialogs.
     */
    public void doinRegistet(String userName, String pw) {
        showLoading();
        HttpApi.accountRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // A null response falls to the else branch and shows an empty error text.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    SDKManager.getInstance().handleLoginSuccess(response);
                    dismiss();
                } else {
                    showErrorMessage(tv_error_message, response == null ? "" : response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed(getContext());
            }
        }, userName, pw);
    }
}
