package com.torrora.android.sdk.bean;

/**
 * The game's order: its own order id, the product (goodsId, skuType "subs" for a subscription),
 * amount and text. qkOrderNo is the account server's order number, set once the order is created.
 */
public class QGOrderInfo {
    private String productOrderId;
    private String qkOrderNo;
    private String goodsId;
    private double amount;
    private String orderSubject;
    private String suggestCurrency;
    private String extrasParams;
    private String skuType;
    private int type;

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getQkOrderNo() {
        return qkOrderNo;
    }

    public void setQkOrderNo(String qkOrderNo) {
        this.qkOrderNo = qkOrderNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public int getType() {
        return type;
    }

    /**
     * The order's type, sent with the order (the Google Play pay screen sets 30).
     */
    public void changeType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QGOrderInfo{productOrderId=" + productOrderId + ", qkOrderNo=" + qkOrderNo + ", goodsId=" + goodsId
                + ", amount=" + amount + ", skuType=" + skuType + ", type=" + type + "}";
    }
}
