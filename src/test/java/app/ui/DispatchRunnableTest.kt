package app.ui

import androidx.room.*
import androidx.work.WorkRequest
import androidx.work.impl.*
import app.ui.callbacks.DispatchRunnable
import com.appodeal.ads.*
import com.google.android.exoplayer2.drm.*
import com.google.common.util.concurrent.*
import io.bidmachine.media3.exoplayer.MediaSourceList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import reporting.*
import androidx.work.impl.utils.futures.SettableFuture as WorkFuture

// Types 0 and 12 are run by the search and ads tests
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val got = ArrayList<Any?>()
    private val g2: (Any?, Any?) -> Unit = { a, b -> got += "$a$b" }
    private fun run(o: Any?, t: Int, d: Any?, e: Any?) = DispatchRunnable(o, t, d, e).run()

    @Test
    fun typesHandTheirArgumentsOn() {
        val q = QueryInterceptorDatabase(RoomDatabase.QueryCallback(g2))
        run(q, 1, "q", arrayOf<Any>(1))
        DispatchRunnable(2, "q", q, arrayListOf<Any>(2)).run()
        val p = Processor { w, r -> g2(w.workSpecId, r) }
        run(p, 3, Futures.immediateFuture(false), WorkerWrapper("w"))
        run(p, 3, Futures.immediateFailedFuture<Any>(Exception()), WorkerWrapper("x"))
        run(com.applovin.impl.adview.a_2 { got += it }, 5, "k=%s", "v")
        run(I3 { _, _ -> got += Thread.currentThread().name }, 7, y2(), Y1_2())
        run(DrmSessionEventListener.EventDispatcher(3), 9, DrmSessionEventListener { i, x -> g2(i, x.message) }, Exception("d"))
        run(com.vungle.ads.internal.load.d({ _, _ -> }, { c, t -> g2(c.url, t) }), 16, null, network.AdCall("c"))
        val src = object : ErrorSource {}
        run(io.sentry.k1_2(src), 20, ErrorListener { s, t -> g2(s === src, t) }, null)
        val done = SettableFuture.create<Any?>()
        run(done, 26, Runnable { got += "r" }, "v")
        run(MediaSourceList.a_2 { i, _, x -> g2(i, x.message) }, 99, android.util.Pair(5, null), Exception("e"))
        assertEquals("[q[1], q[2], wfalse, xtrue, k=v, ApdNotifyAdClosed, 3d, cnull, truenull, r, 5e]", got.toString())
        assertEquals("v", done.get())
        val wm = WorkManagerImpl()
        val old = WorkRequest()
        wm.work[old.id] = old
        val updated = WorkFuture<Any?>()
        run(updated, 4, wm, WorkRequest(old.id))
        assertSame(old, updated.get())
        val missing = WorkFuture<Any?>()
        run(missing, 4, wm, WorkRequest())
        val failed = SettableFuture.create<Any?>()
        run(failed, 26, Runnable { error("boom") }, "v")
        for (x in listOf(missing, failed)) assertThrows(Exception::class.java) { x.get() }
        assertThrows(ClassCastException::class.java) { DispatchRunnable("no db", 1, "q", arrayOf<Any>()).run() }
        assertThrows(ClassCastException::class.java) { run("", -1, null, null) }
    }
}
