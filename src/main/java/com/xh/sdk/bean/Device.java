package com.xh.sdk.bean;

public class Device {
    /** The device's address as the server sees it. */
    public String ip;
}
