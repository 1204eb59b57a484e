/*
 * Adapts the always-false function to the app bar's navigate-up listener; it reports every
 * navigate-up request as unhandled, and instances compare equal when they wrap the same function.
 */
package app.qa

import androidx.navigation.ui.AppBarConfiguration
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class NavigateUpFunctionAdapter(
    private val function: AlwaysFalseLambda
) : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {

    override fun onNavigateUp(): Boolean {
        return false
    }

    override fun equals(other: Any?): Boolean = other is AppBarConfiguration.OnNavigateUpListener && other is FunctionAdapter && function == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = function.hashCode()
}
