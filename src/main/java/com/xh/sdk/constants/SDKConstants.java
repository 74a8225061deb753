/*
 * Shared constants: the key strings for token and uinfo, and the server's success code. They also
 * hold the type strings passed to the code and real-name requests.
 */
package com.xh.sdk.constants;

public class SDKConstants {
    public static final String token = "xh_token";
    public static final String uinfo = "xh_uinfo";

    public static class Codes {
        public static final int success = 200;
    }

    public static class CodeType {
        public static final String quick_login = "quick_login";
        public static final String reg = "reg";
    }

    public static class RealnameConfig {
        public static final String reg = "reg";
        public static final String login = "login";
    }
}
