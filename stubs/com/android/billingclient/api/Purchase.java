// Stand-in for Google Play Billing (com.android.billingclient.api): only the members the SDK calls.
// A purchase the stand-in's store holds; acknowledging or consuming it marks it here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productType;
    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;
    boolean consumed;

    Purchase(String productType, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productType = productType;
        this.productId = productId;
        this.accountIdentifiers = obfuscatedAccountId == null && obfuscatedProfileId == null
                ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the real class can also report PENDING or UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        // Every subscription auto-renews here; a real one reports false once cancelled.
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
