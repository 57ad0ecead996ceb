package com.torrora.android.sdk.pay;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.config.SessionDataManager;
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The order being paid, the product details Google Play found for it, and the orders waiting for
 * their purchase, by the purchase's profile id (the server's order number).
 */
public class PayBase {
    private QGOrderInfo orderInfo;
    private ProductDetails skuDetail;
    private final Map<String, QGOrderInfo> ordersByProfileId = new HashMap<>();

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.skuDetail = null;
        SessionDataManager.INSTANCE.setRoleInfo(roleInfo);
    }

    public void callGooglePlay(Activity activity) {
        GoogleBillingV5Activity.ActivityLauncher.start(activity);
    }

    public QGOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public ProductDetails getSkuDetail() {
        return skuDetail;
    }

    public void setSkuDetail(ProductDetails skuDetail) {
        this.skuDetail = skuDetail;
    }

    /**
     * Keeps the current order under the profile id its purchase carries.
     */
    public void bindProfileId(String profileId) {
        ordersByProfileId.put(profileId, orderInfo);
    }

    public QGOrderInfo getOrderInfoByProfileId(String profileId) {
        return ordersByProfileId.get(profileId);
    }

    public void removeOrderInfo(QGOrderInfo orderInfo) {
        ordersByProfileId.values().remove(orderInfo);
    }

    public void clearOrderInfo(String profileId) {
        ordersByProfileId.remove(profileId);
    }
}
