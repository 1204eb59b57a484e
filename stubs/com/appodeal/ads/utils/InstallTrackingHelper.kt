// Stands in for Appodeal's install tracking list
package com.appodeal.ads.utils

object InstallTrackingHelper {
    // Package name -> tracking time
    val trackingList = HashMap<String, Long>()

    @JvmStatic
    fun addPackageToTrackingList(packageName: String?, trackingTime: Long) {
        if (packageName != null) trackingList[packageName] = trackingTime
    }
}
