/*
 * Connects the game's channel plugin contract to the vivo union SDK for login, payment, role
 * reporting, exit and missed-order recovery. The SDK is initialised and a missed-order handler is
 * registered when the application is created, while the activity lifecycle hooks do nothing. Login
 * registers this object as the account callback and keeps the uid it receives for later payments.
 * The auth token and channel info are sent to xhLogin as partner data. Payment stores the server
 * order and builds vivo pay info from it and from SDKManager's order and role, and the pay result
 * goes to SDKManager's pay listener.
 */
package com.xh.vivolibrary.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.alibaba.fastjson.JSONObject;
import com.xh.channel.openapi.BasePluginLogic;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.vivolibrary.VivoSign;
import com.xh.vivolibrary.bean.RoleInfoBean;
import com.xh.vivolibrary.bean.VivoOrderBean;
import com.xh.vivolibrary.tools.VivoConfig;
import com.xh.vivolibrary.util.VivoUnionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VivoPluginLogic extends BasePluginLogic implements VivoAccountCallback, VivoPayCallback
{
    /**
     * Created and loaded in onChannelApplicationCreate; it is public and static, so it can be
     * reached without an instance of this class.
     */
    public static VivoConfig vivoConfig;
    /**
     * vivo account uid set by onVivoAccountLogin; it stays empty until that callback runs, and
     * payChannel signs with whatever value it holds at that moment.
     */
    private String mUid = "";
    /**
     * Server order from the latest payChannel call; getOrderBean dereferences it, so payChannel
     * must have set it before getOrderBean runs.
     */
    private OrderBean mOrderBean;

    @Override
    public void onChannelApplicationCreate(Application application)
    {
        // The config is loaded first, then the SDK is initialised, and only after that is the
        // missed-order handler registered with it.
        vivoConfig = new VivoConfig();
        vivoConfig.loadConfig();
        VivoUnionHelper.initSdk(application, false);
        VivoUnionHelper.registerMissOrderEventHandler(application, mMissOrderEventHandler);
    }

    /**
     * Receives orders that the SDK reports as paid but not yet completed and passes the raw list
     * on to checkOrder.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List list) {
            LogUtil.openLog("registerOrderResultEventHandler: orderResultInfos = " + list);
            checkOrder(list);
        }
    };

    /**
     * Collects each order's trans number and reports them all complete in one call; a null or
     * empty list reports nothing. For orders with trans numbers A and B, reportOrderComplete
     * receives the list [A, B].
     */
    public void checkOrder(List<OrderResultInfo> infos) {

        if (infos == null || infos.isEmpty()) {
            return;
        }

        // Orders are not verified against a server; every missed order is treated as delivered
        boolean isSucc = true;

        if (isSucc) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < infos.size(); ++i) {
                if (isSucc) {
                    list.add(infos.get(i).getTransNo());
                } else {
                    sendProp(infos.get(i));
                }
            }
            VivoUnionHelper.reportOrderComplete(list);
        }
    }

    /**
     * Reports a single order complete by its trans number, passing true as the second argument.
     */
    private void sendProp(OrderResultInfo info) {
        boolean isSucc = true;
        if (isSucc) {
            VivoUnionHelper.reportOrderComplete(info.getTransNo(), true);
        }
    }

    @Override
    public void onChannelCreate(Context context, Bundle bundle) {
    }

    @Override
    public void onChannelStart(Context context) {
    }

    @Override
    public void onChannelRestart(Context context) {
    }

    @Override
    public void onChannelResume(Context context) {
    }

    @Override
    public void onChannelPause(Context context) {
    }

    @Override
    public void onChannelStop(Context context) {
    }

    @Override
    public void onChannelDestroy(Context context) {
    }

    @Override
    public void onChannelNewIntent(Context context , Intent intent) {
    }

    @Override
    public void onChannelSaveInstanceState(Context context ,Bundle outState) {
    }

    @Override
    public void onChannelConfigurationChanged(Context context , Configuration newConfig) {
    }

    @Override
    public void onChannelActivityResult(Context context , int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    /**
     * Entering the game, creating a role and levelling up all send the same role report through
     * submitRoleInfo.
     */
    @Override
    public void channeEnterGame(Activity activity ,RoleInfo roleInfo) {
        submitRoleInfo(activity ,roleInfo);
    }

    @Override
    public void channeCreateNewRole(Activity activity ,RoleInfo roleInfo) {
        submitRoleInfo(activity ,roleInfo);
    }

    @Override
    public void channeRoleLevelUp(Activity activity ,RoleInfo roleInfo) {
        submitRoleInfo(activity ,roleInfo);
    }

    /**
     * Role id, level and server id are turned into strings by concatenation, so a level of 12
     * becomes "12". The argument order is id, level, name, server id, server name.
     */
    public void submitRoleInfo(Context context , RoleInfo roleInfo) {
        VivoUnionHelper.reportRoleInfo(
                new VivoRoleInfo(roleInfo.getRole_id() +"" , roleInfo.getRole_level() + "" ,roleInfo.getRole_name() ,roleInfo.getServer_id() +"" ,roleInfo.getServer_name()));
    }

    /**
     * Reports success at once without calling the SDK, which onChannelApplicationCreate already
     * initialised; with a null listener it returns and does nothing.
     */
    @Override
    public void initChannel(Context context, IInitListener listener) {
        if (listener == null) return;
        LogUtil.openLog("vivo initChannel");
        listener.onInitSuccess();

    }

    @Override
    public void loginChannel(Context context) {
        LogUtil.openLog("vivo initChannel");
        // The context must be an Activity because both calls cast it. The account callback is
        // registered before login so that login, logout and cancel events reach this object.
        VivoUnionSDK.registerAccountCallback((Activity) context , VivoPluginLogic.this);
        VivoUnionHelper.login((Activity) context);
    }

    //注销回调
    @Override
    public void logoutChannel(Context context, ILogoutListener listener) {
        // Shows a non-cancelable dialog on the game activity instead of logging out in place;
        // confirming it ends the process through System.exit.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("切换账号需要退出游戏重新进入");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                System.exit(0);
                SDKManager.getInstance().getGameActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void payChannel(Context context, OrderBean orderBean) {
        // Stored first because getOrderBean reads mOrderBean; the pay info is signed with the uid
        // saved at login, and the SDK delivers the result to onVivoPayResult on this object.
        mOrderBean = orderBean;
        VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(mUid, getOrderBean());
        VivoUnionHelper.payV2((Activity) context ,vivoPayInfo, this);
    }

    /**
     * Combines the server order's number, notify URL and amount (the last two taken from its
     * partner data) with SDKManager's goods name, description and extra params, plus the role
     * bean. Empty extra params and a null description are replaced with fixed placeholder text.
     */
    public VivoOrderBean getOrderBean() {
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        String my_order_no = mOrderBean.data.my_order_no;
        String extInfo = orderInfo.extraParams.isEmpty() ? "扩展参数" : orderInfo.extraParams;
        String notifyUrl = mOrderBean.data.partner_data.reqParam.notifyUrl;
        String orderAmount = mOrderBean.data.partner_data.reqParam.orderAmount;
        String productName = orderInfo.goodsName;
        String productDesc = orderInfo.goodsDesc == null ?"商品描述" : orderInfo.goodsDesc ;
        return new VivoOrderBean(my_order_no,extInfo,notifyUrl,orderAmount ,productName ,productDesc , getRoleInfoBean());
    }
    /**
     * Role fields are read from the role held by SDKManager; the balance is always "0" and the
     * party name is a fixed placeholder.
     */
    public RoleInfoBean getRoleInfoBean(){
        RoleInfo roleInfo = SDKManager.getInstance().getRoleInfo();
        String balance = "0";
        String vipLevel = roleInfo.role_vip;
        String rolelevel = roleInfo.role_level;
        String partyName = "无";
        String roleId = roleInfo.role_id;
        String roleName = roleInfo.role_name;
        String serverName = roleInfo.server_name;
        return new RoleInfoBean(balance,vipLevel,rolelevel,partyName ,roleId ,roleName,serverName);
    }

    @Override
    public void exitChannelGame() {
        // Runs the vivo exit flow on the game activity; cancelling reports failure with an empty
        // message to the exit listener, and confirming reports success.
        VivoUnionSDK.exit(SDKManager.getInstance().getGameActivity(),
                new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {
                        SDKManager.getInstance().getiExitListener().onFailed("");
                    }

                    @Override
                    public void onExitConfirm() {
                        SDKManager.getInstance().getiExitListener().onSuccess();
                    }
                });
    }

    @Override
    public void onVivoAccountLogin(final String userName, String uid, final String authToken) {
        LogUtil.openLog("onVivoAccountLogin  userName : " + userName + " uid: " + uid);
        mUid = uid;

        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback(){
            @Override
            public void onReadResult(String channelInfo) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("authtoken",authToken);
                if (!TextUtils.isEmpty(channelInfo)) {
                    jsonObject.put("channelInfo" ,channelInfo);
                }
                LogUtil. openLog("channelInfo: " + channelInfo);

                HashMap<String ,Object> param = new HashMap<String ,Object>();
                param.put("partner_data",jsonObject.toJSONString());
                xhLogin(new CallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if(baseBean.code == SDKConstants.Codes.success){

                        }

                    }

                    @Override
                    public void onError(String s) {

                    }
                },param);
            }
        });
    }

    @Override
    public void onVivoAccountLogout(int code) {
        // Every SDK logout, whatever its code, is forwarded as a successful logout to SDKManager's
        // logout listener.
        SDKManager.getInstance().getLogoutListener().onLogoutSuccess();
    }

    @Override
    public void onVivoAccountLoginCancel() {

    }

    @Override
    public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
        IPayListener mPayListener = SDKManager.getInstance().getPayListener();
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();

        // With no pay listener the result is dropped, and this includes the success path's
        // order-complete report.
        if (mPayListener == null){
            return;
        }

        // 0: paid, -1: cancelled, -100: access token invalid
        if (resultCode == 0) {
            // On success the order is reported complete to vivo before the game is told. The game
            // then receives the cp order id from SDKManager's order info, not the vivo trans
            // number.
            LogUtil.d("onVivoPayResult: " +("支付成功   transno" + orderResultInfo.getTransNo()));
            VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
            mPayListener.onSuccess("支付成功",orderInfo.cpOrderId);

        } else if (resultCode == -1){
            mPayListener.onCancel("取消支付");
        } else if (resultCode == -100){

            mPayListener.onFailed("支付失败",orderInfo.cpOrderId);
        }else{
            mPayListener.onFailed("支付失败",orderInfo.cpOrderId);
        }
    }

}
