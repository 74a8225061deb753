/*
 * Plain public text fields describing a game-side order and its goods.
 */
package com.xh.libcommon.model;

public class OrderInfo {
    public String cpOrderId;
    public String goodsName;
    public String goodsDesc;
    public String extraParams;
}
