/*
 * Runs Q&A operations as suspend functions over a FlowCollector. Each one sends a request through
 * QARepository.call, stores the reply with the DAO where needed, and emits one QAResult. Asking
 * returns a task id that is saved with a new question. Fetching the answer later finds that
 * question by its task id, adds the summary and citations, and saves it again. Ask and answer
 * failures become an ErrorResult through emitItem. A feedback failure propagates to the collector,
 * and FeedbackErrorHandler maps a throwable to ErrorState.
 */
package repository

import app.qa.ErrorResult
import app.qa.QAResult
import app.qa.SuccessResult
import com.sylerel.medical.app.ui.features.common.network.FeedbackRequest
import com.sylerel.medical.app.ui.features.qa_service.network.QARequest
import kotlinx.coroutines.flow.FlowCollector
import model.QARepository
import model.QuestionItem
import org.json.JSONObject
import qadata.Citation
import qadata.Question

object QAInitialState : QAResult()

typealias QAInitialStateProvider = QAInitialState

object IdleState : QAResult()

data class ErrorState(val message: String) : QAResult()

typealias QAFlow = suspend (FlowCollector<QAResult>) -> Unit

// A failure of the service or of the database is emitted as an ErrorResult.
private suspend fun FlowCollector<QAResult>.emitItem(block: suspend () -> QuestionItem) = emit(
    try {
        // A success always carries a list of exactly one item.
        SuccessResult(listOf(block()))
    } catch (e: Exception) {
        // Only Exception is caught. A failure with no message falls back to toString, which
        // includes the class name.
        ErrorResult(e.message ?: e.toString())
    }
)

/**
 * The request body holds the question text as info and its language as lang.
 */
private fun QARequest.json() = JSONObject().put("info", info).put("lang", lang)

// The service answers a question with a task id, kept with the saved question.
class FetchQuestionsFlow(private val repository: QARepository, private val request: QARequest) : QAFlow {
    override suspend fun invoke(c: FlowCollector<QAResult>) = c.emitItem {
        // The question is saved with no citations, and the id returned by save replaces the
        // default 0 in the emitted item.
        val question = Question(query = request.info, taskId = repository.call("/ask", request.json()).getString("task_id"))
        QuestionItem(question.copy(id = repository.save(QuestionItem(question, emptyList())).toInt()), emptyList())
    }
}

// The answer of the task is saved on its question, with the items it cites.
class FetchAnswersFlow(private val repository: QARepository, private val taskId: String?, private val request: QARequest) : QAFlow {
    override suspend fun invoke(c: FlowCollector<QAResult>) = c.emitItem {
        // The reply must contain a summary and a citations array whose entries each have item_id
        // and name; otherwise a JSONException is thrown.
        val json = repository.call("/answer", request.json().put("task_id", taskId))
        val list = json.getJSONArray("citations")
        val citations = List(list.length()) { list.getJSONObject(it).run { Citation(itemId = getInt("item_id"), name = getString("name")) } }
        // first throws NoSuchElementException when no stored question has this task id, and
        // emitItem turns that into an ErrorResult.
        val question = repository.dao.all().first { it.info.taskId == taskId }.info.copy(summary = json.getString("summary"))
        // The question keeps its stored id. Citations built above carry questionId 0, and only the
        // emitted copy gets the id returned by save.
        val id = repository.save(QuestionItem(question, citations)).toInt()
        QuestionItem(question.copy(id = id), citations.map { Citation.withQuestionId(it, id) })
    }
}

class SubmitFeedbackFlow(private val repository: QARepository, private val request: FeedbackRequest, private val questionId: Int) : QAFlow {
    /**
     * This call is not wrapped in emitItem, so a service or JSON failure propagates to the
     * collector instead of becoming an ErrorResult.
     */
    override suspend fun invoke(c: FlowCollector<QAResult>) {
        repository.call("/feedback", JSONObject().put("task_id", request.taskId).put("positive", request.positive)
            .put("type", request.feedbackType).put("comment", request.comment))
        // The success carries only the question id, because nothing is stored locally for
        // feedback.
        c.emit(SuccessResult(listOf(questionId)))
    }
}

class FeedbackErrorHandler : suspend (FlowCollector<QAResult>, Throwable) -> Unit {
    override suspend fun invoke(c: FlowCollector<QAResult>, e: Throwable) = c.emit(ErrorState(e.message ?: e.toString()))
}
