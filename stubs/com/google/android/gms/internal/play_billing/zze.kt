// Stands in for Play Billing's internal response-code reader and logger
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log
import com.android.billingclient.api.BillingResult

object zze {
    // RESPONSE_CODE of the result extras (absent = 0, OK); no extras = 6, ERROR
    fun zzf(intent: Intent?, tag: String): BillingResult {
        val extras = intent?.extras ?: return BillingResult(6).also { zzl(tag, "Got null intent!") }
        return BillingResult(extras.getInt("RESPONSE_CODE"))
    }

    fun zzl(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
