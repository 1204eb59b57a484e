/*
 * Emits the single idle state into the collecting flow.
 */
package app.qa

import model.IdleState
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<IdleState>.QuestionEmitCoroutine() {
    emit(
        IdleState
    )
}
