// Stands in for Unity Ads' SDK properties: a failed initialization goes to the listener
package com.unity3d.services.core.properties

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

object SdkProperties {
    @JvmStatic
    fun a(listener: IUnityAdsInitializationListener, error: UnityAds.UnityAdsInitializationError, message: String) =
        listener.onInitializationFailed(error, message)
}
