/*
 * Robolectric test that drives many BaseResult helpers in a single run. It checks most of them
 * through one combined string built in got. The remaining checks cover signature verification,
 * color validation and OMID error logging.
 */
package app.ads

import android.util.Base64
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ads.util.BaseResult
import com.appodeal.ads.nativead.NativeAdView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import hooks.*
import io.sentry.*
import java.security.*
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import results.*

@RunWith(RobolectricTestRunner::class)
class BaseResultTest {
    private val ctx = RuntimeEnvironment.getApplication()
    // Collects logged messages and returned values in call order; the assertEquals compares
    // got.toString() against the expected sequence.
    private val got = ArrayList<Any?>()

    @Test
    fun helpers() = with(BaseResult) {
        // Only the logger overload that takes a message and a throwable records anything, so got
        // receives just those messages.
        val options = SentryOptions().apply {
            isDebug = true
            shutdownTimeoutMillis = 100
            setLogger(object : ILogger {
                override fun log(level: SentryLevel, message: String, throwable: Throwable?) { got += message }
                override fun log(level: SentryLevel, message: String, vararg args: Any?) {}
                override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {}
                override fun isEnabled(level: SentryLevel?) = true
            })
        }
        val ex = Executors.newSingleThreadScheduledExecutor()
        // A task that throws is expected to be logged as "Failed to execute task t".
        ex.submitTask(options, "t") { error("x") }
        object : ISentryExecutorService {
            override fun submit(task: Runnable) = ex.submit(task)
            override fun <T> submit(task: Callable<T>) = ex.submit(task)
            override fun schedule(task: Runnable, delayMillis: Long) = ex.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
            override fun close(timeoutMillis: Long) = ex.shutdown()
            override fun isClosed() = ex.isShutdown
        }.submitReplayFinalizeTask(options) { Thread.sleep(9000) }
        ex.shutdownAndAwait(options)
        // After shutdownAndAwait, the executor must finish terminating within five seconds.
        assertTrue(ex.awaitTermination(5, TimeUnit.SECONDS))
        // Submitting after shutdown is expected to log "Failed to submit task late to executor".
        ex.submitTask(options, "late") {}
        val ev = io.sentry.rrweb.RRWebInteractionEvent()
        fun parse(name: String, json: String) = parseSourceProperty(ev, name, JsonObjectReader(json.reader()), options.getLogger())
        // parseSourceProperty returns true for the name "source" and false for any other name.
        // Here "3" sets ev.source, which later prints as Scroll.
        assertTrue(parse("source", "3") && !parse("type", "1"))
        // A JSON null for the source property throws NullPointerException.
        assertThrows(NullPointerException::class.java) { parse("source", "null") }
        // Expected values in order: Scroll, then SUCCESS, PENDING and FAILURE. Next come true and
        // false from isNotBlank for " a" and " ", then "android.view.View", then -1 for the
        // pressed state, then 0.0025 as the ad revenue of 2.5.
        got.addAll(listOf(ev.source, Success, Pending, Failure, isNotBlank(" a"), isNotBlank(" "), getClassName(View(ctx)),
            buildSelectorColors(9).getColorForState(intArrayOf(android.R.attr.state_pressed), 0), 2.5.asAdValue().adRevenue))
        val v = View(ctx)
        val h = object : ViewHolder(v) {}
        // One object implements both hooks. After attachToView, performClick adds true because the
        // holder passed in is h. isLongClickable is still expected to be false afterwards.
        object : ClickHook, LongClickHook {
            override fun onClick(v: View, holder: ViewHolder) { got += holder === h }
            override fun onLongClick(v: View, holder: ViewHolder) = got.add("l")
        }.attachToView(h, v)
        v.performClick()
        got += v.isLongClickable
        val footer = LinearLayout(ctx)
        // Each of the three footer views carries a drawer-item tag under the material_drawer_item
        // id.
        repeat(3) { footer.addView(View(ctx).apply { setTag(com.soft24hours.dictionaries.dictionary27.R.id.material_drawer_item, object : draweritems.DrawerItem<Any> {}) }) }
        val slider = MaterialDrawerSliderView(ctx)
        slider.stickyFooterView = footer
        slider.stickyFooterDivider = true
        slider.onDrawerItemClickListener = { w, _, _ -> got.add(footer.indexOfChild(w)) }
        // Of the indexes 1, 2 and -1, the expected output shows a single click, reported at footer
        // child 2.
        for (i in listOf(1, 2, -1)) slider.updateStickyFooterItem(i, true)
        // Placeholders apply only in edit mode. With edit true, the button text becomes "open" and
        // the ad choice view gets one child; with edit false both stay empty. The title, already
        // set, stays "Kept" either way.
        for (edit in listOf(true, false)) object : NativeAdView(ctx) { override fun isInEditMode() = edit }.apply {
            titleView = TextView(ctx).apply { text = "Kept" }
            callToActionView = Button(ctx)
            adChoiceView = FrameLayout(ctx)
            applyPreviewPlaceholders()
            got.addAll(listOf((titleView as TextView).text, (callToActionView as Button).text, adChoiceView!!.childCount))
        }
        assertEquals("[Failed to execute task t, Failed to execute task ReplayIntegration.finalize_previous_replay, Failed to submit " +
            "task late to executor, Scroll, SUCCESS, PENDING, FAILURE, true, false, android.view.View, -1, 0.0025, true, false, 2, Kept, open, 1, Kept, , 0]", got.toString())
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair().private
        val sig = Signature.getInstance("SHA1withRSA").apply { initSign(key); update("d".toByteArray()) }.sign()
        // verifySignature must reject null, text that is not Base64, and a well-formed SHA1withRSA
        // signature made with a freshly generated key.
        for (s in listOf(null, "!!", Base64.encodeToString(sig, 0))) assertFalse(verifySignature("d", s))
        // Every value tested here counts as a valid color, including 0, -1 and both integer
        // extremes.
        assertTrue(listOf(0, -1, Int.MIN_VALUE, 0x7fffffff).all { isValidColor(it) })
        val oe = Exception("o")
        logOmidError("m", oe)
        val log = org.robolectric.shadows.ShadowLog.getLogsForTag("OMIDLIB").single()
        // logOmidError must write exactly one error-level entry under the tag OMIDLIB, carrying
        // the given message and the same throwable.
        assertTrue(log.msg == "m" && log.throwable === oe && log.type == android.util.Log.ERROR)
    }
}
