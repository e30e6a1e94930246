// Stand-in for the in-app billing library (not served here): it takes no money and answers unpaid.
// Only a test's own call to markPurchasedForTest makes a product bought. As from the store, the
// answers come later, on the main thread.
package com.anjlab.android.iab.v3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

class TransactionDetails(val productId: String)

class BillingProcessor(context: Context, licenseKey: String?, private val handler: IBillingHandler?) {

    interface IBillingHandler {
        fun onProductPurchased(productId: String, details: TransactionDetails?)
        fun onPurchaseHistoryRestored()
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onBillingInitialized()
    }

    companion object {
        const val BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4
        private val purchased = HashSet<String>()

        fun isIabServiceAvailable(context: Context) = true

        /** Tests only: the store will report this product as bought. */
        fun markPurchasedForTest(productId: String, bought: Boolean) {
            if (bought) purchased.add(productId) else purchased.remove(productId)
        }
    }

    private val mainThread = Handler(Looper.getMainLooper())

    val isOneTimePurchaseSupported = true

    fun initialize() {
        mainThread.post { handler?.onBillingInitialized() }
    }

    fun purchase(activity: Activity, productId: String): Boolean {
        val bought = productId in purchased
        mainThread.post {
            if (bought) handler?.onProductPurchased(productId, TransactionDetails(productId))
            else handler?.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null)
        }
        return bought
    }

    /** Listing details are not modelled: the caller discards them. */
    fun getPurchaseListingDetails(productId: String) {}

    fun isPurchased(productId: String) = productId in purchased

    /** No purchase here starts an activity, so no result is ever this processor's. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false

    fun release() {}
}
