/*
 * Server answer whose data holds a single int named play.
 */
package com.xh.sdk.bean;

public class CheckOrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public int play;
    }
}
