// Stands in for a Unity Ads load operation: a failed load goes to its listener with the placement
package com.unity3d.services.ads.operation.load

import com.unity3d.ads.UnityAds

class LoadOperationState(@JvmField val placementId: String, @JvmField val onFailed: (String, UnityAds.UnityAdsLoadError, String) -> Unit) {
    companion object {
        @JvmStatic
        fun b(state: LoadOperationState, error: UnityAds.UnityAdsLoadError, message: String) =
            state.onFailed(state.placementId, error, message)
    }
}
