// Stands in for the IAB Open Measurement SDK's device state
package display

import android.app.UiModeManager

object DeviceState {
    @JvmField
    var uiModeManager: UiModeManager? = null

    // Device category of a television (CTV), as an enum int
    @JvmStatic
    val deviceCategory = 1
}
