package com.torrora.android.sdk.report

import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.utils.log.QGLog

object PayReporter {
    /**
     * Records a paid order (purchase is null when the pay switch reports without Google Play).
     */
    @JvmStatic
    fun report(amount: String, productOrderId: String?, accountId: String, goodsId: String?, subject: String?,
               currency: String?, purchase: Purchase?) {
        QGLog.d("QGPayReporter", "paid $amount $currency order $productOrderId account $accountId goods $goodsId " +
                "($subject) token ${purchase?.purchaseToken}")
    }
}
