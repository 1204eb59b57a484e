/*
 * Base result type, server error wrappers, and a view model holding the latest result, starting
 * idle.
 */
package app.qa

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import repository.IdleState

abstract class QAResult

data class ErrorMessage(val message: String)

data class ServerResponse(val errors: ErrorMessage? = null)

open class ViewStateHolder : ViewModel() {
    val uiState = MutableStateFlow<QAResult>(IdleState)
}
