/*
 * Message popup. initData copies the text from setTips into the view when the dialog is created,
 * so setTips must come before the first show.
 */
package com.xh.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;

/**
 * A message and a confirm button.
 */
public class DealTipsDialog extends BaseDialog {
    private String tips;

    public DealTipsDialog(Activity activity) {
        super(activity);
    }

    public DealTipsDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_tips");
    }

    @Override
    protected void initView() {
        findViewById(ResourcesUtil.getIdId(getContext(), "bt_confirm")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        TextView tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        tv_tips.setText(tips);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has this listener, so any click here means confirm.
        dismiss();
    }
}
