package com.xh.sdk.bean;

/** The login popup's answer has the init popup's fields. */
public class LoginDialogBean extends InitDialogBean {
}
