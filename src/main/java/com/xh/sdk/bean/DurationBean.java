/*
 * Answer to the duration report, whose data carries the enter_game boolean.
 */
package com.xh.sdk.bean;

public class DurationBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean enter_game;
    }
}
