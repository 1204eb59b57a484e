// Stands in for Hilt's switch that turns off the fragment get-context fix; the fix stays on
package injection

import android.content.Context

object FragmentGetContextFix {
    @JvmStatic
    fun isFragmentGetContextFixDisabled(context: Context?): Boolean = false
}
