/*
 * Answer to HttpApi.getRandomAccount: a user name and password in data.
 */
package com.xh.sdk.bean;

public class RandomAccounBean extends BaseBean {
    public Data data;

    public static class Data {
        public String uname;
        public String password;
    }
}
