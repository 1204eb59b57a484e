// Stands in for Play Billing's proxy activity (result receivers) and BillingResult
package com.android.billingclient.api

import android.os.ResultReceiver

open class ProxyBillingActivityV2 : androidx.activity.ComponentActivity() {
    // Receivers of the alternative-billing and the external-offer dialog results
    @JvmField
    var alternativeBillingOnlyDialogReceiver: ResultReceiver? = null
    @JvmField
    var externalOfferDialogReceiver: ResultReceiver? = null
}

class BillingResult(val responseCode: Int)
