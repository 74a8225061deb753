/*
 * Base for the SDK's popups. Subclasses supply a layout plus initView and initData, and compare
 * the id recorded by onClick with their own. Showing goes through DialogStack on the game
 * activity. Shared helpers include a loading spinner, toasts, an inline error text and a
 * sixty-second resend countdown. There is also a checkbox toggle, and input checks that toast a
 * message and return false when the input is invalid.
 */
package com.xh.sdk.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.tools.DialogStack;

/**
 * An SDK dialog: its layout, then initView and initData; the id of the clicked view in viewId.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Length of the resend countdown, in seconds.
     */
    private static final int CODE_WAIT_SECONDS = 60;
    /**
     * Set by onClick. Subclasses call super.onClick first, then compare it with their ids.
     */
    protected int viewId;
    /**
     * Null until showLoading runs, which is why dismisLoading checks it.
     */
    private ProgressDialog loading;

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so its findViewById calls find views. initData
        // runs last, once the views exist.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        viewId = v.getId();
    }

    /** Shows this dialog on top of the game activity's dialog stack. */
    public BaseDialog showDialog() {
        // The previously shown SDK popup on that activity is hidden, not dismissed.
        DialogStack.showDialog(SDKManager.getInstance().getGameActivity(), this);
        return this;
    }

    public void dismisDialog() {
        dismiss();
    }

    public void showLoading() {
        // Each call creates and shows a new spinner and keeps only the latest one.
        loading = ProgressDialog.show(getContext(), null, "加载中...");
    }

    public void dismisLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void showShort(String msg) {
        ToastUitl.showShort(msg);
    }

    public void networkConnectionFailed() {
        // Resolves the string id by name, then loads its text and shows it as a toast.
        showShort(ResourcesUtil.getString(getContext(),
                ResourcesUtil.getStringId(getContext(), "xh_network_connection_failed")));
    }

    public void showErrorMessage(TextView textView, String msg) {
        // The error view is made visible here, so a layout may start with it hidden.
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);
    }

    /** The code button counts down, disabled, until another code may be sent. */
    public void refreshCodeText(final TextView textView, final String suffix) {
        // The current label is captured so onFinish can put it back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        // 60 * 1000L gives 60000 ms in long arithmetic, with a tick every 1000 ms. The view stays
        // disabled until onFinish.
        new CountDownTimer(CODE_WAIT_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59400 ms left gives (59400 + 999) / 1000 = 60, shown
                // as 60s followed by the suffix.
                textView.setText((millisUntilFinished + 999) / 1000 + "s" + suffix);
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }

    /** Turns the checkbox's state, shows it and returns the new state. */
    public boolean setCheckBoxButtonDrawable(boolean select, CheckBox checkBox) {
        // select is the current state and the result is its opposite. For example, false gives a
        // checked box with the on image.
        boolean selected = !select;
        checkBox.setChecked(selected);
        checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), selected ? "xh_check_on" : "xh_check_off"));
        return selected;
    }

    /**
     * Every check below goes through here. A failed condition shows msg as a short toast, and the
     * condition is returned unchanged.
     */
    private boolean check(boolean valid, String msg) {
        if (!valid) {
            showShort(msg);
        }
        return valid;
    }

    public boolean checkPhone(String phone) {
        // matches needs the whole string: a 1 followed by exactly ten digits, eleven in all. Null
        // fails.
        return check(phone != null && phone.matches("1\\d{10}"), "请输入11位手机号");
    }

    public boolean checkcode(String code) {
        return check(!TextUtils.isEmpty(code), "请输入验证码");
    }

    public boolean checkPassword(String password) {
        // Only the length is checked: six or more characters of any kind. Null fails.
        return check(password != null && password.length() >= 6, "密码至少6位");
    }

    public boolean checkAccount(String account) {
        return check(!TextUtils.isEmpty(account), "请输入账号");
    }

    public boolean checkName(String name) {
        return check(!TextUtils.isEmpty(name), "请输入真实姓名");
    }

    public boolean checkId(String id) {
        // Seventeen digits, then a digit or an X in either case, eighteen characters in all.
        return check(id != null && id.matches("\\d{17}[\\dXx]"), "请输入18位身份证号");
    }

    public boolean checkckCheckBox(CheckBox checkBox) {
        return check(checkBox.isChecked(), "请阅读并同意用户协议");
    }
}
