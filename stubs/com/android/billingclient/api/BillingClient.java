// Stand-in for Google Play Billing (com.android.billingclient.api): only the members the SDK calls.
// The store here answers unpaid: a billing flow ends with the player's cancel and no purchase
// completes. Only a test's own calls change that (see "For tests" below); nothing else sets them.
// Results arrive on the main looper, as the real library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    // The store's state: purchases owned by the player and the test switches.
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean completeNextPurchase;
    private static boolean productDetailsSupported = true;

    private static final Handler main = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // ---- For tests: called only from a test's own code ----

    // The next billing flow completes with a purchase instead of the player's cancel.
    public static synchronized void completeNextPurchase() {
        completeNextPurchase = true;
    }

    // Puts an earlier purchase in place that was paid but not acknowledged.
    public static synchronized Purchase addUnfinishedPurchase(String productType, String productId, String obfuscatedProfileId) {
        Purchase purchase = new Purchase(productType, productId, null, obfuscatedProfileId);
        owned.add(purchase);
        return purchase;
    }

    // false: the device's store does not support product details (isFeatureSupported answers so).
    public static synchronized void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    // Every purchase made in the store, consumed ones included, to see what the SDK acknowledged.
    public static synchronized List<Purchase> purchases() {
        return new ArrayList<>(owned);
    }

    // Back to the start: no purchases, unpaid, product details supported.
    public static synchronized void reset() {
        owned.clear();
        completeNextPurchase = false;
        productDetailsSupported = true;
    }

    // ---- Google Play's server side, called by the account-server stand-in ----

    // Consumes a verified in-app purchase: the player no longer owns it and can buy it again.
    // Subscriptions stay owned.
    public static synchronized void consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken) && ProductType.INAPP.equals(purchase.productType)) {
                purchase.consumed = true;
            }
        }
    }

    // ---- The library's members ----

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public synchronized BillingResult isFeatureSupported(String feature) {
        boolean supported = !FeatureType.PRODUCT_DETAILS.equals(feature) || productDetailsSupported;
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.productType.equals(params.productType) && !purchase.consumed) found.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }

    // Every product id is on sale in the stand-in's store, with the type asked for.
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            found.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            found.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    // Shows the (imagined) purchase sheet; the player's answer comes to the PurchasesUpdatedListener.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productType;
        final String productId;
        if (params.skuDetails != null) {
            productType = params.skuDetails.getType();
            productId = params.skuDetails.getSku();
        } else if (params.productDetailsParams != null && !params.productDetailsParams.isEmpty()) {
            ProductDetails details = params.productDetailsParams.get(0).productDetails;
            productType = details.getProductType();
            productId = details.getProductId();
        } else {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product to buy");
        }
        final Purchase purchase;
        synchronized (BillingClient.class) {
            if (completeNextPurchase) {
                completeNextPurchase = false;
                purchase = new Purchase(productType, productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
                owned.add(purchase);
            } else {
                purchase = null;
            }
        }
        main.post(() -> {
            if (purchase != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    found = true;
                }
            }
        }
        final BillingResult result = found ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_UNAVAILABLE, "unknown purchase token");
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
