/*
 * Empty class with no fields or methods.
 */
package com.xh.sdk.bean;

public class ExitGameBean {
}
