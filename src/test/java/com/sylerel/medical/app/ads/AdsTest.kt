/*
 * Exercises the rewarded-ad offer dialog, the rewarded helpers for Appodeal and AdMob, the premium
 * screen and the cross-promo banner on a plain AppCompatActivity. The Appodeal object is driven by
 * adding REWARDED_VIDEO to Appodeal.loaded and by firing the callbacks it stores. The init block
 * clears both for each test instance. Dialog and helper callbacks record their labels in calls, so
 * each test can assert which ones fired and in what order.
 */
package com.sylerel.medical.app.ads

import android.app.Activity
import android.content.DialogInterface.*
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RobolectricTestRunner
import app.ui.callbacks.*
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.sylerel.medical.app.application.AppServices
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.ads.AdsManager.Companion.Place
import com.sylerel.medical.app.ads.adsnetworks.admob.RewardedAdsHelperAdMob
import com.sylerel.medical.app.ads.adsnetworks.appodeal.RewardedAdsHelperAppodeal
import com.sylerel.medical.app.ads.adsnetworks.base.RewardItem
import com.sylerel.medical.app.ads.adsnetworks.base.RewardedAdsHelper.RewardStatus.*
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.AdsBannerCrossPromoHelperDefault
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import display.dpToPx
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val calls = ArrayList<String>()
    private val helper = RewardedAdsHelperAppodeal("default")
    /**
     * The reference the helpers receive. A reference holding null makes show fail, as
     * appodealShowForms checks last.
     */
    private val ref = WeakReference<Activity>(activity)

    /**
     * Appodeal keeps this state outside the test instance, so it is cleared here to start each
     * test with nothing loaded and no callbacks registered.
     */
    init {
        Appodeal.loaded.clear()
        Appodeal.callbacks = null
    }

    /**
     * Returns a callback that records its label when invoked.
     */
    private fun mark(s: String): () -> Unit = { calls.add(s) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Shows the offer with five callbacks labelled chip, rewarded, session, event and closed, then
     * idles so the dialog is showing when it is returned.
     */
    private fun open(): AlertDialog {
        RewardedAlertDialog.show(activity, Place.FulltextSearch, R.string.rewarded_failed_load, R.string.Ok,
            mark("chip"), mark("rewarded"), mark("session"), mark("event"), mark("closed"))
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Idles after the click, so posted work such as toasts and dismissals is done before the
     * asserts.
     */
    private fun AlertDialog.click(which: Int) = getButton(which).performClick().also { idle() }

    @Test
    fun offerDialog() {
        val dialog = open()
        // The positive button takes its text color from the app config, and the negative button is
        // hidden.
        assertEquals(AppServices.component().appConfig().buttonTextColor, dialog.getButton(BUTTON_POSITIVE).currentTextColor)
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).visibility)
        // With no video loaded, the positive button shows a toast, and only the closed callback
        // fires.
        dialog.click(BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.not_showing_rewarded_ads), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("closed"), calls)
        assertFalse(dialog.isShowing)
        Appodeal.loaded += Appodeal.REWARDED_VIDEO
        open().click(BUTTON_POSITIVE)
        // Once a video is loaded, finishing and then closing it fires session, event and rewarded,
        // after the dialog's own closed.
        Appodeal.callbacks!!.run { onRewardedVideoFinished(1.0, "x"); onRewardedVideoClosed(true) }
        assertEquals(listOf("closed", "session", "event", "rewarded", "closed"), calls)
        open().click(BUTTON_NEUTRAL)
        assertEquals(PremiumBayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Cancelling the dialog fires the chip callback last.
        open().cancel()
        idle()
        assertEquals("chip", calls.last())
    }

    @Test
    fun delayShowsThrottledNegative() {
        val dialog = AlertDialog.Builder(activity).setNegativeButton("later", null).create()
        // Uses a 2000 ms delay. Two clicks on the negative button close the dialog, and after 2000
        // ms the only recorded call is positive.
        dialog.setOnShowListener(DialogShowListener(dialog, AppServices.component().appConfig(), 2000, Place.FulltextSearch,
            mark("positive"), mark("negative"), activity))
        dialog.show()
        idle()
        val negative = dialog.getButton(BUTTON_NEGATIVE)
        assertEquals(View.VISIBLE, negative.visibility)
        negative.performClick()
        negative.performClick()
        assertFalse(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(listOf("positive"), calls)
    }

    /**
     * UNDISPATCHED runs helper.show at once, up to its first suspension, so Appodeal.callbacks is
     * set before event fires on it. await then returns the status that event produced.
     */
    private fun status(event: (RewardedVideoCallbacks) -> Unit) = runBlocking {
        Appodeal.loaded += Appodeal.REWARDED_VIDEO
        val result = async(start = CoroutineStart.UNDISPATCHED) { helper.show(ref) }
        event(Appodeal.callbacks!!)
        result.await()
    }

    @Test
    fun appodealShowForms() {
        var got: RewardItem? = null
        // With nothing loaded, the callback form returns false and the suspending form returns the
        // failed-load status.
        assertFalse(helper.show(ref, { got = it }, mark("dismissed")))
        assertEquals(Failed(AppServices.getString(R.string.rewarded_failed_load)), runBlocking { helper.show(ref) })
        Appodeal.loaded += Appodeal.REWARDED_VIDEO
        assertTrue(helper.show(ref, { got = it }, mark("dismissed")))
        Appodeal.callbacks!!.run { onRewardedVideoFinished(2.9, "coin"); onRewardedVideoClosed(true) }
        // The amount 2.9 arrives in the RewardItem as 2.
        assertEquals(RewardItem(2, "coin"), got)
        assertEquals(listOf("dismissed"), calls)
        // resumed once
        assertEquals(Success(RewardItem(2, "coin")), status { it.onRewardedVideoFinished(2.9, "coin"); it.onRewardedVideoShowFailed() })
        assertNull(Appodeal.callbacks)
        // Closing without finishing gives the interrupt message, and a show failure gives the
        // failed-show message.
        assertEquals(Failed(AppServices.getString(R.string.rewarded_interrupt)), status { it.onRewardedVideoClosed(false) })
        assertEquals(Failed(AppServices.getString(R.string.rewarded_failed_show)), status { it.onRewardedVideoShowFailed() })
        Appodeal.loaded += Appodeal.REWARDED_VIDEO
        // A reference holding no activity gives failed-show, even though a video is loaded.
        assertEquals(Failed(AppServices.getString(R.string.rewarded_failed_show)), runBlocking { helper.show(WeakReference(null)) })
    }

    @Test
    fun adMobLoad() {
        val admob = RewardedAdsHelperAdMob("unit")
        // Type 12 loads a rewarded ad into the helper. With no fill, rewardedAd stays null. After
        // a fill for "unit" is added, it holds that ad.
        DispatchRunnable(activity, 12, admob, AdRequest()).run()
        assertNull(admob.rewardedAd)
        RewardedAd.fills += RewardedAd("unit")
        DispatchRunnable(activity, 12, admob, AdRequest()).run()
        assertEquals("unit", admob.rewardedAd!!.adUnitId)
    }

    @Test
    fun premiumScreen() {
        PremiumBayActivity.start(R.string.BuyEventStartFromRewarded, activity.application)
        val intent = shadowOf(activity.application).nextStartedActivity
        // Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val premium = Robolectric.buildActivity(PremiumBayActivity::class.java, intent).setup().get()
        assertEquals(premium.getString(R.string.ads_premium_offer), premium.findViewById<TextView>(R.id.ads_premium_offer).text)
        // Opening the screen logs the start event under TrackerUtils with "from_rewarded".
        assertTrue(ShadowLog.getLogsForTag("TrackerUtils").any { "from_rewarded" in it.msg })
    }

    @Test
    fun crossPromoBanner() {
        val container = LinearLayout(activity)
        AdsBannerCrossPromoHelperDefault(container).show()
        val banner = container.getChildAt(0) as ImageView
        // The banner is 50 dp high, and a click opens the premium screen with BuyEventStartFromAds
        // as its event extra.
        assertEquals(dpToPx(50), banner.layoutParams.height)
        banner.performClick()
        assertEquals(R.string.BuyEventStartFromAds, shadowOf(activity).nextStartedActivity.getIntExtra(PremiumBayActivity.EXTRA_EVENT, 0))
    }
}
