/*
 * Routes question results into uiState. Errors go through postResponse, which also emits an
 * OnServerResponse event. A success stores its first question and reloads the stored list on the
 * repository's dispatcher.
 */
package app.qa

import androidx.lifecycle.viewModelScope
import events.SearchEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.QARepository
import model.QuestionItem

class QAViewModel : ViewStateHolder() {
    var questionHolder: QuestionItem? = null
    /**
     * Must be set before loadQuestions or delete runs; the lateinit property throws otherwise.
     */
    lateinit var repository: QARepository
    val questions = MutableStateFlow<List<QuestionItem>>(emptyList())
    /**
     * tryEmit never suspends. When subscribers fall behind, up to eight events wait in the buffer,
     * and further ones make tryEmit return false.
     */
    val events = MutableSharedFlow<SearchEvent>(extraBufferCapacity = 8)

    fun postResponse(response: ServerResponse) {
        val error = response.errors ?: return
        uiState.value = ErrorResult(error.message)
        events.tryEmit(OnServerResponse(error))
    }

    // A served question becomes the current one.
    fun handleRequestState(state: QAResult) {
        if (state is ErrorResult) return postResponse(ServerResponse(ErrorMessage(state.message)))
        if (state is SuccessResult) {
            questionHolder = state.questionsWithAnswers[0] as QuestionItem
            viewModelScope.launch { loadQuestions() }
        }
        uiState.value = state
    }

    fun handleAnswersState(state: QAResult) = handleRequestState(state)

    fun handleFeedbackState(state: QAResult) = uiState.tryEmit(state)

    suspend fun loadQuestions() {
        questions.value = withContext(repository.dispatcher) { repository.dao.all() }
    }

    suspend fun delete(item: QuestionItem) {
        repository.delete(item)
        loadQuestions()
    }
}
