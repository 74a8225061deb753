/*
 * Base for a channel plug-in. The host forwards its application and activity lifecycle events to
 * the abstract hooks. It also forwards role events and the init, login, logout, pay and exit
 * requests. The one shared step is xhLogin, which sends the channel's login parameters to the
 * server. On a 200 answer it hands the result to SDKManager before reporting to the plug-in's own
 * callback.
 */
package com.xh.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;

import java.util.HashMap;

/**
 * A channel plug-in: the host calls these hooks; xhLogin logs the channel's user in to the server.
 */
public abstract class BasePluginLogic {
    public abstract void onChannelApplicationCreate(Application application);

    public abstract void onChannelCreate(Context context, Bundle bundle);

    public abstract void onChannelStart(Context context);

    public abstract void onChannelRestart(Context context);

    public abstract void onChannelResume(Context context);

    public abstract void onChannelPause(Context context);

    public abstract void onChannelStop(Context context);

    public abstract void onChannelDestroy(Context context);

    public abstract void onChannelNewIntent(Context context, Intent intent);

    public abstract void onChannelSaveInstanceState(Context context, Bundle outState);

    public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

    public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data);

    public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void channeEnterGame(Activity activity, RoleInfo roleInfo);

    public abstract void channeCreateNewRole(Activity activity, RoleInfo roleInfo);

    public abstract void channeRoleLevelUp(Activity activity, RoleInfo roleInfo);

    public abstract void initChannel(Context context, IInitListener listener);

    public abstract void loginChannel(Context context);

    public abstract void logoutChannel(Context context, ILogoutListener listener);

    public abstract void payChannel(Context context, OrderBean orderBean);

    public abstract void exitChannelGame();

    /** A success answer goes to SDKManager, which tells the game; then the callback. */
    public void xhLogin(final CallBack<BaseBean> callBack, HashMap<String, Object> params) {
        // channelLogin puts these params over the common game_id and token, so the plug-in may
        // override either of them.
        HttpApi.channelLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                if (response.getCode() == SDKConstants.Codes.success) {
                    // SDKManager handles the login before the plug-in's callback runs.
                    SDKManager.getInstance().handleLoginSuccess(response);
                }
                // Runs for any code, not just 200, so the callback has to check the code itself.
                callBack.onSuccess(response);
            }

            @Override
            public void onError(String response) {
                // Network and parse failures pass straight through, and SDKManager is not told.
                callBack.onError(response);
            }
        }, params);
    }
}
