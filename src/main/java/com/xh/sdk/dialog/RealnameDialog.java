/*
 * Runs the real-name check. loadRealname fetches the user's status and stores it in SDKManager. If
 * the user is not yet verified and the config requires it, the dialog is shown at once or posted
 * to the main handler with this object as the Runnable. The verify button checks name and ID
 * number and submits them; success stores the new status and closes the dialog. The close button
 * clears all stacked dialogs and, depending on the duration data's enter_game flag, logs the user
 * out or only dismisses.
 */
package com.xh.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.widget.EditTextWithDel;

/**
 * Implementing Runnable lets this instance be posted to the main handler for a delayed show; run
 * only calls showDialog.
 */
public class RealnameDialog extends BaseDialog implements Runnable {
    private ImageView xh_close;//关闭

    private int xh_close_id;//关闭id

    public EditTextWithDel edit_xh_name;//名字
    public EditTextWithDel edit_xh_id_card;//身份证
    public Button bt_verification;//验证

    public int bt_verification_id;//验证

    public RealnameDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_realname");
    }

    @Override
    protected void initView() {
        // The title is a fixed string, not a resource lookup.
        setTitle("实名认证");

        xh_close_id = ResourcesUtil.getIdId(getContext(), "xh_close");
        xh_close = findViewById(xh_close_id);
        xh_close.setOnClickListener(this);
        edit_xh_name = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_name"));
        edit_xh_id_card = findViewById(ResourcesUtil.getIdId(getContext(), "edit_xh_id_card"));
        bt_verification_id = ResourcesUtil.getIdId(getContext(), "bt_verification");
        bt_verification = findViewById(bt_verification_id);
        bt_verification.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 加载实名认证
     */
    public void loadRealname() {
        HttpApi.getRealnameInfo(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean response) {
                // The status is stored on any success code before deciding whether to prompt, so
                // an already verified user returns right after storing it.
                if (response.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setRealnameInfoBean(response);
                    if (response.data.is_auth) {
                        return;
                    }
                    RealnameConfigBean realnameConfigBean = SDKManager.getInstance().getRealnameConfigBean();
                    if (realnameConfigBean.data.need_auth) {
                        // A delay of 0 shows at once; a positive delay is in minutes, so 5 becomes
                        // 5 * 60 * 1000 = 300000 ms; a negative delay schedules nothing.
                        if (realnameConfigBean.data.delay == 0) {
                            showDialog();
                        } else if (realnameConfigBean.data.delay > 0) {
                            // delay 以分钟为单位
                            SDKManager.getInstance().getMainHandler().postDelayed(RealnameDialog.this, realnameConfigBean.data.delay * 60 * 1000);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    @Override
    public void run() {
        showDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_verification_id) {
            doinRealname();
        } else if (viewId == xh_close_id) {
            // Here the GameActivity field is read directly rather than through getGameActivity.
            DialogStack.removeAllDialog(SDKManager.getInstance().GameActivity);
            DurationBean durationBean = SDKManager.getInstance().getDurationBean();
            // Logout runs only when duration data exists and enter_game is false; with no duration
            // data the dialog just closes.
            if (durationBean != null && !durationBean.data.enter_game) {
                SDKManager.getInstance().getLogoutListener().onLogoutSuccess();
            } else {
                dismiss();
            }

        }
    }

    public void doinRealname() {
        // Name and ID number are read and trimmed at tap time, since this dialog has no watchers.
        String real_name = edit_xh_name.getText().toString().trim();
        String id_card = edit_xh_id_card.getText().toString().trim();
        // checkName runs before checkId, and the first failure returns before loading is shown.
        if (!checkName(real_name)) {
            return;
        }
        if (!checkId(id_card)) {
            return;
        }
        showLoading();
        HttpApi.checkIdCard(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean realnameInfoBean) {
                dismisLoading();
                // On failure the dialog stays open and the server message appears as a short
                // toast.
                if (realnameInfoBean.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setRealnameInfoBean(realnameInfoBean);
                    dismiss();
                } else {
                    ToastUitl.showShort(realnameInfoBean.getMsg());
                }

            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        }, real_name, id_card);
    }
}
