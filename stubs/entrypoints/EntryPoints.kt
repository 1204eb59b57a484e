// Stands in for Hilt's entry points: an entry point class is built for the application it is asked from
package entrypoints

import android.app.Application
import viewmodel.FactoryComponent

fun interface Provider<T> {
    fun get(): T
}

open class EntryPointHolder(@JvmField val provider: Provider<FactoryComponent>)

object EntryPointResolver {
    @JvmStatic
    fun resolve(entryPoint: Class<*>, application: Application): Any =
        entryPoint.getConstructor(Application::class.java).newInstance(application)
}
