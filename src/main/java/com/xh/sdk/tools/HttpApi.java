/*
 * Client for the login server. Each public call builds its parameters; post then sends them on a
 * new thread and parses the JSON reply with fastjson into the given bean class. The outcome is
 * posted to SDKManager's main handler. An exception while sending, reading or parsing becomes
 * onError with its message. Otherwise onSuccess gets the bean whatever its code, so callers check
 * the code themselves.
 */
package com.xh.sdk.tools;

import com.alibaba.fastjson.JSON;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.BaseBean;
import com.xh.sdk.bean.DurationBean;
import com.xh.sdk.bean.InitBean;
import com.xh.sdk.bean.InitDialogBean;
import com.xh.sdk.bean.LoginBean;
import com.xh.sdk.bean.LoginDialogBean;
import com.xh.sdk.bean.RandomAccounBean;
import com.xh.sdk.bean.RealnameConfigBean;
import com.xh.sdk.bean.RealnameInfoBean;
import com.xh.sdk.interfaces.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The login server's calls: each a form POST with the game id and the saved token, answered on
 * the main thread.
 */
public class HttpApi {

    public static void init(CallBack<InitBean> callBack) {
        // No extra fields, only game_id and token.
        post("/init", params(), InitBean.class, callBack);
    }

    public static void accountLogin(CallBack<LoginBean> callBack, String uname, String password) {
        post("/login/account", params("uname", uname, "password", password), LoginBean.class, callBack);
    }

    public static void accountRegister(CallBack<LoginBean> callBack, String uname, String password) {
        post("/register/account", params("uname", uname, "password", password), LoginBean.class, callBack);
    }

    public static void getRandomAccount(CallBack<RandomAccounBean> callBack) {
        post("/account/random", params(), RandomAccounBean.class, callBack);
    }

    public static void getCode(CallBack<BaseBean> callBack, String phone, String type) {
        post("/code", params("phone", phone, "type", type), BaseBean.class, callBack);
    }

    public static void phoenLogin(CallBack<LoginBean> callBack, String phone, String code) {
        post("/login/phone", params("phone", phone, "code", code), LoginBean.class, callBack);
    }

    public static void phoenRegister(CallBack<LoginBean> callBack, String phone, String code, String password) {
        post("/register/phone", params("phone", phone, "code", code, "password", password), LoginBean.class, callBack);
    }

    public static void channelLogin(CallBack<LoginBean> callBack, Map<String, Object> channelParams) {
        Map<String, Object> params = params();
        // putAll runs after the defaults, so a channel value under game_id or token replaces the
        // common one.
        params.putAll(channelParams);
        post("/login/channel", params, LoginBean.class, callBack);
    }

    public static void getRealnameInfo(CallBack<RealnameInfoBean> callBack) {
        post("/realname/info", params(), RealnameInfoBean.class, callBack);
    }

    public static void RealnameConfig(CallBack<RealnameConfigBean> callBack, String type) {
        post("/realname/config", params("type", type), RealnameConfigBean.class, callBack);
    }

    public static void checkIdCard(CallBack<RealnameInfoBean> callBack, String name, String idCard) {
        post("/realname/check", params("name", name, "id_card", idCard), RealnameInfoBean.class, callBack);
    }

    public static void initDialog(CallBack<InitDialogBean> callBack) {
        post("/dialog/init", params(), InitDialogBean.class, callBack);
    }

    public static void loginDialog(CallBack<LoginDialogBean> callBack) {
        post("/dialog/login", params(), LoginDialogBean.class, callBack);
    }

    public static void reportDuration(CallBack<DurationBean> callBack) {
        post("/duration", params(), DurationBean.class, callBack);
    }

    /**
     * Arguments come as name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
     * For example, params("uname", "a", "password", "b") gives four entries: game_id, token, uname
     * and password. A pair named game_id or token overrides the default.
     */
    private static Map<String, Object> params(String... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", XHSDKConfig.getXhGameId());
        // The token is read when the map is built, on the caller's thread, not when the request is
        // sent.
        params.put("token", SDKManager.getInstance().getLasetToken());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    private static <T> void post(final String path, final Map<String, Object> params, final Class<T> type,
                                 final CallBack<T> callBack) {
        // One new thread per request, so answers to several requests can arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T answer = null;
                String error = null;
                try {
                    // request throws on connection failure, an error status or an I/O failure, and
                    // parseObject throws on malformed JSON. Each of these lands in the catch.
                    answer = JSON.parseObject(request(path, params), type);
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null". error is therefore
                    // non-null whenever an exception happened, and the check below can rely on it.
                    error = String.valueOf(e.getMessage());
                }
                // Copied into finals because the inner Runnable may only capture effectively final
                // locals.
                final T result = answer;
                final String failure = error;
                // Callbacks run on the main thread. Under Robolectric the main looper has to be
                // idled for them to run.
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String path, Map<String, Object> params) throws Exception {
        // Builds form text: each key and value is URL-encoded as UTF-8 and pairs are joined by &.
        // For example, uname "a b" becomes uname=a+b. Pair order follows the map's iteration.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf sends a null value as the text null.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // The path is appended to the server URL as it is; every caller's path starts with a
        // slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(XHSDKConfig.getServerUrl() + path).openConnection();
        // Ten seconds each for connecting and reading. A timeout throws and ends in onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // With doOutput set, HttpURLConnection sends a POST once a body is written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream completes the body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for error statuses, so only successful responses are read here.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // disconnect runs whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
