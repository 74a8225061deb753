/*
 * Config holding one url, carried in a login answer's data as ball.
 */
package com.xh.sdk.bean;

public class BallConfigBean {
    public String url;
}
