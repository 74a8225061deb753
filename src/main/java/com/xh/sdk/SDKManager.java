/*
 * Holds the SDK's shared session state for a game: init data and the decoded device info, the
 * login result, real-name status, role and order info, and the listeners the game registers. After
 * a login request returns, `handleLoginSuccess` takes over. It stores the token and user info
 * (also written to `SpUtils`), then tells the login listener. It then starts the real-name check,
 * may show the floating ball, starts online-duration reporting and asks for a post-login web
 * dialog. Server replies arrive through `CallBack` objects passed to `HttpApi`.
 * `handlePayCallBack` turns an order-check reply into a pay listener call and a tips dialog.
 * `setGameActivity` must come first, since the dialogs here are built from the stored activity.
 */
package com.xh.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.listener.ISwitchAccountListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.AppContext;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.bean.BallConfigBean;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.Device;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.ExitGameBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.bean.SdkUserInfo;
import com.xh.sdk.bean.Uinfo;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.dialog.DealTipsDialog;
import com.xh.sdk.dialog.DialogManager;
import com.xh.sdk.dialog.LoginDialogTips;
import com.xh.sdk.dialog.WebDialog;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.DialogStack;
import com.xh.sdk.tools.HttpApi;
import com.xh.sdk.tools.ReportOnlineDurationUtil;
import com.xh.sdk.tools.XHSDKConfig;
import com.xh.sdk.widget.roundview.ui.RoundView;

public class SDKManager {

    /**
     * Lazily created by `getInstance` and reached through it everywhere in this class, including
     * from inside callbacks.
     */
    public static volatile SDKManager instance;
    private Device device;
    private boolean isLogin = false;

    public ExitGameBean mExitGameBean;

    /**
     * Static, so this one value is shared by every `SDKManager` object, even though `setInitBean`
     * writes it through `this`.
     */
    public static InitBean initBean;
    public LoginBean loginBean;
    private Uinfo uinfo;
    private RealnameInfoBean realnameInfoBean;
    private RealnameConfigBean realnameConfigBean;
    /**
     * The activity every dialog in this class is built on, and the one handed to the duration
     * reporter; it stays null until `setGameActivity` is called.
     */
    public Activity GameActivity;
    public OrderInfo orderInfo;
    public RoleInfo roleInfo;
    public BallConfigBean ballConfigBean;
    public boolean isAdult;
    public boolean isRealname;
    public SdkUserInfo sdkUserInfo;
    private DurationBean durationBean;
    public ISwitchAccountListener switchAccountListener;
    public LoginDialogTips loginDialogTips;
    public IInitListener iInitListener;
    public ILoginListener loginListener;
    public ILogoutListener logoutListener;
    public IExitListener iExitListener;
    private IPayListener payListener;
    /**
     * Created on the first `getMainHandler` call and reused after that.
     */
    public Handler mainHandler;
    public SDKManager() {

    }

    /**
     * Synchronized so that two threads making the first call at once still get the same instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread. Whichever branch
     * runs, the same handler object is returned.
     */
    public Handler getMainHandler(){
        if(mainHandler==null){
            mainHandler = new Handler(Looper.getMainLooper());
        }else {
            return mainHandler;
        }
        return mainHandler;
    }

    public Activity getGameActivity() {
        return GameActivity;
    }

    /**
     * Also passes the activity to `AppContext`, so code that reads the context from there sees the
     * same activity.
     */
    public void setGameActivity(Activity gameActivity) {
        this.GameActivity = gameActivity;
        AppContext.set(gameActivity);
    }

    public InitBean getInitBean() {
        return initBean;
    }

