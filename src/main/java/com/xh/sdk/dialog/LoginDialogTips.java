/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.xh.sdk.dialog;

public class LoginDialogTips {
}
