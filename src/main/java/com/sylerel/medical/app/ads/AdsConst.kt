/*
 * Names of ad networks and ad formats, passed as labels when an ad load failure is tracked.
 */
package com.sylerel.medical.app.ads

object AdsConst {
    object NETWORKS {
        const val APPODEAL = "appodeal"
        const val ADMOB = "admob"
    }

    object AD_FORMAT {
        const val REWARDED = "rewarded"
    }
}
