/*
 * Drives the article screen under Robolectric. The tests open an ArticleFragment in a bare
 * FragmentActivity and check the HTML rendered into its WebView, which should highlight the search
 * word. They also check the history row written through the content provider, the
 * WebContentClient's handling of pages, assets, images and links, and how StateMergeLambda
 * combines load states. The helper until polls a condition while draining the main looper, and
 * logged searches captured logcat by tag. open always waits for the first loadDataWithBaseURL, so
 * the web view assertions run only after the content has been handed to the WebView.
 */
package app.article

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.features.*
import app.provider.HistoryContract
import app.qa.ErrorResult
import app.qa.ViewStateHolder
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = shadowOf(Looper.getMainLooper())

    /**
     * The check runs before each idle and returns at once when it is true; after 200 tries about
     * 20 ms apart, roughly four seconds, fail() ends the test.
     */
    private fun until(check: () -> Boolean) {
        repeat(200) { if (check()) return; main.idle(); Thread.sleep(20) }
        fail()
    }

    /**
     * A log entry with a null message counts as empty text and never matches.
     */
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { it.msg.orEmpty().contains(text) }

    // Opens item ID from the items data through the fragment, as the search screen does.
    private fun open(): Pair<FragmentActivity, ArticleFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = ArticleFragment.newInstance(ID, arrayListOf(WORD))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        // The article loads asynchronously, so the fragment is only ready once its WebView has
        // received data.
        until { shadowOf(f.webView).lastLoadDataWithBaseURL != null }
        return activity to f
    }

    @Test
    fun opensArticleAndAddsHistory() {
        // The "de" preference is committed before the fragment opens, and the test expects
        // StaticData.lang to pick it up.
        app.getSharedPreferences("preferences", 0).edit().putString("lang", "de").commit()
        val f = open().second
        val html = shadowOf(f.webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<h1>${f.viewModel.detail.value!!.name}</h1>") && html.contains("<mark>fever</mark>"))
        assertEquals("de", StaticData.lang)
        assertTrue(logged("TrackerUtils", "view_item"))
        // This is a lambda rather than a cursor so that each call runs a fresh query and sees rows
        // inserted since the last one.
        val rows = { app.contentResolver.query(HistoryContract.CONTENT_URI, null, null, null, null)!! }
        until { rows().count == 1 }
        rows().use { it.moveToFirst(); assertEquals(ID, it.getInt(it.getColumnIndexOrThrow(HistoryContract.ITEM_ID))) }
        // a failing insert (no activity) is only logged
        HistoryInsertLambda(ArticleFragment(), Detail(1, "a", "b"))
        assertTrue(logged("Article", "History.add2history is error"))
    }

    @Test
    fun webContentClient() {
        val (activity, f) = open()
        val c = WebContentClient(f)
        val web = f.webView!!
        // Child 1 of the fragment root is the bar whose visibility is checked: 0 is VISIBLE and 8
        // is GONE. about:blank leaves the bar shown, and the asset base URL hides it.
        val bar = (f.view as android.view.ViewGroup).getChildAt(1)
        c.onPageFinished(web, "about:blank")
        assertEquals(0, bar.visibility)
        c.onPageFinished(web, "file:///android_asset/")
        assertEquals(8, bar.visibility)
        // Assets under m/ come back as text/css responses. A missing asset gives null, which
        // leaves the request to the WebView.
        val css = c.shouldInterceptRequest(web, "file:///android_asset/m/article.css")!!
        assertEquals("text/css", css.mimeType)
        assertTrue(css.data.reader().readText().contains("body"))
        assertNull(c.shouldInterceptRequest(web, "file:///android_asset/m/none.css"))
        val png = File.createTempFile("img", ".png")
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png)
        var image: android.webkit.WebResourceResponse? = null
        // The image request runs on its own thread, and until keeps draining the main looper until
        // that thread ends.
        val t = Thread { image = c.shouldInterceptRequest(web, png.toURI().toString()) }.apply { start() }
        until { !t.isAlive }
        assertEquals("image/png", image!!.mimeType)
        assertTrue(image!!.data.readBytes().isNotEmpty())
        // The link is percent-decoded before a view intent starts, so a%20b becomes "a b". An
        // invalid escape such as %zz is still handled (true) but starts nothing and logs.
        assertTrue(c.shouldOverrideUrlLoading(web, "https://example.org/a%20b"))
        assertEquals("https://example.org/a b", shadowOf(activity).nextStartedActivity.data.toString())
        assertTrue(c.shouldOverrideUrlLoading(web, "%zz"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(logged("Article", "%"))
    }

    @Test
    fun mergesStates() {
        // With images_offline false, a loading state and an error give LoadingState. The later
        // cases run with the flag set to true.
        StaticData.images_offline = false
        assertEquals(LoadingState, StateMergeLambda(LoadingState, ErrorState("x")))
        StaticData.images_offline = true
        assertEquals(ReadyState, StateMergeLambda(ReadyState, LoadingState))
        assertEquals(DoneState, StateMergeLambda(DoneState, DoneState))
        // Two errors merge by joining their messages, so "a" and "b" give "ab".
        assertEquals(ErrorState("ab"), StateMergeLambda(ErrorState("a"), ErrorState("b")))
        assertEquals(ProgressState(9), StateMergeLambda(IdleState, ProgressState(9)))
        fun session(id: Int) = SplitInstallSessionState.create(id, 2, 0, 0, 0, listOf(), listOf())
        val s = session(4)
        // Sessions with the same id 4 keep the first one. Ids 4 and 5 give an error with code 3
        // that names the language state.
        assertEquals(SessionState(s), StateMergeLambda(SessionState(s), SessionState(session(4))))
        val e3 = StateMergeLambda(SessionState(s), SessionState(session(5))) as ErrorState
        assertTrue(e3.message.startsWith("Download failed (error 3): langsState: SessionState"))
        // DoneState paired with ReadyState is an error with code 2 that lists both states.
        assertEquals(ErrorState("Download failed (error 2): langsState: DoneState, offlineImagesState: ReadyState"),
            StateMergeLambda(DoneState, ReadyState))
        val d = Detail(1, "a", "b")
        // Any other pair of values is returned as a Pair, while a ViewStateHolder with a Throwable
        // posts ErrorResult("Unknown error").
        assertEquals(d to null, StateMergeLambda(d, null))
        val h = ViewStateHolder()
        StateMergeLambda(h, Throwable())
        assertEquals(ErrorResult("Unknown error"), h.uiState.value)
    }

    companion object {
        const val ID = 1
        const val WORD = "fever"
    }
}
