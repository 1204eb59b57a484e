/*
 * Checks QA storage and request preparation. replaceAndCount stores a question with its citations
 * through the repository dao and stamps each citation with the new question id. Replacing a saved
 * question keeps its id. QARequest trims blank input to null and cuts long input to MAX_LENGTH,
 * and ErrorMapper reduces language tags.
 */
package app.qa

import app.ads.util.BaseResult
import com.sylerel.medical.app.ui.features.qa_service.network.QARequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import language.ErrorMapper
import model.QARepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import qadata.Citation
import qadata.Question
import qadata.QuestionWithCitations

@RunWith(RobolectricTestRunner::class)
class QADataTest {
    @Test
    fun replaceAndCountSavesQuestionWithStampedCitations() = runBlocking(Dispatchers.IO) {
        val dao = QARepository(RuntimeEnvironment.getApplication()).dao
        val cites = listOf(Citation(itemId = 1, name = "Aspirin"), Citation(itemId = 2, name = "Ibuprofen"))
        val id = BaseResult.replaceAndCount(dao, QuestionWithCitations(Question(query = "pain", taskId = "t"), cites))
        val saved = dao.all().single()
        // Both citations get the returned row id as their questionId.
        assertEquals(listOf(id.toInt(), id.toInt()), saved.citations.map { it.questionId })
        assertEquals(listOf("Aspirin", "Ibuprofen"), saved.citations.map { it.name })
        // Replacing with a copy of the saved info returns the same id and still leaves a single
        // row.
        assertEquals(id, BaseResult.replaceAndCount(dao, QuestionWithCitations(saved.info.copy(summary = "s"), emptyList())))
        assertEquals("s", dao.all().single().info.summary)
    }

    @Test
    fun requestIsValidatedAndTruncated() {
        assertNull(QARequest(" \n", "en").validateAndTruncateInfo())
        // 900 characters are cut down to MAX_LENGTH.
        assertEquals(QARequest.MAX_LENGTH, QARequest("a".repeat(900), "en").validateAndTruncateInfo()!!.info.length)
        assertEquals("q", QARequest(" q ", "en").validateAndTruncateInfo()!!.info)
        // "pt-BR" maps to "pt" and an empty tag falls back to "en".
        assertEquals(listOf("pt", "en"), listOf("pt-BR", "").map(ErrorMapper::mapLanguage))
    }
}
