/*
 * Checks that DispatchRunnable, given an owner, a type number and two arguments, passes those
 * arguments on to the matching callback of the owner. Every callback here appends to got, mostly
 * through g2, which joins its two arguments into one string. Each test then compares the whole
 * list in call order, so a single string records every type's outcome. Cases that complete a
 * future read its value once run returns, and a failure should show up as an exception from get().
 */
package app.ui

import androidx.room.*
import androidx.work.WorkRequest
import androidx.work.impl.*
import android.app.Activity
import android.webkit.ValueCallback
import app.ui.callbacks.DispatchRunnable
import com.appodeal.ads.*
import com.appodeal.ads.adapters.bidonmediation.*
import com.appodeal.ads.adapters.bidonmediation.banner.*
import com.google.android.exoplayer2.*
import com.google.android.exoplayer2.audio.*
import com.google.android.exoplayer2.decoder.*
import com.google.android.exoplayer2.drm.*
import com.google.android.exoplayer2.source.*
import com.google.android.exoplayer2.video.*
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.*
import com.unity3d.ads.*
import com.unity3d.services.ads.operation.load.*
import com.vungle.ads.internal.downloader.*
import io.bidmachine.AdsFormat
import io.bidmachine.ads.networks.gam.*
import io.bidmachine.ads.networks.gam.InternalLoadListener
import io.bidmachine.ads.networks.gam_dynamic.*
import io.bidmachine.ads.networks.gam_dynamic.InternalLoadListener as DynLoad
import io.bidmachine.media3.exoplayer.MediaSourceList
import io.bidmachine.media3.exoplayer.source.MediaSource
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import reporting.*
import androidx.work.impl.utils.futures.SettableFuture as WorkFuture

