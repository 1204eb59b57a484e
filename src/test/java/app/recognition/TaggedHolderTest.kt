/*
 * Covers TaggedHolder, whose behaviour depends on its constructor argument and integer tag. Its
 * roles include a stemmer chosen by an index from 1 to 21, header printing, text layout inspection
 * and sorted entry merging. It also handles ad-load callbacks into a cache, ad view close
 * handling, expandable list clicks, a handler map and collector wrapping. The remaining roles are
 * bounds JSON, URL dispatch to a listener and install referrer callbacks. seen collects callback
 * values in order.
 */
package app.recognition

import adview.*
import android.os.Bundle
import android.text.*
import android.text.style.ForegroundColorSpan
import com.android.installreferrer.api.*
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.*
import com.appodeal.ads.adapters.iab.utils.a_2
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import layoutmodel.SortedEntry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.tartarus.snowball.SnowballStemmer

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    private val seen = ArrayList<Any?>()

    @Test
    fun values() {
        // Index 5 gives a stemmer that reduces "running" to "run". Indexes 1 to 21 all give
        // stemmers, and 22 throws IllegalStateException.
        assertEquals("run", (TaggedHolder(5).value as SnowballStemmer).apply { current = "running"; stem() }.current)
        for (a in 1..21) assertTrue(TaggedHolder(a).value is SnowballStemmer)
        assertThrows(IllegalStateException::class.java) { TaggedHolder(22) }
        // Names and values alternate in one list, and the holder prints one "name: value" line per
        // pair; getValue(2) returns null here.
        val h = TaggedHolder(http.HeadersBuilder().apply { namesAndValues += listOf("A", "1", "B", "2") })
        assertEquals("A: 1\nB: 2\n", h.toString())
        assertNull(h.getValue(2))
        // 0x112233 covers all five characters and 0x445566 only two, so the dominant colour is
        // 0x112233 with alpha FF. A layout with no spans gives null.
        val text = SpannableString("hello").apply { setSpan(ForegroundColorSpan(0x112233), 0, 5, 0); setSpan(ForegroundColorSpan(0x445566), 0, 2, 0) }
        val t = TaggedHolder(StaticLayout.Builder.obtain(text, 0, 5, TextPaint(), 99).build())
        assertEquals(listOf(0xFF112233.toInt(), 1, 0), listOf(t.getDominantTextColor(), t.getLineCount(), t.getLineStart(0)))
        assertNull(TaggedHolder(StaticLayout.Builder.obtain("a", 0, 1, TextPaint(), 99).build()).getDominantTextColor())
        val (a, b) = List(2) { TaggedHolder(22, 0.toByte()) }
        // Entries anchored at 5, 9 and 1 are spread over two holders, and addAll merges them in
        // anchor order 1, 5, 9.
        for ((x, p) in listOf(a to 5, b to 9, b to 1)) x.addSorted(SortedEntry(SortedEntry.Anchor(p), "e"))
        a.addAll(b)
        assertEquals("1 e\n5 e\n9 e\n", a.toString())
        val cache = adcache.AdCache()
        val ads = listOf(banner.BannerAd(), interstitial.InterstitialAd(), rewarded.RewardedAd())
        // Tags 8, 12 and 0 go with the banner, interstitial and rewarded ads, and all three land
        // in the cache in that order.
        for ((i, tag) in listOf(8, 12, 0).withIndex()) TaggedHolder(LoadSession(cache, adload.AdRequest(i), ads[i]), tag).onAdLoaded()
        assertEquals(ads, cache.loaded.values.toList())
        // A close click reports error code 5, then a show failure with "Close button clicked",
        // then onClose.
        TaggedHolder(AdView().apply {
            errorCallback = AdView.ErrorCallback { seen.add(it.code) }
            listener = object : AdView.Listener {
                override fun onShowFailed(view: AdView, error: aderrors.AdError) { seen.add(error.message) }
                override fun onClose(view: AdView) { seen.add(0) }
            }
        }, 0).onCloseClicked()
        assertEquals(listOf(5, "Close button clicked", 0), seen)
        val p = object : items.ListItem {}
        val adapter = expandable.ItemAdapter(mutableListOf(p, p)).apply { expanded[p] = listOf(p) }
        // The click on the expanded item returns false, and the adapter's items shrink from two
        // entries to one.
        assertFalse(TaggedHolder(adapter, 0).onItemClick(adapters.ParentAdapter(), p, -1))
        assertEquals(listOf(p), adapter.items)
        assertEquals(mapOf(p.javaClass to null), TaggedHolder(13, 0.toByte()).apply { putHandler(p.javaClass, null) }.value)
        val job = jobs.Collector()
        // The wrapped handle reports disposed once the job completes.
        assertTrue((TaggedHolder(null, 0).wrapCollector(job) as jobs.CollectorHandle).also { job.complete() }.isDisposed)
        assertFalse(TaggedHolder(17, 0.toByte()).buildBoundsJson(null).getBoolean("noOutputDevice"))
    }

    @Test
    fun urls() {
        val app = RuntimeEnvironment.getApplication()
        val l = object : com.appodeal.ads.adapters.iab.utils.b {
            override fun b() { seen.add(1) }
            override fun d(event: a_2?) { seen.add(event?.holder) }
        }
        val th = TaggedHolder(null, 0)
        // In the expected list, b() calls add 1 and d() calls add the event's holder. The http URL
        // also starts a view activity.
        for (url in listOf("", "appodeal://", "http://a", "appodeal://")) th.handleUrl(app, url, "p", 5, l)
        assertEquals(listOf(1, th, null, 1, 1), seen)
        assertEquals("http://a", shadowOf(app).nextStartedActivity.dataString)
        val act = Robolectric.buildActivity(ItemsListActivity::class.java).get()
        val details = Bundle()
        act.referrerClient = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(l: InstallReferrerStateListener) {}
            override fun endConnection() { seen.add(2) }
            override fun getInstallReferrer() = ReferrerDetails(details)
        }
        val r = TaggedHolder(act, 0)
        details.putString("install_referrer", "utm_source=g&utm_medium=m&utm_campaign=a%20b")
        // Only the OK result with details logs campaign details, with %20 decoded to a space.
        // endConnection runs for each of the four results, hence four 2s.
        for (code in listOf(OK, SERVICE_UNAVAILABLE, FEATURE_NOT_SUPPORTED)) r.onInstallReferrerSetupFinished(code)
        details.clear()
        r.onInstallReferrerSetupFinished(OK)
        assertEquals("campaign_details {source=g, medium=m, campaign=a b, term=}", ShadowLog.getLogsForTag("TrackerUtils").single().msg)
        assertEquals(4, seen.count { it == 2 })
    }
}
