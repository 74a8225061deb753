/*
 * Shows the phone-number login form in the SDK's dialog flow. Two text watchers keep the typed
 * phone number and verification code in fields. onClick compares the inherited viewId with
 * resource ids saved in initView. The send-code tap checks the phone and requests a quick-login
 * code. The login tap checks phone and code, shows a loading indicator and calls the phone-login
 * API through one of two callbacks built in initData; on success the login is handed to SDKManager
 * and every stacked dialog is removed.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * 手机登录界面的dialog
 */

public class PhoneLoginDialog extends BaseDialog {
    private EditTextWithDel edit_xh_phone;//手机号
    private EditTextWithDel edit_xh_code;//验证码
    private Button bt_login;//登录
    private TextView bt_get_code;//获取验证码

    /**
     * Resource ids are looked up by name at runtime through ResourcesUtil and kept so onClick can
     * match them against viewId.
     */
    private int tv_phone_register_id;//手机注册id
    private int tv_account_login_id;//账户登录id

    private int bt_get_code_id;//获取验证码id
    private int bt_login_id;//登录id

    /**
     * Holds the latest untrimmed input text and stays null until the matching watcher first fires,
     * so the checks get null for a field that was never edited.
     */
    private String phone;
    private String code;

    /**
     * Both callbacks are created once in initData and reused for every request this dialog sends.
     */
    private CallBack getCodeCallBack;
    private CallBack phoenLoginCallBack;

    public PhoneLoginDialog(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved by name rather than a generated R constant, so it must be
        // packaged under exactly this name.
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_login");
    }

    @Override
    protected void initView() {
        edit_xh_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_phone"));
        // Only afterTextChanged does work, copying the whole text into phone after each edit.
        edit_xh_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
            }
        });
        edit_xh_code = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_code"));
        edit_xh_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
            }
        });
        // The id is kept as well as the view because onClick dispatches on ids, not view
        // references.
        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);
        tv_phone_register_id = ResourcesUtil.getIdId(getContext(), "tv_phone_register");
        TextView tv_phone_register = findViewById(tv_phone_register_id);//手机注册
        tv_phone_register.setOnClickListener(this);
        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        TextView tv_account_login = findViewById(tv_account_login_id);//账户登录
        tv_account_login.setOnClickListener(this);
        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        bt_login = findViewById(bt_login_id);
        bt_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // On a success code, refreshCodeText gets the send-code button and an empty string; any
        // other code shows the server message as a short toast.
        getCodeCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    refreshCodeText(bt_get_code, "");
                } else {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        };
        // showLoading ran before the login request, so every branch here dismisses loading first.
        // On success the response is cast to LoginBean for SDKManager, then the dialog stack for
        // the game activity is cleared and this dialog closed.
        phoenLoginCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    dismisLoading();
                    SDKManager.getInstance().handleLoginSuccess((LoginBean) response);
                    DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                    dismisDialog();
                } else {
                    dismisLoading();
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The register link opens the phone-register dialog; the account-login link goes back to
        // the previous dialog on the stack.
        if (viewId == tv_phone_register_id) {
            DialogManager.getInstance().showPhoneRegisterDialog();
        } else if (viewId == tv_account_login_id) {
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        } else if (viewId == bt_get_code_id) {
            // A false check result ends the tap with no request sent.
            if (!checkPhone(phone)) {
                return;
            }
            HttpApi.getCode(getCodeCallBack, phone, SDKConstants.CodeType.quick_login);
        } else if (viewId == bt_login_id) {
            if (!checkPhone(phone)) {
                return;
            }
            if (!checkcode(code)) {
                return;
            }
            // Loading appears only after both checks pass, so rejected input never leaves the
            // indicator showing.
            showLoading();
            HttpApi.phoenLogin(phoenLoginCallBack, phone, code);
        }
    }

}