// Types 0 and 12 are run by the search and ads tests
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty record.
     */
    private val got = ArrayList<Any?>()
    /**
     * Joins the two arguments as strings: "q" and a list holding 1 give "q[1]".
     */
    private val g2: (Any?, Any?) -> Unit = { a, b -> got += "$a$b" }
    /**
     * Argument order is owner, type, then the two arguments.
     */
    private fun run(o: Any?, t: Int, d: Any?, e: Any?) = DispatchRunnable(o, t, d, e).run()

    @Test
    fun typesHandTheirArgumentsOn() {
        val q = QueryInterceptorDatabase(RoomDatabase.QueryCallback(g2))
        run(q, 1, "q", arrayOf<Any>(1))
        // This constructor takes the type first. The call records "q[2]".
        DispatchRunnable(2, "q", q, arrayListOf<Any>(2)).run()
        val p = Processor { w, r -> g2(w.workSpecId, r) }
        // A future holding false records "wfalse", while a failed future records "xtrue", so a
        // failure is passed on as true.
        run(p, 3, Futures.immediateFuture(false), WorkerWrapper("w"))
        run(p, 3, Futures.immediateFailedFuture<Any>(Exception()), WorkerWrapper("x"))
        run(com.applovin.impl.adview.a_2 { got += it }, 5, "k=%s", "v")
        // Records the name of the thread that runs the callback. The expected list shows
        // "ApdNotifyAdClosed", although run is called on the test thread.
        run(I3 { _, _ -> got += Thread.currentThread().name }, 7, y2(), Y1_2())
        run(DrmSessionEventListener.EventDispatcher(3), 9, DrmSessionEventListener { i, x -> g2(i, x.message) }, Exception("d"))
        run(com.vungle.ads.internal.load.d({ _, _ -> }, { c, t -> g2(c.url, t) }), 16, null, network.AdCall("c"))
        val src = object : ErrorSource {}
        // The listener receives the same source object, so this case records "truenull".
        run(io.sentry.k1_2(src), 20, ErrorListener { s, t -> g2(s === src, t) }, null)
        val done = SettableFuture.create<Any?>()
        // Type 26 runs the Runnable, which records "r", and then completes the future with "v".
        run(done, 26, Runnable { got += "r" }, "v")
        run(MediaSourceList.a_2 { i, _, x -> g2(i, x.message) }, 99, android.util.Pair(5, null), Exception("e"))
        assertEquals("[q[1], q[2], wfalse, xtrue, k=v, ApdNotifyAdClosed, 3d, cnull, truenull, r, 5e]", got.toString())
        assertEquals("v", done.get())
        // Type 4 looks up stored work by the id of the request it is given and completes the
        // future with the stored request, not the new one.
        val wm = WorkManagerImpl()
        val old = WorkRequest()
        wm.work[old.id] = old
        val updated = WorkFuture<Any?>()
        run(updated, 4, wm, WorkRequest(old.id))
        assertSame(old, updated.get())
        val missing = WorkFuture<Any?>()
        // A request with an unknown id leaves the future failed.
        run(missing, 4, wm, WorkRequest())
        val failed = SettableFuture.create<Any?>()
        // The exception from the Runnable fails the future and does not escape run.
        run(failed, 26, Runnable { error("boom") }, "v")
        for (x in listOf(missing, failed)) assertThrows(Exception::class.java) { x.get() }
        // A non-database owner for type 1, and the unknown type -1, both end in
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { DispatchRunnable("no db", 1, "q", arrayOf<Any>()).run() }
        assertThrows(ClassCastException::class.java) { run("", -1, null, null) }
    }

    @Test
    fun remainingTypesHandTheirArgumentsOn() {
        val f = Format("m")
        val ev = DecoderReuseEvaluation("n")
        val a = Activity()
        run(AdmobBannerImpl { p, s -> g2(p.adUnitId, s) }, 6, "s", AdmobBannerAuctionParams("u"))
        run(AudioRendererEventListener.EventDispatcher { x, y -> g2(x.sampleMimeType, y?.decoderName) }, 8, f, ev)
        // Index 4 joined with dataType 2 records "42".
        run(MediaSourceEventListener.EventDispatcher(4), 10, MediaSourceEventListener { i, m -> g2(i, m.dataType) }, MediaLoadData(2))
        run(VideoRendererEventListener.EventDispatcher { x, y -> g2(x === f, y === ev) }, 11, f, ev)
        run(LoadOperationState("p") { p, e, m -> got += "$p$e$m" }, 13, "m", UnityAds.UnityAdsLoadError.NO_FILL)
        run(IUnityAdsInitializationListener(g2), 14, "i", UnityAds.UnityAdsInitializationError.INTERNAL_ERROR)
        val w = com.unity3d.services.core.webview.WebView(RuntimeEnvironment.getApplication())
        val cb = ValueCallback<String> {}
        run(w, 15, "js", cb)
        // Type 15 evaluates "js" on the web view with the given callback. The shadow reads both
        // back, recording "jstrue".
        Shadows.shadowOf(w).run { g2(lastEvaluatedJavascript, lastEvaluatedJavascriptCallback === cb) }
        run(com.vungle.ads.internal.load.d({ c, r -> g2(c.url, r.code) }, { _, _ -> }), 17, network.AdCall("c"), com.vungle.ads.internal.network.d(200, null))
        run(a_2 { r, x -> g2(r.url, x.name) }, 18, i_2("u"), File("f"))
        run(com.vungle.ads.internal.network.e(g2), 19, "t", null)
        run(GAMLoader.a_2("g"), 21, GAMLoader.b(g2), AdsFormat.Banner)
        run(InternalGAMAd("h"), 22, a, InternalLoadListener { got += it.adUnitId })
        run(InternalGAMFullscreenAd("j"), 23, a, InternalGAMFullscreenAdPresentListener { got += it.adUnitId })
        run(InternalAd("k"), 24, a, DynLoad { got += it.adUnitId })
        run(InternalFullscreenAd("l"), 25, a, InternalFullscreenAdPresentListener { got += it.adUnitId })
        val out = SettableFuture.create<Any?>()
        // Type 27 applies the async function to the input value 3 and completes out with 4.
        run(Futures.immediateFuture(3), 27, out, AsyncFunction<Int, Any?> { Futures.immediateFuture(it + 1) })
        got += out.get()
        // Type 28 records the built list "[1]" joined with the period uid "p".
        run(io.bidmachine.media3.exoplayer.z_2 { l, p -> g2(l, p.periodUid) }, 28, ImmutableList.builder<Any>().add(1), MediaSource.MediaPeriodId("p"))
        assertEquals("[us, mn, 42, truetrue, pNO_FILLm, INTERNAL_ERRORi, jstrue, c200, uf, tnull, gBanner, h, j, k, l, 4, [1]p]", got.toString())
    }
}
