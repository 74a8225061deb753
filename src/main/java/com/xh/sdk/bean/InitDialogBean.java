/*
 * Popup answer whose data has an int state, a url and an int back. LoginDialogBean reuses it
 * unchanged.
 */
package com.xh.sdk.bean;

public class InitDialogBean extends BaseBean {
    public Data data;

    public static class Data {
        public int state;
        public String url;
        public int back;
    }
}
