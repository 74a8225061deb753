/*
 * User id and name, parsed by fastjson from the uinfo JSON text.
 */
package com.xh.sdk.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class Uinfo {
    public String uid;
    public String uname;

    /** null for empty text. */
    public Uinfo parseUinfo(String json) {
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, Uinfo.class);
    }
}
