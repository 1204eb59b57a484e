// Stands in for the switch that turns off the fragment get-context fix
package io.sentry.config

import android.content.Context

object a_2 {
    @JvmField
    var disabled = false

    @JvmStatic
    fun o(context: Context?): Boolean = disabled
}
