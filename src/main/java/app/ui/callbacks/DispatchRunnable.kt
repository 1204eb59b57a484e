/*
 * Packs a numeric case and three untyped slots into one Runnable, so a single class can stand for
 * many unrelated calls. run picks a branch by type, casts owner, data and extra to that branch's
 * types, and forwards them to one static or companion method. The slots mean something different
 * in each branch, so each type must be paired with matching objects. A wrong pairing throws
 * ClassCastException when run executes, not when the runnable is built. The branches cover a
 * search dialog, Room query interception, WorkManager, ad SDKs, ExoPlayer event dispatchers and
 * futures.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Context
import android.util.Pair
import android.webkit.ValueCallback

import androidx.appcompat.app.AlertDialog
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkRequest
import androidx.work.impl.Processor
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.utils.futures.SettableFuture

import com.appodeal.ads.I3
import com.appodeal.ads.Y1_2
import com.appodeal.ads.adapters.bidonmediation.AdmobBannerAuctionParams
import com.appodeal.ads.adapters.bidonmediation.banner.AdmobBannerImpl
import com.appodeal.ads.y2
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.ads.AdRequest
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.sylerel.medical.app.ads.adsnetworks.admob.RewardedAdsHelperAdMob
import com.soft24hours.dictionaries.dictionary27.R
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import com.vungle.ads.internal.load.d
import com.vungle.ads.internal.load.f_2

import io.bidmachine.AdsFormat
import io.bidmachine.ads.networks.gam.GAMLoader
import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAd
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener
import io.bidmachine.ads.networks.gam.InternalLoadListener
import io.bidmachine.ads.networks.gam_dynamic.InternalAd
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAd
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAdPresentListener
import io.bidmachine.media3.common.util.Util
import io.bidmachine.media3.exoplayer.MediaSourceList
import io.bidmachine.media3.exoplayer.source.MediaSource
import io.sentry.k1_2

import java.io.File

import app.search.SearchFragment
import network.AdCall
import reporting.ErrorListener
import reporting.ErrorSource

/**
 * owner, data and extra have no fixed roles; each branch below decides which target parameter each
 * one fills.
 */
class DispatchRunnable(@JvmField val owner: Any?, @JvmField val type: Int, @JvmField val data: Any?, @JvmField val extra: Any?) : Runnable {

    /**
     * Takes data before owner and passes both on to the primary constructor. DispatchRunnable(15,
     * "x", view, cb) builds the same runnable as DispatchRunnable(view, 15, "x", cb). Because data
     * is typed String? here, this form fits only branches whose data is a string or null.
     */
    constructor(type: Int, data: String?, owner: Any?, extra: Any?) : this(owner, type, data, extra)

