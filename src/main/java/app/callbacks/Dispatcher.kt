/*
 * Puts many callback and adapter interfaces onto one class, where the kind and target chosen at
 * construction decide which methods make sense. Each override casts target to the type it expects,
 * so calling a method on an instance built for a different purpose throws ClassCastException. The
 * HTTP call path is the main cooperation. adapt wraps a call in an EventSubscription and enqueues
 * a kind 14 instance that holds that subscription. onResponse or onFailure on that instance later
 * complete it. Among the methods, only onAdLoaded and describeView branch on kind.
 */
package app.callbacks

import observables.ZipSource

import player.MraidAdView

import lambdas.SuccessFunction

import transport.CounterSink

import ads.AdKeyHolder
import ads.AdTrackingListener
import adunits.AdUnit
import checks.Preconditions
import common.AdLog
import common.ClearableListener
import display.DeviceState
import enums.EnumInts
import errors.AdError
import functions.Mapper
import requests.RequestHolder
import rewarded.RewardedAdSession
import rewarded.RewardedAdUnit
import storage.AdCache
import vast.IabEventSink
import omid.OmidJsonUtils
import omid.SwitchMaps
import omidcore.Logger

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.os.ParcelFileDescriptor
import android.os.ResultReceiver
import android.util.SparseArray
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.OnSuccessListener

import http.EventSubscription

import java.io.IOException
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.ceil
import kotlin.math.min

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Callback implementation shared by several unrelated callers; [kind] selects the behaviour
 * of the methods that more than one caller uses.
 */
