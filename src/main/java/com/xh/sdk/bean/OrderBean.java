/*
 * Order answer: the server's order number, plus partner request data holding a notify url and an
 * amount kept as text.
 */
package com.xh.sdk.bean;

public class OrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public String my_order_no;
        public PartnerData partner_data;
    }

    public static class PartnerData {
        public ReqParam reqParam;
    }

    public static class ReqParam {
        public String notifyUrl;
        public String orderAmount;
    }
}
