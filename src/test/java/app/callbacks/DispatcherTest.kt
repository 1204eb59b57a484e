/*
 * Covers Dispatcher, whose behaviour depends on the wrapped object and on an integer tag. Its
 * roles include ad-load callbacks that fill a cache and forwarding of events and successes. It
 * also serves as a zip function, a counter and a Retrofit call adapter that returns futures. It
 * builds view description bundles, posts IAB events to the main looper, opens file channels and
 * tracks MRAID playback progress. display.DeviceState.uiModeManager is shared state and is reset
 * after use.
 */
package app.callbacks

import android.app.UiModeManager
import android.os.*
import android.view.View
import com.appodeal.ads.adapters.iab.unified.*
import com.appodeal.ads.adapters.iab.utils.a_2
import com.appodeal.ads.adapters.iab.vast.unified.d
import http.*
import okhttp3.ResponseBody
import retrofit2.*
import retrofit2.mock.Calls
import java.io.File
import java.util.concurrent.ExecutionException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import ads.AdKeyHolder as K
import requests.RequestHolder as R

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * A mocked call that gives "body" for code 200 and otherwise an error response with body
     * "Gone". It is adapted and cast to an EventSubscription that is read as a future.
     */
    private fun sub(code: Int) = Dispatcher(0).adapt(Calls.response(if (code == 200) Response.success<Any?>("body")
        else Response.error(code, ResponseBody.create(null, "Gone")))) as EventSubscription

    @Test
    fun callbacks() {
        val c = storage.AdCache()
        val r = rewarded.RewardedAdUnit()
        // Tags 13 and 0 both store the ad under its key. Tag 13 with a RewardedAdUnit throws
        // ClassCastException, so that tag needs an AdUnit.
        Dispatcher(R(c, K(1), adunits.AdUnit()), 13).onAdLoaded()
        Dispatcher(R(c, K(2), r), 0).onAdLoaded()
        assertTrue(c.ads[1] is adunits.AdUnit && c.ads[2] === r)
        assertThrows(ClassCastException::class.java) { Dispatcher(R(c, K(3), r), 13).onAdLoaded() }
        val got = ArrayList<Any?>()
        val ev = a_2(app.recognition.TaggedHolder(null, 0), Dispatcher(0), ctx)
        Dispatcher({ e: a_2 -> got.add(e) }, 0).d(ev)
        Dispatcher { got.add(it) }.onSuccess(1)
        assertEquals(listOf(ev, 1), got)
        // The zip function returns element 0 of its argument array, so apply(5) gives 5 and a null
        // argument throws NullPointerException.
        val zip = Dispatcher(observables.ZipSource { (it as Array<*>)[0] }, 0)
        assertEquals(5, zip.apply(5))
        assertThrows(NullPointerException::class.java) { zip.apply(null) }
        // After one increment the target prints as "1".
        assertEquals("1", Dispatcher(9).also { it.increment() }.target.toString())
        assertEquals("body", sub(200).get())
        // A 404 completes the future with an HttpException that keeps the code.
        val e = assertThrows(ExecutionException::class.java) { sub(404).get() }.cause
        assertEquals(404, (e as HttpException).code())
        val s = sub(500)
        // Tag 14 turns onFailure into an exceptional completion of the subscription.
        Dispatcher(s, 14).onFailure(s.call, e)
        assertTrue(s.isCompletedExceptionally)
    }

    @Test
    fun views() {
        // A null view gives zero height, and a view laid out 30 wide reports width 30.
        assertEquals(0, Dispatcher(10).describeView(null).getInt("height"))
        assertEquals(30, Dispatcher(10).describeView(View(ctx).apply { layout(0, 0, 30, 9) }).getInt("width"))
        assertFalse(Dispatcher(0).describeView(null).getBoolean("noOutputDevice"))
        val ui = ctx.getSystemService(UiModeManager::class.java)
        // Mode type 4 is UI_MODE_TYPE_TELEVISION, which makes noOutputDevice true.
        shadowOf(ui).setCurrentModeType(4)
        display.DeviceState.uiModeManager = ui
        assertTrue(Dispatcher(0).describeView(null).getBoolean("noOutputDevice"))
        display.DeviceState.uiModeManager = null
        var posted: Any? = null
        // The event is posted through the main looper, so it only arrives after idle.
        Dispatcher(d(1, "a", 2, 3, 4, 5, 6), 0).j("b", vast.IabEventSink(h_2(g(Looper.getMainLooper()) { posted = it })))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("b", (posted as d).c)
        val fd = ParcelFileDescriptor.open(File.createTempFile("chan", "").apply { writeText("abc") }, ParcelFileDescriptor.MODE_READ_ONLY)
        // The channel size is the file's three bytes.
        assertEquals(3L, Dispatcher(fd, 0).getChannel().size())
        var closed = false
        // A stat size of -1 makes getChannel throw IllegalArgumentException, and the descriptor is
        // closed first.
        val pipe = object : ParcelFileDescriptor(fd) {
            override fun getStatSize() = -1L
            override fun close() { closed = true }
        }
        assertThrows(IllegalArgumentException::class.java) { Dispatcher(pipe, 0).getChannel() }
        assertTrue(closed)
        val seen = ArrayList<String>()
        val view = player.MraidAdView("t") { p, s, t -> seen.add("$p $s $t") }
        // The listener hears only the first 0.5 and the 0.7 update, with times in whole seconds:
        // 15400 ms gives 15, 2000 gives 2 and a duration of 15500 gives 15. The zero duration call
        // reaches no listener, and positions lists only 1000, 2000 and 3000.
        for ((p, t) in listOf(.5f to 15400, .5f to 1000, .7f to 2000)) Dispatcher(view, 0).onPlaybackProgress(p, 15500, t)
        Dispatcher(view, 0).onPlaybackProgress(.8f, 0, 3000)
        assertEquals(listOf("0.5 15 15", "0.7 2 15"), seen)
        assertEquals(listOf(1000, 2000, 3000), view.positions)
        val hang = player.MraidAdView("t", null)
        // Twenty-two progress calls with the position stuck at 0 set the video hang error.
        repeat(22) { Dispatcher(hang, 0).onPlaybackProgress(0f, 1000, 0) }
        assertEquals("Playing progressing error: video hang detected", hang.error?.message)
    }
}
