/*
 * Popup showing a web page. initData loads the url when the dialog is created, so setUrl must come
 * before the first show. Only the close view gets a click listener.
 */
package com.xh.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.xh.libcommon.tools.ResourcesUtil;

/**
 * A web page over the game; the close mark dismisses it.
 */
public class WebDialog extends BaseDialog {
    private String url;

    public WebDialog(Activity activity) {
        super(activity);
    }

    public WebDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "xh_dialog_web");
    }

    @Override
    protected void initView() {
        findViewById(ResourcesUtil.getIdId(getContext(), "xh_close")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        WebView webView = findViewById(ResourcesUtil.getIdId(getContext(), "xh_web"));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