    override fun run() {

        when (type) {
            // Builds and shows an alert with data as its title and extra as its message, using
            // owner as the Builder's context.
            0 -> {
                val fragment = owner as SearchFragment
                val title = data as String
                val message = extra as String
                val alertDialog = AlertDialog.Builder(fragment).setTitle(title).setMessage(message).setPositiveButton(R.string.Ok, PositiveClickListener(0)).create()
                // The dismiss listener is set after create and before show, so it is in place for
                // every way the dialog can close.
                alertDialog.setOnDismissListener(DismissListener(alertDialog, 0))
                alertDialog.show()
            }

            // Cases 1 and 2 hand the same database, SQL text and arguments to two different
            // methods. They differ only in whether extra is an Array or an ArrayList.
            1 -> {
                val db = owner as QueryInterceptorDatabase
                val sql = data as String
                val inputArguments = extra as Array<Any>
                QueryInterceptorDatabase.e0(db, sql, inputArguments)
            }

            2 -> {
                val db = owner as QueryInterceptorDatabase
                val sql = data as String
                val inputArguments = extra as ArrayList<Any>
                QueryInterceptorDatabase.b(db, sql, inputArguments)
            }

            3 -> {
                val future = data as ListenableFuture<*>
                val wrapper = extra as WorkerWrapper
                Processor.c(owner as Processor, future, wrapper)
            }

            // Here the future sits in owner, not in data; the WorkManagerImpl comes from data and
            // the WorkRequest from extra.
            4 -> {
                val future = owner as SettableFuture<*>
                val workManagerImpl = data as WorkManagerImpl
                val workRequest = extra as WorkRequest
                WorkerUpdater.b(future, workManagerImpl, workRequest)
            }

            5 -> {
                val adView = owner as com.applovin.impl.adview.a_2
                val keyTemplate = data as String
                val value = extra as String
                com.applovin.impl.adview.a_2.n(adView, keyTemplate, value)
            }

            // The call takes extra before data: the auction params go first, then the string.
            6 -> {
                val params = extra as AdmobBannerAuctionParams
                val str = data as String
                AdmobBannerImpl.a(owner as AdmobBannerImpl, params, str)
            }

            // The thread name is changed before the call and never restored. Whatever thread runs
            // this keeps the name ApdNotifyAdClosed afterwards, which lasts if it is a pooled or
            // looper thread.
            7 -> {
                val controller = owner as I3
                val adRequest = data as y2
                val adObject = extra as Y1_2
                Thread.currentThread().name = "ApdNotifyAdClosed"
                controller.a.d(adRequest, adObject)
            }

            // Cases 8 and 11 take the same Format and DecoderReuseEvaluation pair, one for an
            // audio event dispatcher and one for a video event dispatcher.
            8 -> {
                val format = data as Format
                val decoderReuseEvaluation = extra as DecoderReuseEvaluation
                AudioRendererEventListener.EventDispatcher.d(owner as AudioRendererEventListener.EventDispatcher, format, decoderReuseEvaluation)
            }

            // Cases 9 and 10 both carry a listener in data. extra is an Exception for DRM events
            // and a MediaLoadData for media source events.
            9 -> {
                val listener = data as DrmSessionEventListener
                val exception = extra as Exception
                DrmSessionEventListener.EventDispatcher.e(owner as DrmSessionEventListener.EventDispatcher, listener, exception)
            }

            10 -> {
                val listener = data as MediaSourceEventListener
                val mediaLoadData = extra as MediaLoadData
                MediaSourceEventListener.EventDispatcher.e(owner as MediaSourceEventListener.EventDispatcher, listener, mediaLoadData)
            }

            11 -> {
                val format = data as Format
                val decoderReuseEvaluation = extra as DecoderReuseEvaluation
                VideoRendererEventListener.EventDispatcher.i(owner as VideoRendererEventListener.EventDispatcher, format, decoderReuseEvaluation)
            }

            // owner must be a Context here, and it is passed ahead of the helper and the request.
            12 -> {
                val rewardedHelper = data as RewardedAdsHelperAdMob
                val adRequest = extra as AdRequest
                RewardedAdsHelperAdMob.loadAd(owner as Context, rewardedHelper, adRequest)
            }

            // Cases 13 and 14 both take an error in extra and a string in data, and the string is
            // passed after the error.
            13 -> {
                val loadOperationState = owner as LoadOperationState
                val unityAdsLoadError = extra as UnityAds.UnityAdsLoadError
                val str = data as String
                LoadOperationState.b(loadOperationState, unityAdsLoadError, str)
            }

            14 -> {
                val iUnityAdsInitializationListener = owner as IUnityAdsInitializationListener
                val unityAdsInitializationError =
                    extra as UnityAds.UnityAdsInitializationError
                val str = data as String
                SdkProperties.a(iUnityAdsInitializationListener, unityAdsInitializationError, str)
            }

            15 -> {
                val str = data as String
                val resultCallback = extra as ValueCallback<*>
                WebView.a(owner as WebView, str, resultCallback)
            }

            // data may be null here because it is cast to Throwable?, but a non-null data that is
            // not a Throwable still throws.
            16 -> {
                val adCall = extra as AdCall
                d.a.a(owner as d, data as Throwable?, adCall)
            }

            // Unlike case 16, the AdCall sits in data and extra holds the network response.
            17 -> {
                val adCall = data as AdCall
                val networkResponse = extra as com.vungle.ads.internal.network.d
                d.a.b(owner as d, adCall, networkResponse)
            }

            18 -> {
                val downloadRequest = data as com.vungle.ads.internal.downloader.i_2
                val file = extra as File
                f_2.a.a(owner as com.vungle.ads.internal.downloader.a_2, downloadRequest, file)
            }

            // Both strings are nullable, so a null data or extra passes the casts.
            19 -> {
                val serverImpl = owner as com.vungle.ads.internal.network.e
                val testMode = data as String?
                val message = extra as String?
                com.vungle.ads.internal.network.e.b(serverImpl, testMode, message)
            }

            // The error source is read from the owner's c field and cast to ErrorSource. data's
            // listener then receives it, with extra as a nullable Throwable.
            20 -> {
                (data as ErrorListener).onError(
                    (owner as k1_2).c as ErrorSource, extra as Throwable?
                )
            }

            // The call order differs from the slot order: the format from extra goes before the
            // listener from data.
            21 -> {
                val loader = owner as GAMLoader.a_2
                val loadListener = data as  GAMLoader.b
                val adsFormat = extra as AdsFormat
                GAMLoader.a_2.a(loader, adsFormat, loadListener)
            }

            // Cases 22 to 25 pair an ad with a Context or Activity in data and a load or present
            // listener in extra.
            22 -> {
                val fullscreenAd = owner as InternalGAMAd
                val context = data as Context
                val loadListener = extra as InternalLoadListener
                InternalGAMAd.b(fullscreenAd, context, loadListener)
            }

            23 -> {
                val fullscreenAd = owner as InternalGAMFullscreenAd
                val activity = data as Activity
                val presentListener = extra as InternalGAMFullscreenAdPresentListener
                InternalGAMFullscreenAd.h(fullscreenAd, activity, presentListener)
            }

            24 -> {
                val fullscreenAd = owner as InternalAd
                val context = data as Context
                val loadListener = extra as io.bidmachine.ads.networks.gam_dynamic.InternalLoadListener
                InternalAd.e(fullscreenAd, context, loadListener)
            }

            25 -> {
                val fullscreenAd = owner as InternalFullscreenAd
                val activity = data as Activity
                val presentListener = extra as InternalFullscreenAdPresentListener
                InternalFullscreenAd.i(fullscreenAd, activity, presentListener)
            }

            // extra goes through uncast, so any value, null included, is accepted for it.
            26 -> {
                val newFuture = owner as com.google.common.util.concurrent.SettableFuture<*>
                val runnable = data as Runnable
                Util.e(newFuture, runnable, extra)
            }

            // Here the Guava SettableFuture is in data, while the source future sits in owner.
            27 -> {
                val settableFuture = data as com.google.common.util.concurrent.SettableFuture<*>
                val function = extra as AsyncFunction<*, *>
                Util.d(owner as ListenableFuture<*>, settableFuture, function)
            }

            // data is cast to ImmutableList.Builder<Any>. The type argument is erased, so only the
            // Builder type itself is checked.
            28 -> {
                io.bidmachine.media3.exoplayer.z_2.a(
                    owner as io.bidmachine.media3.exoplayer.z_2,
                    data as ImmutableList.Builder<Any>,
                    extra as MediaSource.MediaPeriodId
                )
            }

            else -> {
                // Any type outside 0 to 28, such as 29 or -1, lands here. A mistyped number is
                // therefore not ignored; it runs this branch and its casts.
                MediaSourceList.a_2.b(
                    owner as MediaSourceList.a_2,
                    data as Pair<*, *>,
                    extra as Exception
                )
            }

        }

    }

}
