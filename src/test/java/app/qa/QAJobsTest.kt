/*
 * Runs the QA feature end to end against a local QAServer through QAActivity, whose nav controller
 * moves between the list, add and detail fragments. Helpers open the add screen, type and send a
 * question, wait on navigation or view text, and read saved rows on the IO dispatcher. Network and
 * database work finish on other threads, so every wait drains the main looper until its condition
 * holds. JUnit builds a new instance for each test, so each test gets its own server and activity,
 * and the server is stopped afterwards.
 */
package app.qa

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.sylerel.medical.app.ui.features.qa_service.ui.QAListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.QuestionItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import qadata.Question
import qaserver.QAServer

@RunWith(RobolectricTestRunner::class)
class QAJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = QAServer.start(app)
    private val activity = Robolectric.buildActivity(QAActivity::class.java).setup().get()
    /**
     * A getter, so each access asks the provider again. For the same activity the provider hands
     * back the same QAViewModel.
     */
    private val vm get() = ViewModelProvider(activity)[QAViewModel::class.java]

    @After
    fun stop() = server.stop()

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        // A condition that throws counts as false, for example while a view or fragment is still
        // missing; after ten seconds check fails with "timed out".
        while (!runCatching(cond).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * A missing view gives the string "null", because toString is called on the null text.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text.toString()
    private fun at(id: Int) = activity.navController.currentDestination!!.id == id
    private fun saved() = runBlocking(Dispatchers.IO) { vm.repository.dao.all() }

    private fun send(q: String) {
        activity.findViewById<EditText>(R.id.qa_question).setText(q)
        activity.findViewById<View>(R.id.qa_send).performClick()
    }

    private fun openAdd() {
        activity.binding!!.fab.performClick()
        waitFor { activity.findViewById<View>(R.id.qa_question) != null }
    }

    private fun ask(q: String) {
        openAdd()
        send(q)
        // Waits for navigation to the detail screen and for the server's summary, which contains
        // "found in".
        waitFor { at(R.id.qaDetailFragment) && text(R.id.qa_detail_summary).contains("found in") }
    }

    private fun rows(): RecyclerView {
        val host = activity.supportFragmentManager.findFragmentById(R.id.qa_nav_host)!!
        val list = host.childFragmentManager.fragments.filterIsInstance<QAListFragment>().single().requireView() as RecyclerView
        // A RecyclerView lays out rows only after measure and layout, so forcing 1000 by 2000
        // makes childCount follow the adapter.
        val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 1000, 2000)
        return list
    }

    @Test
    fun askGetsAnswerCitingMatchingItemsAndSavesIt() {
        ask("Migraine headache?")
        // The words of the question that match an item are quoted and listed with the matching
        // item names.
        assertEquals("\"migraine\", \"headache\" found in: Migraine.", text(R.id.qa_detail_summary))
        assertEquals("Sources: Migraine", text(R.id.qa_detail_citations))
        val item = saved().single()
        assertEquals("Migraine headache?", item.info.description)
        assertEquals(listOf(item.info.id), item.citations.map { it.questionId })
    }

    @Test
    fun askErrorsStayOnTheAddScreen() {
        openAdd()
        // A blank question is rejected with the empty-request message. With the server stopped,
        // the next send fails with a connection refused error, the screen stays on add and nothing
        // is saved.
        send("   ")
        waitFor { text(R.id.qa_error) == app.getString(R.string.question_answer_internal_error_request_is_empty) }
        server.stop()
        send("fever")
        waitFor { text(R.id.qa_error).contains("refused") }
        assertTrue(at(R.id.addQAFragment) && saved().isEmpty())
        // Leaving while a request runs cancels it, which is no error
        send("fever")
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { at(R.id.qaListFragment) }
        assertTrue(vm.uiState.value !is ErrorResult)
    }

    @Test
    fun answersOfUnknownTaskShowTheServerError() {
        waitFor { saved().isEmpty() }
        // The task id "nope" is unknown to the server, so the detail screen shows the server's
        // error, and uiState still holds it after going back.
        vm.questionHolder = QuestionItem(Question(query = "fever", taskId = "nope"), emptyList())
        activity.navController.navigate(R.id.qaDetailFragment)
        waitFor { text(R.id.qa_detail_status) == "unknown task" }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { at(R.id.qaListFragment) }
        assertEquals(ErrorResult("unknown task"), vm.uiState.value)
    }

    @Test
    fun feedbackIsRecordedAndValidated() {
        ask("Aspirin")
        activity.findViewById<EditText>(R.id.qa_comment).setText("clear")
        activity.findViewById<View>(R.id.qa_positive).performClick()
        waitFor { text(R.id.qa_detail_status) == "Thank you for your feedback" }
        val fb = server.feedback.single()
        // The server records the vote, type, comment and question text of each feedback.
        assertEquals(listOf(true, "HELPFUL", "clear", "Aspirin"), listOf("positive", "type", "comment", "question").map { fb.get(it) })
        val item = vm.questionHolder!!
        // An empty and an unknown task id each show their error, and neither adds a feedback
        // record, which stays at one.
        for ((task, error) in listOf("" to "task_id is empty", "nope" to "unknown task")) {
            vm.questionHolder = item.copy(question = item.info.copy(taskId = task))
            activity.findViewById<View>(R.id.qa_negative).performClick()
            waitFor { text(R.id.qa_detail_status) == error }
        }
        assertEquals(1, server.feedback.size)
    }

    @Test
    fun listShowsOpensAndDeletesQuestions() {
        ask("Fever")
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { at(R.id.qaListFragment) && rows().childCount == 1 }
        assertEquals("Fever", rows().getChildAt(0).findViewById<TextView>(R.id.textViewQADescription).text)
        rows().getChildAt(0).performClick()
        waitFor { at(R.id.qaDetailFragment) && text(R.id.qa_detail_question) == "Fever" }
        // Navigating up from the detail screen goes back to the list, which still has one row.
        activity.onSupportNavigateUp()
        waitFor { at(R.id.qaListFragment) && rows().childCount == 1 }
        // The row's delete button removes both the row and the saved question.
        rows().getChildAt(0).findViewById<View>(R.id.buttonDelete).performClick()
        waitFor { rows().childCount == 0 && saved().isEmpty() }
    }
}
