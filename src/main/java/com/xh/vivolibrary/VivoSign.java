/*
 * Builds a vivo payment request for an order. getSignature gathers the order's app, product and
 * role fields into a map and signs it with the configured app key. createPayInfo then puts those
 * same values, the signature and the player's user id into a VivoPayInfo. Both methods read the
 * static VivoPluginLogic.vivoConfig, which must be set before either is called.
 */
package com.xh.vivolibrary;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.xh.vivolibrary.bean.VivoOrderBean;
import com.xh.vivolibrary.openapi.VivoPluginLogic;
import com.xh.vivolibrary.util.VivoSignUtils;

import java.util.HashMap;

public class VivoSign {
    /**
     * Puts fourteen values under fixed key names (seven order and app fields, seven role fields)
     * and passes the map with the app key to VivoSignUtils.getVivoSign.
     */
    public static String getSignature(VivoOrderBean vivoOrderBean){
        HashMap<String, String> params = new HashMap<String, String>();
        // Fails with a NullPointerException if vivoConfig has not been set yet.
        params.put("appId", VivoPluginLogic.vivoConfig.getVIVO_APP_ID());
        params.put("cpOrderNumber", vivoOrderBean.getCpOrderNumber());
        params.put("extInfo", vivoOrderBean.getExtInfo());
        params.put("notifyUrl", vivoOrderBean.getNotifyUrl());
        params.put("orderAmount", vivoOrderBean.getOrderAmount());
        params.put("productDesc", vivoOrderBean.getProductDesc());
        params.put("productName", vivoOrderBean.getProductName());
        // The order must carry a non-null role bean, since each of the seven role lines
        // dereferences it.
        params.put("balance",vivoOrderBean.getRoleInfoBean().getBalance());
        params.put("vip",vivoOrderBean.getRoleInfoBean().getVip());
        params.put("level",vivoOrderBean.getRoleInfoBean().getLevel());
        params.put("party",vivoOrderBean.getRoleInfoBean().getParty());
        params.put("roleId",vivoOrderBean.getRoleInfoBean().getRoleId());
        params.put("roleName",vivoOrderBean.getRoleInfoBean().getRoleName());
        params.put("serverName",vivoOrderBean.getRoleInfoBean().getServerName());

        return VivoSignUtils.getVivoSign(params, VivoPluginLogic.vivoConfig.getVIVO_APP_KEY());
    }

    /**
     * Each signed field is set on the builder from the same getter, so the request carries exactly
     * the values that were signed; uid is added afterwards and is not part of the signature.
     */
    public static VivoPayInfo createPayInfo(String uid, VivoOrderBean vivoOrderBean) {

        String signature = getSignature(vivoOrderBean);
        return new VivoPayInfo.Builder()
                .setAppId(VivoPluginLogic.vivoConfig.getVIVO_APP_ID())
                .setCpOrderNo(vivoOrderBean.getCpOrderNumber())
                .setExtInfo(vivoOrderBean.getExtInfo())
                .setNotifyUrl(vivoOrderBean.getNotifyUrl())
                .setOrderAmount(vivoOrderBean.getOrderAmount())
                .setProductDesc(vivoOrderBean.getProductDesc())
                .setProductName(vivoOrderBean.getProductName())
                .setBalance(vivoOrderBean.getRoleInfoBean().getBalance())
                .setVipLevel(vivoOrderBean.getRoleInfoBean().getVip())
                .setRoleLevel(vivoOrderBean.getRoleInfoBean().getLevel())
                .setParty(vivoOrderBean.getRoleInfoBean().getParty())
                .setRoleId(vivoOrderBean.getRoleInfoBean().getRoleId())
                .setRoleName(vivoOrderBean.getRoleInfoBean().getRoleName())
                .setServerName(vivoOrderBean.getRoleInfoBean().getServerName())
                .setVivoSignature(signature)  // 设置签名数据
                .setExtUid(uid)   // 设置玩家用户标识
                .build();
    }
}
