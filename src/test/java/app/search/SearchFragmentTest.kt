/*
 * Drives the search screen under Robolectric and checks how the view model's fulltext state and
 * search results reach the chips, the result list and the dialogs. Each test that needs the screen
 * calls open(), which builds the activity and waits until the startup index build leaves full text
 * unavailable. Before that, start() clears the session flag, so every test begins with full text
 * off. Tests push states through set(), which idles the main looper so the chip has redrawn before
 * the asserts. They wait for slower work with until().
 */
package app.search

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteException
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import app.article.ArticleFragment
import callbacks.StatelessCallback
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import errors.toFulltextError
import fulltext.FullTextService
import fulltext.InstallState
import fulltext.SearchQuery
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    /**
     * Used by the tests that build view models and services directly, without an activity.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned only in open(), so vm and list may be read only after open() has run.
     */
    private lateinit var a: SearchFragment
    /**
     * These getters read the fragment anew on each access, so they always follow the activity that
     * open() built last.
     */
    private val vm get() = a.viewModel
    private val list get() = a.findViewById<ListView>(R.id.searchResults)

    /**
     * Runs every task queued on the paused main looper, which is where posted view updates are
     * applied.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 250 times with 20 ms sleeps, so a check gets about 5 seconds (250 × 20 ms)
     * before fail() ends the test with no message. The sleep gives background threads time, since
     * idle() runs only main-thread tasks.
     */
    private fun until(check: () -> Boolean) {
        repeat(250) { if (check()) return; idle(); Thread.sleep(20) }
        fail()
    }

    /**
     * Idling right after the push means the asserts that follow see the chip already redrawn for
     * the new state.
     */
    private fun set(s: FulltextState) = vm.setFulltext(s).also { idle() }

    /**
     * Returns the most recently shown dialog. The cast throws if that dialog is not an
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Before
    fun start() {
        // The flag lives on the PreferencesHelper object and is set through reflection, so a value
        // left by an earlier test in the same process cannot leak into this one.
        PreferencesHelper::class.java.getDeclaredField("fulltextSearchForSession").apply { isAccessible = true }
            .setBoolean(PreferencesHelper, false)
    }

    private fun open() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // waits begin.
        a = Robolectric.buildActivity(SearchFragment::class.java).setup().get()
        // index built at start; full text off
        until { vm.state.value.fulltextState == FulltextUnavailable }
    }

    @Test
    fun searchesByNameAndOpensArticle() {
        open()
        // An empty query lists the four items of the default category.
        until { list.count == 4 } // default category
        val box = a.findViewById<EditText>(R.id.searchBox)
        // Nothing is idled between this setText and the asserts below, so they see the layout
        // while the query is still running.
        box.setText("asp")
        // while the query runs: chips hidden, the searching bars shown
        assertFalse(a.horizontalScrollViewFiltersBar.isVisible)
        assertTrue(a.nameFilterBar!!.isVisible && a.fulltextFilterBar!!.isVisible)
        until { list.count == 1 }
        assertTrue(a.horizontalScrollViewFiltersBar.isVisible)
        assertFalse(a.nameFilterBar!!.isVisible)
        assertEquals("Aspirin", list.getItemAtPosition(0).toString())
        // A null view still routes the click to the list's item listener for position 0.
        list.performItemClick(null, 0, 0)
        until { a.supportFragmentManager.findFragmentById(R.id.searchArticle) is ArticleFragment }
        // A query of a single space returns no items, even with both search flags true.
        assertTrue(RepoItems.search(a, " ", true, true).isEmpty())
        box.setText("")
        until { list.count == 4 }
    }

    @Test
    fun nameChipFollowsEvents() {
        open()
        // The click's effect is asynchronous, so until waits for both the event in state and the
        // chip's checked mark.
        a.filterName.performClick() // names off without full text: back to names
        until { vm.state.value.event == FilterChecked && a.filterName.isChecked }
        // The event is written straight into state, without touching the chip, to show that the
        // chip follows state and not its own clicks.
        vm.state.update { it.copy(event = FilterUnchecked) }
        until { !a.filterName.isChecked }
    }

    @Test
    fun fulltextChipFollowsStates() {
        open()
        // Keeps the current params object so that assertSame below can prove no new query was
        // built.
        val params = vm.params
        // The count is set before the ready state so that the chip label carries it: 12 gives
        // "Full text - 12".
        vm.state.update { it.copy(countFulltext = 12) }
        set(FulltextReady)
        assertEquals("Full text - 12", a.filterFulltext.text.toString())
        assertSame(params, vm.params) // no reload for an empty query
        // With a non-empty input, going from Unavailable back to Ready rebuilds params as
        // SearchParams("fever", true, true, 0L).
        a.searchInput = "fever"
        set(FulltextUnavailable)
        set(FulltextReady)
        assertEquals(SearchParams("fever", true, true, 0L), vm.params)
        until { list.count == 4 }
        set(FulltextDownloading)
        // The downloading state shows the shared progress drawable as the chip icon.
        assertSame(a.circularProgressDrawable, a.filterFulltext.chipIcon)
        assertEquals(a.getString(R.string.fulltext_search_chip_by_fulltext_index_loading), a.filterFulltext.text)
        set(FulltextProgress(0.5f))
        // A progress of 0.5 is written directly into the drawable's progressRotation.
        assertEquals(0.5f, a.circularProgressDrawable.progressRotation)
        set(FulltextInstalling(0.25f))
        assertEquals(a.getString(R.string.fulltext_search_chip_by_fulltext_installing_index), a.filterFulltext.text)
        set(FulltextAwaitingUpload)
        assertEquals(a.getString(R.string.fulltext_search_chip_by_fulltext_awaiting_upload), a.filterFulltext.text)
        set(FulltextLocked)
        assertFalse(a.filterFulltext.isCheckable)
        val confirm = InstallState(InstallState.CONFIRM)
        set(FulltextConfirmRequired(confirm))
        // The positive button completes the answer with true. until waits for completion, so the
        // await below does not block.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { confirm.answer.isCompleted }
        assertTrue(runBlocking { confirm.answer.await() })
        set(FulltextError(-2))
        // Error code -2 selects the uploading-error label.
        assertEquals(a.getString(R.string.fulltext_search_chip_by_fulltext_error_uploading_index), a.filterFulltext.text)
        a.filterFulltext.performClick() // retry; used before: ready
        until { vm.state.value.fulltextState == FulltextReady }
    }

    @Test
    fun everyInstallStepReachesScreen() {
        open()
        // Feeds PENDING and then CONFIRM straight into the collector, bypassing the service. A
        // single idle must show both the PENDING spinner and the confirmation dialog, so the
        // second state must not hide the first.
        vm.viewModelScope.launch {
            flowOf(InstallState(InstallState.PENDING), InstallState(InstallState.CONFIRM)).collect(InstallStateCollector(vm, 0))
        }
        idle()
        assertSame(a.circularProgressDrawable, a.filterFulltext.chipIcon) // the spinner of PENDING
        assertTrue(dialog().isShowing) // then the confirmation
    }

    @Test
    fun setupInstallsIndex() = runBlocking {
        // Built without an activity, so the collector and the setup lambda are exercised on their
        // own.
        val vm = SearchViewModel()
        // large index: asks first; declined, the chip locks
        val declined = FullTextService(app).apply { confirmAbove = 0 }.requestInstall(SearchQuery("fts"))
            .onEach { if (it.status == InstallState.CONFIRM) it.answer.complete(false) }.toList()
        // With confirmAbove = 0 the service asks for confirmation. Answering false gives PENDING,
        // CONFIRM and CANCELED, in that order.
        assertEquals(listOf(InstallState.PENDING, InstallState.CONFIRM, InstallState.CANCELED), declined.map { it.status })
        // Replaying all three states leaves the chip Locked, and the index is still reported as
        // needing an install.
        declined.forEach { InstallStateCollector(vm, 0).emit(it) }
        assertEquals(FulltextLocked, vm.state.value.fulltextState)
        assertTrue(RepoItems.needInstallOrUpgradeFts())
        // The first setup run installs the index: the state becomes Complete, and a full-text
        // search for "fev musc" matches only Influenza.
        FulltextSetupLambda(vm)()
        assertEquals(FulltextComplete, vm.state.value.fulltextState)
        assertEquals(listOf("Influenza"), RepoItems.search(app, "fev musc", false, true).map { it.name })
        // A second run finds nothing to install and ends at Unavailable.
        FulltextSetupLambda(vm)()
        assertEquals(FulltextUnavailable, vm.state.value.fulltextState)
        // SQLiteException maps to -2, the same code the failing setup below reports.
        assertEquals(-2, SQLiteException().toFulltextError())
    }

    @Test
    fun failingSetupShowsError() = runBlocking {
        val vm = SearchViewModel()
        // A directory now occupies the database file's path, so opening the database fails and
        // setup ends in FulltextError(-2).
        app.getDatabasePath("items.db").mkdirs()
        FulltextSetupLambda(vm)()
        assertEquals(FulltextError(-2), vm.state.value.fulltextState)
    }

    @Test
    fun lockedFulltextOffersRewardedDialog() {
        open()
        a.filterFulltext.performClick() // never used, not active: the offer
        // The chip stops being checkable while the offer dialog is up.
        until { !a.filterFulltext.isCheckable }
        assertTrue(dialog().isShowing)
        // Cancelling the offer returns the state to Unavailable.
        dialog().cancel()
        until { vm.state.value.fulltextState == FulltextUnavailable }
        // Invoking these two callbacks brings the state to Ready and checks the chip.
        StatelessCallback(7).invoke()
        AlertListener(a, 0).invoke()
        until { vm.state.value.fulltextState == FulltextReady && a.filterFulltext.isChecked }
    }

    @Test
    fun voiceInputFillsQueryOrAlerts() {
        open()
        val voice = a.findViewById<View>(R.id.searchVoice)!!
        // With no speech recognizer resolvable, the click starts no activity and shows an alert
        // instead.
        voice.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        val message = dialog().findViewById<TextView>(android.R.id.message)!!
        assertEquals("No activities found to handle speech recognition", message.text.toString())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog().isShowing)
        // Registering a ResolveInfo for the speech intent makes the package manager report a
        // handler, so the next click launches it.
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ResolveInfo())
        voice.performClick()
        val said = Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("asp"))
        // A result of "asp" fills the query, and the list narrows to one item.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, said)
        until { list.count == 1 }
    }
}
