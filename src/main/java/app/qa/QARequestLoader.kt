/*
 * Fetches questions for the view model's current question text and passes each resulting state to
 * handleRequestState. load builds a QARequest from the question's query and the mapped app
 * language, then validates and truncates it. Missing input posts an error response. The request
 * runs through FetchQuestionsFlow on the repository dispatcher and is shared as a StateFlow in
 * viewModelScope. Any other exception is posted as an error, while cancellation is rethrown.
 */
package app.qa

import androidx.lifecycle.viewModelScope
import repository.FetchQuestionsFlow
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

class QARequestLoader(private val viewModel: QAViewModel) {
    suspend fun load() {
        try {
            // The fallback branch runs both when questionHolder is null and when validation yields
            // null.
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
                // This non-local return leaves load, so FetchQuestionsFlow is never started for an
                // empty request.
                return
            }
            // Unlike the answers loader, no task id is sent; the request alone drives
            // FetchQuestionsFlow.
            flow(FetchQuestionsFlow(viewModel.repository, validatedRequest))
                .flowOn(viewModel.repository.dispatcher)
                .stateIn(
                    scope = viewModel.viewModelScope,
                    started = SharingStarted.WhileSubscribed(5000),
                    initialValue = QAInitialStateProvider
                )
                .collect { state ->
                    viewModel.handleRequestState(state)
                }
        } catch (e: CancellationException) {
            // Cancelling is how the collect ends; it is no error
            throw e
        } catch (e: Exception) {
            // Other exceptions become a posted error. A null message is replaced by the localized
            // unknown-error string.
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
