/*
 * Checks the billing result path: Dispatcher and TaggedHolder, each built with
 * ProxyBillingActivityV2 and tag 0, act as activity result callbacks. They pass results to the
 * activity's two dialog ResultReceivers and finish the activity. Dispatcher also passes an earned
 * reward on to a RewardedAdSession. Both receivers are set before the results arrive, and the test
 * then checks the order in which they came in, what each carried, and the log.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.result.ActivityResult
import app.recognition.TaggedHolder
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import rewarded.RewardedAdSession

@RunWith(RobolectricTestRunner::class)
class BillingProxyTest {

    @Test
    fun proxyResultsReachTheReceiverAndFinishTheActivity() {
        val activity = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).setup().get()
        val got = mutableListOf<Pair<Int, Bundle?>>()
        // A ResultReceiver with a null handler runs onReceiveResult on the sending thread, so got
        // is filled before the asserts run.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                got += resultCode to resultData
            }
        }
        // One receiver serves both dialogs, so got lists the two results in the order they were
        // delivered.
        activity.alternativeBillingOnlyDialogReceiver = receiver
        activity.externalOfferDialogReceiver = receiver
        // RESPONSE_CODE 0 and the extra "k" reach the receiver first. The cancelled result with no
        // data that follows arrives as code 6 with a null bundle.
        Dispatcher(activity, 0).onActivityResult(
            ActivityResult(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0).putExtra("k", "v"))
        )
        TaggedHolder(activity, 0).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(listOf(0, 6), got.map { it.first })
        assertEquals("v", got[0].second!!.getString("k"))
        assertNull(got[1].second)
        assertTrue(activity.isFinishing)
        // only the failed result is logged
        val logged = ShadowLog.getLogsForTag("ProxyBillingActivityV2").map { it.msg }
        // The successful alternative billing result writes no log line, while the external offer
        // failure logs both codes.
        assertTrue(logged.none { it.startsWith("Alternative billing") })
        assertTrue(logged.contains("External offer dialog finished with resultCode: 0 and billing's responseCode: 6"))
    }

    @Test
    fun earnedRewardReachesTheSessionListener() {
        var rewarded = 0
        // Dispatcher with tag 0 around a RewardedAdSession calls the session's listener once for
        // each earned reward.
        Dispatcher(RewardedAdSession { rewarded++ }, 0).onUserEarnedReward(object : RewardItem {})
        assertEquals(1, rewarded)
    }
}
