// Stands in for Hilt's fragment component manager and fragment context wrapper
package injection

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import components.GeneratedComponentManager

// A fragment's component is the one its activity generates
class ComponentManager(private val fragment: Fragment) {
    private val component by lazy {
        val activity = fragment.requireActivity()
        check(activity is GeneratedComponentManager<*>) { "${fragment.javaClass.name} is attached to ${activity.javaClass.name}, which has no component" }
        activity.generatedComponent()!!
    }

    fun generatedComponent(): Any = component
}

class ComponentContextWrapper(base: Context?, @JvmField val fragment: Fragment) : ContextWrapper(base) {
    constructor(inflater: LayoutInflater, fragment: Fragment) : this(inflater.context, fragment)
}