    /**
     * The device field of the init response is decoded with the game key and then parsed as JSON
     * into `Device`, so `getDevice` returns null until this runs. A null bean, or missing `data`
     * or `common`, throws `NullPointerException` before anything is parsed.
     */
    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
        String device = EncryptUtils.decodeString(initBean.data.common.device, XHSDKConfig.getXhGameKey());
        this.device = JSONObject.parseObject(device, Device.class);
    }

    public Device getDevice() {
        return device;
    }

    public BallConfigBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallConfigBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    /**
     * Persists both the access token and the raw uinfo JSON, which `getLasetToken` and
     * `getLasetUinfo` read back later. The in-memory `uinfo` is parsed from that same JSON string.
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        //保存最新的token 到sp
        SpUtils.putValue(SDKConstants.token,loginBean.data.access_token);
        LogUtil.d(" uinfo json :"+loginBean.data.getUinfoJson());
        uinfo =  new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
        //保存最新的Uinfo  到sp
        SpUtils.putValue(SDKConstants.uinfo,loginBean.data.getUinfoJson());
    }

    public Uinfo getUinfo() {
        return uinfo;
    }

    /**
     * Parses whatever uinfo JSON `setLoginBean` last saved; if none was ever saved, the empty
     * default string is passed to `parseUinfo`.
     */
    public Uinfo getLasetUinfo(){
        String uinfoStr = (String) SpUtils.getValue(SDKConstants.uinfo,"");
        return new Uinfo().parseUinfo(uinfoStr);
    }

    /**
     * Returns the token saved by the latest `setLoginBean`, or the empty string if none was
     * stored.
     */
    public String getLasetToken(){
        return (String) SpUtils.getValue(SDKConstants.token,"");
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public IInitListener getiInitListener() {
        return iInitListener;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }

    /**
     * Open SDK dialogs are removed on every path, even when login failed. A null bean reports
     * `onLoginFailed` with an empty message. A non-success code reports the server's message. In
     * both failure cases no state changes.
     */
    public void handleLoginSuccess(LoginBean loginBean){
        DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
        if(loginBean==null){
            if(loginListener!=null){
                loginListener.onLoginFailed("");
            }
            return;
        }
        if(loginBean.getCode()!= SDKConstants.Codes.success){
            if(loginListener!=null){
                loginListener.onLoginFailed(loginBean.getMsg());
            }
            return;
        }
        // `setLoginBean` must run before the `UserInfo` is built, because it is what fills
        // `getUinfo()`; reversing the order would leave `uinfo` null and `.uid` would throw.
        setLogin(true);
        setLoginBean(loginBean);
        if(loginListener!=null){
            if(loginListener!=null){
                UserInfo userInfo = new UserInfo();
                userInfo.setToken(loginBean.data.access_token);
                userInfo.setUid(getUinfo().uid);
                loginListener.onLoginSuccess(userInfo);
            }
        }
        // 实名判断
        handleRealname();
        //是否显示悬浮球
        if(loginBean.data.ball!=null&&!TextUtils.isEmpty(loginBean.data.ball.url)){
            RoundView.getInstance().showRoundView(SDKManager.getInstance().getGameActivity());
        }
        //开启上下线通知
        ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(true);
        ReportOnlineDurationUtil.getInstance().startReportTimer(SDKManager.getInstance().GameActivity);
        // 处理登录弹窗
        handleLoginDialog();
    }


    /**
     * A reply with the success code is stored whether or not the user is verified. An unverified
     * user (`is_auth` false) also triggers the config request first. Errors and other codes are
     * ignored, so any earlier `realnameInfoBean` remains.
     */
    public void handleRealname(){
        HttpApi.getRealnameInfo(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean realnameInfoBean) {
                if(realnameInfoBean.code==SDKConstants.Codes.success){
                    if(!realnameInfoBean.data.is_auth){
                        //判断是否允许移动端实名认证;
                        getRealnameConfig();
                    }
                    setRealnameInfoBean(realnameInfoBean);
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Reads `loginBean`, so this is valid only after `setLoginBean` has run. The config is stored
     * before the real-name dialog is shown, so it is already in place when the dialog opens.
     */
    private void getRealnameConfig(){

        HttpApi.RealnameConfig(new CallBack<RealnameConfigBean>() {
            @Override
            public void onSuccess(RealnameConfigBean realnameConfigBean) {
                if(realnameConfigBean!=null&&realnameConfigBean.code== SDKConstants.Codes.success){
                    setRealnameConfigBean(realnameConfigBean);
                    DialogManager.getInstance().showRealnameDialog();
                }
            }

            @Override
            public void onError(String response) {

            }
        },loginBean.data.is_reg? SDKConstants.RealnameConfig.reg:SDKConstants.RealnameConfig.login);

    }

    public RealnameInfoBean getRealnameInfoBean() {
        return realnameInfoBean;
    }

    public void setRealnameInfoBean(RealnameInfoBean realnameInfoBean) {
        this.realnameInfoBean = realnameInfoBean;
    }

    public RealnameConfigBean getRealnameConfigBean() {
        return realnameConfigBean;
    }

    public void setRealnameConfigBean(RealnameConfigBean realnameConfigBean) {
        this.realnameConfigBean = realnameConfigBean;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setmExitGameBean(ExitGameBean mExitGameBean){
        this.mExitGameBean=mExitGameBean;
    }

    public ExitGameBean getmExitGameBean(){
        return mExitGameBean;
    }

    /**
     * The init-time web dialog is shown only when the reply has the success code, `state` is 1 and
     * the url is non-empty. Every other case, and every error, does nothing.
     */
    public void handleInitDialog() {
        HttpApi.initDialog(new CallBack<InitDialogBean>() {
            @Override
            public void onSuccess(final InitDialogBean response) {
                if(response==null){
                    return;
                }
                if(response.getCode()== SDKConstants.Codes.success){
                    //是否显示
                    if(response.data.state==1){
                        //是要进行显示
                        if(TextUtils.isEmpty(response.data.url)){
                            return;
                        }
                        WebDialog webDialog = new WebDialog(SDKManager.this.getGameActivity());
                        // The key listener is attached after `showDialog` returns, on the object
                        // that call chain yields.
                        webDialog.setUrl(response.data.url).showDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                //back 为1时不屏蔽返回键，否则屏蔽返回键
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    if(response.data.back==1){
                                       return false;
                                    }else {
                                       return true;
                                    }

                                }
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }


    /**
     * Same flow as `handleInitDialog`, but it checks the url before `state`; the outcome for any
     * given reply is the same.
     */
    public void handleLoginDialog(){
        HttpApi.loginDialog(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(final LoginDialogBean response) {
                if(response==null){
                    return;
                }
                if(response.getCode()== SDKConstants.Codes.success){
                    //是否显示
                    if(TextUtils.isEmpty(response.data.url)){
                        return;
                    }
                    if(response.data.state==1){
                        WebDialog webDialog = new WebDialog(SDKManager.this.getGameActivity());
                        webDialog.setUrl(response.data.url).showDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                //返回键的逻辑
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    //屏蔽返回键
                                    if(response.data.back!=1){
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }
    /**
     * 处理支付回调
     */
    public void handlePayCallBack(CheckOrderBean checkOrderBean, OrderBean orderBean){
        // The dialog is created before the null check, so it needs a game activity even when
        // `checkOrderBean` is null and nothing is shown.
        DealTipsDialog dealTipsDialog = new DealTipsDialog(SDKManager.getInstance().GameActivity);
        // A null check result returns without calling the pay listener at all.
        if(checkOrderBean==null){
            return;
        }else {
            if(checkOrderBean.code== SDKConstants.Codes.success){
                // With the success code, `play` 1 reports success and `play` 0 reports failure;
                // any other `play` value calls neither listener method and shows no tips.
                if(checkOrderBean.data.play==1){
                    //结果为支付成功
                    if(payListener!=null){
                        // Both listener outcomes pass the order number from `orderBean`, so
                        // `orderBean` and its `data` must be non-null whenever the check result is
                        // non-null.
                        payListener.onSuccess("支付成功！",orderBean.data.my_order_no);
                    }
                    dealTipsDialog.setTips("支付成功！").show();

                }else if(checkOrderBean.data.play==0){
                    if(payListener!=null){
                        payListener.onFailed("支付失败！",orderBean.data.my_order_no);
                    }
                    dealTipsDialog.setTips("支付失败！").show();
                }
            }else {
                //结果为支付失败
                if(payListener!=null){
                    // When the check request itself returns a non-success code, the server's
                    // message is passed to the listener and shown in the tips dialog.
                    payListener.onFailed(checkOrderBean.msg,orderBean.data.my_order_no);
                }
                dealTipsDialog.setTips(checkOrderBean.msg).show();
            }
        }
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean isRealname() {
        return isRealname;
    }

    public void setRealname(boolean realname) {
        isRealname = realname;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Set to true by `handleLoginSuccess` once a successful login reply is accepted; login
     * failures never change it.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public DurationBean getDurationBean() {
        return durationBean;
    }

    public void setDurationBean(DurationBean durationBean) {
        this.durationBean = durationBean;
    }
}
