/*
 * Fetches answers for the view model's current question and passes each resulting state to
 * handleAnswersState. load builds a QARequest from the question's query and the mapped app
 * language, then validates and truncates it. The request runs through FetchAnswersFlow on the
 * repository dispatcher and is shared as a StateFlow in viewModelScope. Failures are posted to the
 * view model as ServerResponse errors.
 */
package app.qa

import androidx.lifecycle.viewModelScope
import repository.FetchAnswersFlow
import repository.QAInitialStateProvider
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.features.qa_service.network.QARequest
import com.soft24hours.dictionaries.dictionary27.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import language.ErrorMapper

class QAAnswersLoader(private val viewModel: QAViewModel) {
    suspend fun load() {
        try {
            // The fallback branch runs both when there is no questionHolder and when
            // validateAndTruncateInfo returns null.
            val validatedRequest = viewModel.questionHolder?.let {
                QARequest(
                    info = it.info.query,
                    lang = ErrorMapper.mapLanguage(StaticData.lang)
                )
            }?.validateAndTruncateInfo() ?: run {
                viewModel.postResponse(
                    ServerResponse(
                        errors = ErrorMessage(
                            MyApplication.contextProvider.context().getString(R.string.question_answer_internal_error_request_is_empty)
                        )
                    )
                )
                // run is inline, so this returns from load itself and no flow is started.
                return
            }
            // taskId may be null here; it is handed to FetchAnswersFlow unchecked.
            val taskId = viewModel.questionHolder?.info?.taskId
            // Collecting the StateFlow never completes on its own, so load suspends until
            // cancelled, which reaches the rethrow below.
            flow(FetchAnswersFlow(viewModel.repository, taskId, validatedRequest))
                .flowOn(viewModel.repository.dispatcher)
                .stateIn(
                    scope = viewModel.viewModelScope,
                    started = SharingStarted.WhileSubscribed(5000),
                    initialValue = QAInitialStateProvider
                )
                .collect { state -> viewModel.handleAnswersState(state) }
        } catch (e: CancellationException) {
            // Cancelling is how the collect ends; it is no error
            throw e
        } catch (e: Exception) {
            // Any other exception from building the request or collecting is posted as an error. A null
            // message falls back to the localized unknown-error text.
            viewModel.postResponse(
                ServerResponse(
                    errors = ErrorMessage(
                        e.message ?: MyApplication.contextProvider.context().getString(R.string.question_answer_unknown_error)
                    )
                )
            )
        }
    }
}
