/*
 * Sends a rating, feedback type and comment for the view model's current question and passes each
 * resulting state back to the view model. submit first resets uiState to IdleState. It then checks
 * the question's task id and question id, and sets an ErrorState and stops if either is missing.
 * Otherwise it runs SubmitFeedbackFlow on the repository's dispatcher and routes exceptions
 * through FeedbackErrorHandler. The result is shared as a StateFlow in viewModelScope, and each
 * state goes to handleFeedbackState.
 */
package app.qa

import android.util.Log
import androidx.lifecycle.viewModelScope
import repository.ErrorState
import repository.FeedbackErrorHandler
import repository.IdleState
import repository.QAInitialState
import repository.SubmitFeedbackFlow
import com.sylerel.medical.app.ui.features.common.network.FeedbackRequest
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import feedback.FeedbackType
import logging.Logger

class FeedbackSubmitter(
    private val viewModel: QAViewModel,
    private val positive: Boolean,
    private val feedbackType: FeedbackType,
    private val comment: String
) {
    suspend fun submit() {
        Logger.d(Log.DEBUG)
        viewModel.uiState.update { IdleState }

        val taskId = viewModel.questionHolder?.info?.taskId
        val questionId = viewModel.questionHolder?.info?.id

        // An empty task id is rejected the same as a null one.
        if (taskId.isNullOrEmpty()) {
            viewModel.uiState.update { ErrorState("task_id is empty") }
            return
        }
        if (questionId == null) {
            viewModel.uiState.update { ErrorState("questionId is null") }
            return
        }

        // Collecting a StateFlow never completes on its own, so submit suspends until its
        // coroutine is cancelled.
        flow(
            SubmitFeedbackFlow(
                viewModel.repository,
                FeedbackRequest(taskId, positive, feedbackType, comment),
                questionId
            )
        )
            .flowOn(viewModel.repository.dispatcher)
            .catch(FeedbackErrorHandler())
            .stateIn(
                scope = viewModel.viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = QAInitialState
            )
            .collect { state -> viewModel.handleFeedbackState(state) }
    }
}
