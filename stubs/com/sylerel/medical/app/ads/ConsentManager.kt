// Stands in for the ad-consent service: no consent form is shown, the dismiss callback runs at once.
package com.sylerel.medical.app.ads

import android.app.Activity
import android.content.Context

class ConsentManager {
    fun showConsentForm(activity: Activity, onDismissed: () -> Unit) = onDismissed()

    companion object {
        fun getInstance(context: Context) = ConsentManager()
    }
}
