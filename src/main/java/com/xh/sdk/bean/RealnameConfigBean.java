/*
 * Answer to HttpApi.RealnameConfig, which is fetched per type; data says whether authentication is
 * needed and gives a delay.
 */
package com.xh.sdk.bean;

public class RealnameConfigBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean need_auth;
        /** Minutes. */
        public int delay;
    }
}
