/*
 * Shows the phone registration form. Watchers keep trimmed copies of phone, verification code and
 * password, and onClick routes taps by the inherited viewId. getCode checks the phone and requests
 * a registration code. doinPhoneLogin runs the phone, code, password and agreement checks in that
 * order before calling the phone-register API; a success result logs the user in through
 * SDKManager. Server errors are written into tv_error_message rather than shown as a toast, and
 * the agreement state lives in select.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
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
 * 手机注册界面的dialog
 */

public class PhoneRegisterDialog extends BaseDialog {
    private CheckBox ck_agreement;//用户协议
    public EditTextWithDel edit_xh_phone;//手机号
    public EditTextWithDel edit_xh_code;//验证码
    public EditTextWithDel edit_xh_pw;//密码

    public TextView bt_get_code;//获取验证码

    private TextView tv_phone_login;//手机号登录
    private TextView tv_account_login;//账号登录

    public TextView tv_error_message;//错误提示

    public int bt_get_code_id;//获取验证码id
    private int ck_agreement_id;//用户协议id
    public int bt_login_id;//登录id
    private int tv_phone_login_id;//手机号登录
    private int tv_account_login_id;//账号登录


    /**
     * Holds what setCheckBoxButtonDrawable last returned; initView seeds it from false, and each
     * checkbox tap passes the previous value back in.
     */
    private boolean select = false;

    /**
     * Trimmed input values, null until the matching watcher fires; typing " 123 " stores "123".
     */
    private String phone;
    private String code;
    private String password;

    public PhoneRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_phone_register");
    }

    @Override
    protected void initView() {
        edit_xh_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_phone"));
        edit_xh_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming here means a space-only entry is stored as an empty string.
                phone = s.toString().trim();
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
                code = s.toString().trim();
            }
        });
        edit_xh_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_pw"));
        edit_xh_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
            }
        });
        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);
        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        // The login button needs only its id for onClick, so no field keeps the view.
        findViewById(bt_login_id).setOnClickListener(this);
        tv_error_message = findViewById(ResourcesUtil.getIdId(getContext(), "tv_error_message"));
        tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login");
        tv_phone_login = findViewById(tv_phone_login_id);
        tv_phone_login.setOnClickListener(this);
        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);
        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Sets the checkbox's starting drawable and state before any tap.
        select = setCheckBoxButtonDrawable(select, ck_agreement);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Send-code and register taps go to getCode and doinPhoneLogin; the other ids switch
        // dialogs or toggle the agreement.
        if (viewId == bt_get_code_id) {
            getCode();
        } else if (viewId == bt_login_id) {
            doinPhoneLogin();
        } else if (viewId == tv_phone_login_id) {
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == tv_account_login_id) {
            // The dialog stack for the game activity is cleared first, then the account dialog
            // opens and this one dismisses itself.
            DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
            DialogManager.getInstance().showAccountDialog();
            dismiss();
        } else if (viewId == ck_agreement_id) {
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    public void doinPhoneLogin() {

        // Each check returns false to stop registration at the first invalid input.
        if (!checkPhone(phone)) {
            return;
        }
        if (!checkcode(code)) {
            return;
        }
        if (!checkPassword(password)) {
            return;
        }
        // The agreement is checked last, after all typed fields pass.
        if (!checkckCheckBox(ck_agreement)) {
            return;
        }
        showLoading();
        HttpApi.phoenRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // Loading is hidden before the code is inspected, so success and server errors
                // both clear it.
                dismisLoading();
                if (loginBean.getCode() == SDKConstants.Codes.success) {
                    SDKManager.getInstance().handleLoginSuccess(loginBean);
                    dismiss();
                } else {
                    // A server rejection keeps the dialog open and shows the message inline in
                    // tv_error_message.
                    showErrorMessage(tv_error_message, loginBean.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // A network failure only hides the loading indicator; no message is shown.
                dismisLoading();
            }
        }, phone, code, password);
    }

    public void getCode() {
        if (!checkPhone(phone)) {
            return;
        }
        // Sends the registration code type, unlike the quick-login type used by the login dialog.
        HttpApi.getCode(new CallBack<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                // A null response falls to the else branch and shows an empty string as the error
                // text.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    refreshCodeText(bt_get_code, "");
                } else {
                    showErrorMessage(tv_error_message, response == null ? "" : response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        }, phone, SDKConstants.CodeType.reg);
    }
}
