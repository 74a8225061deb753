/*
 * Login answer: an access token, an is_reg flag, a ball config and the raw uinfo JSON object.
 */
package com.xh.sdk.bean;

import com.alibaba.fastjson.JSONObject;

public class LoginBean extends BaseBean {
    public Data data;

    public static class Data {
        public String access_token;
        public boolean is_reg;
        public BallConfigBean ball;
        public JSONObject uinfo;

        /**
         * Turns uinfo back into text for Uinfo.parseUinfo. It expects uinfo to be present.
         */
        public String getUinfoJson() {
            return uinfo.toJSONString();
        }
    }
}
