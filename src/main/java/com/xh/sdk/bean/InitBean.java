package com.xh.sdk.bean;

public class InitBean extends BaseBean {
    public Data data;

    public static class Data {
        public Common common;
    }

    public static class Common {
        /** The {@link Device} as JSON, encoded with the game key. */
        public String device;
    }
}
