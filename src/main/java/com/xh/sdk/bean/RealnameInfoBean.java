/*
 * Real-name status, returned by both the info request and the id-card check.
 */
package com.xh.sdk.bean;

public class RealnameInfoBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean is_auth;
    }
}
