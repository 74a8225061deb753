package com.xh.vivolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.sdk.GameHost;
import com.xh.sdk.bean.OrderBean;
import com.xh.vivolibrary.openapi.VivoPluginLogic;
import com.xh.vivolibrary.util.VivoSignUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VivoPluginLogicTest extends GameHost {
    private final VivoPluginLogic plugin = new VivoPluginLogic();
    private OrderBean order;

    @Before
    public void startChannel() {
        VivoUnionSDK.paid = false;
        // Starts the channel as the application would; the first test checks that this loads the
        // vivo config.
        plugin.onChannelApplicationCreate((Application) RuntimeEnvironment.getApplication());
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.cpOrderId = "CP7";
        orderInfo.goodsName = "60钻石";
        orderInfo.extraParams = "";
        sdk.setOrderInfo(orderInfo);
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.role_level = "12";
        role.role_name = "剑客";
        role.role_vip = "3";
        role.server_id = "s1";
        role.server_name = "一区";
        sdk.setRoleInfo(role);
        // The server's order reply: my_order_no becomes the vivo cpOrderNumber, and
        // partner_data.reqParam supplies notifyUrl and orderAmount, so the pay test expects XH7,
        // 600 and the local notify URL.
        order = JSON.parseObject("{\"code\":200,\"data\":{\"my_order_no\":\"XH7\",\"partner_data\":"
                + "{\"reqParam\":{\"notifyUrl\":\"http://127.0.0.1/notify\",\"orderAmount\":\"600\"}}}}", OrderBean.class);
    }

    @Test
    public void applicationCreateLoadsTheConfigAndReportsMissedOrders() {
        assertEquals("105000001", VivoPluginLogic.vivoConfig.getVIVO_APP_ID());
        // With no pay listener, the test expects the paid order to stay unreported, so it shows up
        // once as a missed order.
        sdk.setPayListener(null);
        VivoUnionSDK.paid = true;
        plugin.payChannel(activity, order);
        List<OrderResultInfo> missed = new ArrayList<>();
        VivoUnionSDK.registerMissOrderEventHandler(activity, missed::addAll);
        assertEquals(1, missed.size());

        // A second application create is expected to hand the missed order back as complete,
        // leaving none for the next look.
        plugin.onChannelApplicationCreate((Application) RuntimeEnvironment.getApplication());
        missed.clear();
        VivoUnionSDK.registerMissOrderEventHandler(activity, missed::addAll);
        assertTrue(missed.isEmpty());
    }

    @Test
    public void initTellsTheGame() {
        plugin.initChannel(activity, sdk.getiInitListener());
        assertEquals("[init]", told.toString());
    }

    @Test
    public void vivoLoginLogsInOneUserPerAccount() throws Exception {
        System.setProperty("vivo.account", "alice");
        plugin.loginChannel(activity);
        // Each login adds one line to told when it is done, so the test waits for the count before
        // making the next call.
        await(() -> told.size() == 1);
        plugin.loginChannel(activity);
        await(() -> told.size() == 2);
        System.setProperty("vivo.account", "bob");
        plugin.loginChannel(activity);
        await(() -> told.size() == 3);
        // Cleared before the assertions, so the property is unset for other tests even if an
        // assertion fails.
        System.clearProperty("vivo.account");
        // The second space-separated word of a login line is the user id: alice's two logins must
        // share it and bob's must differ.
        String alice = told.get(0).split(" ")[1];
        assertTrue(told.get(0).startsWith("login "));
        assertEquals(alice, told.get(1).split(" ")[1]);
        assertNotEquals(alice, told.get(2).split(" ")[1]);
    }

    @Test
    public void payCarriesTheSignedOrderAndTellsTheResult() {
        // A paid order with a pay listener set is expected to be reported complete, so no missed
        // order remains.
        VivoUnionSDK.paid = true;
        plugin.payChannel(activity, order);
        List<OrderResultInfo> missed = new ArrayList<>();
        VivoUnionSDK.registerMissOrderEventHandler(activity, missed::addAll);
        assertTrue(missed.isEmpty());

        VivoUnionSDK.paid = false;
        plugin.payChannel(activity, order);
        Map<String, String> paid = VivoUnionSDK.lastPayInfo.fields;
        assertEquals("XH7", paid.get("cpOrderNumber"));
        assertEquals("600", paid.get("orderAmount"));
        assertEquals("http://127.0.0.1/notify", paid.get("notifyUrl"));
        assertEquals("r1", paid.get("roleId"));
        // The signature covers every field except vivoSignature and extUid, in key order, under
        // the demo app key; recomputing it this way must match what the plugin set.
        Map<String, String> signed = new TreeMap<>(paid);
        signed.remove("vivoSignature");
        signed.remove("extUid");
        assertEquals(VivoSignUtils.getVivoSign(signed, "vivo-demo-app-key"), paid.get("vivoSignature"));

        // The three results so far: the paid run told "paid 支付成功 CP7", the -1 run told "pay
        // cancelled 取消支付", and -100 here gives "pay failed 支付失败 CP7".
        plugin.onVivoPayResult(-100, new OrderResultInfo("T2"));
        assertEquals("[paid 支付成功 CP7, pay cancelled 取消支付, pay failed 支付失败 CP7]", told.toString());
    }

    @Test
    public void signatureSortsKeysAndLeavesEmptyValuesOut() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("c", "");
        params.put("a", "1");
        // The digest is pinned for a=1, b=2 and an empty c under key k; changing a to 9 must
        // change it.
        assertEquals("b78fd3acead1737015dc5df9236fe3ad", VivoSignUtils.getVivoSign(params, "k"));
        params.put("a", "9");
        assertNotEquals("b78fd3acead1737015dc5df9236fe3ad", VivoSignUtils.getVivoSign(params, "k"));
    }

    @Test
    public void exitAsksAndTellsTheAnswer() throws Exception {
        plugin.exitChannelGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        plugin.exitChannelGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> told.size() == 2);
        assertEquals("[exit, exit refused]", told.toString());
    }

    @Test
    public void rolesReachTheVivoSdk() {
        plugin.channeEnterGame(activity, sdk.getRoleInfo());
        assertEquals("r1", VivoUnionSDK.lastRoleInfo.roleId);
        assertEquals("一区", VivoUnionSDK.lastRoleInfo.serverName);
        sdk.getRoleInfo().role_level = "13";
        plugin.channeRoleLevelUp(activity, sdk.getRoleInfo());
        assertEquals("13", VivoUnionSDK.lastRoleInfo.roleLevel);
    }

    @Test
    public void logoutShowsTheSwitchAlertAndVivoLogoutTellsTheGame() {
        // Logout only shows an alert here; the game hears logout only when the vivo SDK calls
        // onVivoAccountLogout.
        plugin.logoutChannel(activity, sdk.getLogoutListener());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        plugin.onVivoAccountLogout(0);
        assertEquals("[logout]", told.toString());
    }
}