class Dispatcher : Mapper, ClearableListener, OnSuccessListener<Any?>, CounterSink,
    com.appodeal.ads.adapters.iab.utils.b, com.appodeal.ads.adapters.iab.unified.a_2, AdTrackingListener, CallAdapter<Any?, Any>, Callback<Any?>, OnUserEarnedRewardListener, org.chromium.net.c_2, ActivityResultCallback<Any?> {
    /**
     * Selects the branch in onAdLoaded (13 versus any other) and in describeView (10 versus any
     * other); it is set once in a constructor.
     */
    @JvmField
    val kind: Int
    /**
     * Every override casts this payload to its own expected type. The int-only constructor fills
     * it by kind, and the other constructors take it from the caller.
     */
    @JvmField
    var target: Any? = null
    constructor(o: Any?, i: Int) {
        kind = i
        target = o
    }

    constructor(function: SuccessFunction) {
        kind = 6
        target = function
    }

    /**
     * Kind 9 gets a counter for increment and kind 10 a two-slot array for describeView's screen
     * location. Any kind other than 8, 9 or 10 gets an empty SparseArray.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 8 keeps no state.
            8 -> {}
            9 -> target = AtomicLong()
            10 -> target = IntArray(2)
            else -> target = SparseArray<Any>()
        }
    }

    /**
     * Both branches store r.ad in the cache's ads map under the key holder's key. They differ only
     * in casting the ad to AdUnit for kind 13 and to RewardedAdUnit otherwise, so a mismatched ad
     * throws before the put.
     */
    override fun onAdLoaded() {
        when(kind){
            13 ->{
                var r = target as RequestHolder
                (r.cache as AdCache).ads.put((r.key as AdKeyHolder).key, r.ad as AdUnit)
            }

            else -> {
                var r = target as RequestHolder
                (r.cache as AdCache).ads.put((r.key as AdKeyHolder).key, r.ad as RewardedAdUnit)
            }

        }

    }

    override fun d(event: com.appodeal.ads.adapters.iab.utils.a_2) {
        (target as Function1<com.appodeal.ads.adapters.iab.utils.a_2, Unit>).invoke(event)
    }

    override fun onAttached() {

    }

    /**
     * The returned subscription is the caller's handle. The new instance's target is that same
     * subscription, which ties onResponse and onFailure back to it.
     */
    override fun adapt(call: Call<Any?>): Any {
        val subscription = EventSubscription(call)
        call.enqueue(Dispatcher(subscription, 14))
        return subscription
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // raw().isSuccessful covers status 200 to 299, and a success may still complete with a
        // null body. Any other status completes with an HttpException carrying the response.
        if (response.raw().isSuccessful) {
            (target as EventSubscription).complete(response.body())
        } else {
            (target as EventSubscription).completeExceptionally(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, e: Throwable) {
        (target as EventSubscription).completeExceptionally(e)
    }

    /**
     * Feeds the single value to the zipper as a one-element array and rejects a null result
     * through requireNonNull.
     */
    override fun apply(o: Any?): Any? {
        val result = (target as ZipSource).zipper.apply(
            arrayOf(
                o
            )
        )
        Preconditions.requireNonNull(result, "The zipper returned a null value")
        return result
    }

    override fun onSuccess(o: Any?) {
        (target as SuccessFunction).invoke(o)
    }

    fun describeView(view: View?): JSONObject {
        return when (kind) {
            10 -> {
                // A null view yields an all-zero rectangle instead of an error.
                if (view == null) {
                    OmidJsonUtils.create(0, 0, 0, 0)
                } else {
                    val width = view.width
                    val height = view.height
                    val location = target as IntArray
                    // Writes x and y into the target array, which is reused on every call instead
                    // of allocating.
                    view.getLocationOnScreen(location)
                    OmidJsonUtils.create(location[0], location[1], width, height)
                }
            }

            else -> {

                val jsonObject = OmidJsonUtils.create(0, 0, 0, 0)

                // The stored device category is consulted only in television UI mode; otherwise
                // the fixed category 2 is looked up. The flag is true when the mapped entry equals
                // 1.
                val isAudioOutputInternal = run {
                    val uiModeManager: UiModeManager? = DeviceState.uiModeManager
                    val audioDeviceCategory =
                        if (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                            DeviceState.deviceCategory
                        } else {
                            2
                        }
                    SwitchMaps.deviceCategory[EnumInts.ordinal(audioDeviceCategory)] == 1
                }
                // A JSONException is only logged, so the zero rectangle is still returned,
                // possibly without the flag.
                try {
                    jsonObject.put("noOutputDevice", isAudioOutputInternal)
                } catch (error: JSONException) {
                    Logger.logError("Error with setting output device status", error)
                }

                jsonObject
            }
        }
    }

    override fun j(s: String, sink: IabEventSink) {
        // Builds a new state object with s as the second constructor argument; the other arguments
        // are read from target's b, d, f, h, g and i.
        val eventState = (target as com.appodeal.ads.adapters.iab.vast.unified.d).run {
            com.appodeal.ads.adapters.iab.vast.unified.d(
                b, s, d, f, h, g, i
            )
        }
        ((sink.controller as com.appodeal.ads.adapters.iab.unified.h_2).h as com.appodeal.ads.adapters.iab.unified.g).run {
            // Sends the new state as a message with what code 1 through the controller's h object.
            sendMessage(
                obtainMessage(
                    1,
                    eventState
                )
            )
        }
    }

    override fun responseType(): Type {
        return target as Type
    }

    override fun onActivityResult(o: Any?) {
        val activityResult = (o as ActivityResult)
        val proxyActivity = target as ProxyBillingActivityV2

        val data: Intent? = activityResult.data
        // The response code is read from the result intent, which may be null. It is forwarded to
        // the receiver when one is set, before any logging.
        val responseCode: Int = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        val receiver: ResultReceiver? = proxyActivity.alternativeBillingOnlyDialogReceiver
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        // A non-OK result or a nonzero response code is only logged; the activity finishes on
        // every path.
        if (activityResult.resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode " + activityResult.resultCode + " and billing's responseCode: " + responseCode
            )
        }
        proxyActivity.finish()
    }

    override fun increment() {
        (target as AtomicLong).getAndAdd(1)
    }

    @Throws(IOException::class)
    override fun getChannel(): FileChannel {
        val parcelFileDescriptor = target as ParcelFileDescriptor
        // A statSize of -1 marks a descriptor that is not a regular file. It is closed before
        // throwing so the rejected descriptor is released.
        if (parcelFileDescriptor.statSize == -1L) {
            parcelFileDescriptor.close()
            throw IllegalArgumentException("Not a file: $parcelFileDescriptor")
        }
        // AutoCloseInputStream closes the descriptor when the stream is closed; the channel
        // returned belongs to that stream.
        return ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).channel

    }

    /**
     * The reward item is ignored; only the session listener is told that a reward was earned.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdSession).run {
            listener.onUserEarnedReward()
        }
    }

    override fun onCleared() {
    }

    fun onPlaybackProgress(percent: Float, duration: Int, position: Int) {
        val mraidAdView = target as MraidAdView
        // Exactly two positions with the older one larger means playback jumped backwards. The
        // older one is dropped so the window starts from the newer position.
        if (mraidAdView.positions.size == 2 && mraidAdView.positions.first > mraidAdView.positions.last) {
            AdLog.warn(mraidAdView.logTag, "Playing progressing error: seek")
            mraidAdView.positions.removeFirst()
        }
        // A full window of positions that did not advance counts towards a hang.
        if (mraidAdView.positions.size >= 19) {
            val first = mraidAdView.positions.first
            val last = mraidAdView.positions.last
            AdLog.debug(
                mraidAdView.logTag, "Playing progressing position: last=%d, first=%d)", last, first
            )
            // If the window advanced, the oldest entry is dropped; a stalled window keeps
            // counting on each call until the hang fails the ad.
            if (last > first) {
                // Dropping one here and appending one below keeps an advancing window at its size,
                // while a stalled window grows by one per call.
                mraidAdView.positions.removeFirst()
            } else {
                mraidAdView.hangCount++
                if (mraidAdView.hangCount >= 3) {
                    val error = AdError.create("Playing progressing error: video hang detected")
                    mraidAdView.fail(error)
                    // Returning here skips appending the position and any progress report.
                    return
                }
            }
        }
        try {
            mraidAdView.positions.addLast(position)
            // Progress is reported only for a nonzero duration, a positive position, a set
            // listener and a percent above the last one reported. Repeated or falling percentages
            // are therefore dropped.
            if (duration != 0 && position > 0 && mraidAdView.progressListener != null) {
                AdLog.debug(mraidAdView.logTag, "Playing progressing percent: %s", percent)
                if (mraidAdView.lastPercent < percent) {
                    mraidAdView.lastPercent = percent
                    val valueSeconds = duration / 1000
                    // Rounds elapsed time up and caps it at the whole-second duration. Duration
                    // 30500 and position 12001 give min(30, 13) = 13, while position 30400 gives
                    // min(30, 31) = 30.
                    val passedSeconds = min(
                        valueSeconds, ceil(position / 1000.0f).toInt()
                    )
                    mraidAdView.progressListener.onProgress(percent, passedSeconds, valueSeconds)
                }
            }
        } catch (unused: Exception) {
        }
    }


    companion object {
        /**
         * Nullable shared slot; nothing in this class assigns or reads it.
         */
        @JvmField
        var instance: Dispatcher? = null
    }
}
