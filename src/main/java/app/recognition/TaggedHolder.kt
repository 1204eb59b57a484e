/*
 * One class implements many unrelated callback, layout and listener interfaces, and picks its role
 * from the tag and value that its constructor sets. Most methods cast value to the type they need,
 * such as Layout, AdView, LoadSession, a String array, a HashMap or a list of SortedEntry. Calling
 * a method on a holder built for another role therefore fails with ClassCastException.
 * buildBoundsJson, onAdLoaded and toString also branch on tag. value is the only mutable state,
 * and handleUrl and addSorted may replace it after construction.
 */
package app.recognition

import adapters.ParentAdapter
import adcache.AdCache
import aderrors.AdError
import adload.AdLoadListener
import adload.AdRequest
import adview.AdView
import adview.ControlsListener
import adview.LoadSession
import android.app.Activity
import android.content.res.Configuration
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import banner.BannerAd
import callbacks.CallbackHolder
import callbacks.TaggedCallback
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import utils.ReportFailureMessage
import com.google.android.gms.internal.play_billing.zze
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local.PhotoRecognitionDatabase_Impl
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import dbsupport.DatabaseCallback
import enums.EnumInts
import expandable.ItemAdapter
import handlers.CompletionHandler
import http.HeadersBuilder
import interstitial.InterstitialAd
import items.ListItem
import java.util.concurrent.ConcurrentHashMap
import jobs.Collector
import jobs.CollectorHandle
import jobs.HandleFactory
import layoutmodel.SortedEntry
import logmessages.LogMessage
import omid.OmidJsonUtils
import omid.SwitchMaps
import display.DeviceState
import omidcore.Logger
import org.json.JSONException
import org.json.JSONObject
import predicates.ItemPredicate
import registry.ClassHandler
import rewarded.RewardedAd
import sources.DataSource
import sources.SourceOptions
import org.tartarus.snowball.ext.ArabicStemmer
import org.tartarus.snowball.ext.CatalanStemmer
import org.tartarus.snowball.ext.DanishStemmer
import org.tartarus.snowball.ext.DutchStemmer
import org.tartarus.snowball.ext.EnglishStemmer
import org.tartarus.snowball.ext.FinnishStemmer
import org.tartarus.snowball.ext.FrenchStemmer
import org.tartarus.snowball.ext.GermanStemmer
import org.tartarus.snowball.ext.GreekStemmer
import org.tartarus.snowball.ext.HungarianStemmer
import org.tartarus.snowball.ext.IndonesianStemmer
import org.tartarus.snowball.ext.IrishStemmer
import org.tartarus.snowball.ext.ItalianStemmer
import org.tartarus.snowball.ext.NorwegianStemmer
import org.tartarus.snowball.ext.PorterStemmer
import org.tartarus.snowball.ext.PortugueseStemmer
import org.tartarus.snowball.ext.RomanianStemmer
import org.tartarus.snowball.ext.RussianStemmer
import org.tartarus.snowball.ext.SpanishStemmer
import org.tartarus.snowball.ext.SwedishStemmer
import org.tartarus.snowball.ext.TurkishStemmer
import typeinfo.TypeSource
import utils.AppLog
import utils.UrlUtils
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap

class TaggedHolder :
    TypeSource,
    ControlsListener,
    ItemPredicate,
    AdLoadListener,
    com.appodeal.ads.adapters.iab.unified.a_2,
    HandleFactory,
    io.sentry.android.replay.util.TextLayout,
    InstallReferrerStateListener,
    ActivityResultCallback<Any?> {
    /**
     * Fixed role number, assigned by every constructor. buildBoundsJson, onAdLoaded and toString
     * compare it directly (8, 9, 12, 17, 22).
     */
    val tag: Int
    /**
     * Payload whose runtime type follows the constructor used. Methods cast it without checking.
     */
    var value: Any? = null

    /**
     * The Char argument is never read, so value stays null.
     */
    constructor(tag: Int, value: Char) {
        this.tag = tag
    }

    constructor(value: Any?, tag: Int) {
        this.tag = tag
        this.value = value
    }

    /**
     * The Byte argument only selects this overload. The tag chooses the starting container: 22
     * leaves null, so addSorted creates the list lazily and toString prints "". 20 gives the
     * two-slot array that buildBoundsJson fills with screen coordinates. 13 gives the HashMap that
     * putHandler casts to. Any other tag gets a ConcurrentHashMap.
     */
    constructor(tag: Int, unused: Byte) {
        this.tag = tag
        value = when (tag) {
            22 -> null
            20 -> IntArray(2)
            13 -> HashMap<Any, Any>()
            else -> ConcurrentHashMap<Any, Any>()
        }
    }

    constructor(db: PhotoRecognitionDatabase_Impl) {
        tag = 0
        value = db
        DatabaseCallback(db, 2)
    }

    // Keeps names and values interleaved: [name0, value0, name1, value1, ...]
    constructor(builder: HeadersBuilder) {
        // Tag 9 is what makes toString print the header pairs.
        tag = 9
        val namesAndValues = builder.namesAndValues
        // getKey, getValue and getCount read this array as pairs: names at even indexes, values at
        // odd ones.
        value = namesAndValues.toArray(arrayOfNulls<String>(namesAndValues.size))
    }

    /**
     * Tag 5 holds a stemmer. The EnumInts.matches checks run in order from 1 to 21, and the first
     * one that returns true picks the stemmer. For example, if matches(5, algorithm) is the first
     * true check, value is an EnglishStemmer and no later check runs.
     */
    constructor(algorithm: Int) {
        tag = 5
        value = if (EnumInts.matches(1, algorithm)) {
            ArabicStemmer()
        } else if (EnumInts.matches(2, algorithm)) {
            DanishStemmer()
        } else if (EnumInts.matches(3, algorithm)) {
            DutchStemmer()
        } else if (EnumInts.matches(4, algorithm)) {
            CatalanStemmer()
        } else if (EnumInts.matches(5, algorithm)) {
            EnglishStemmer()
        } else if (EnumInts.matches(6, algorithm)) {
            FinnishStemmer()
        } else if (EnumInts.matches(7, algorithm)) {
            FrenchStemmer()
        } else if (EnumInts.matches(8, algorithm)) {
            GermanStemmer()
        } else if (EnumInts.matches(9, algorithm)) {
            GreekStemmer()
        } else if (EnumInts.matches(10, algorithm)) {
            HungarianStemmer()
        } else if (EnumInts.matches(11, algorithm)) {
            IndonesianStemmer()
        } else if (EnumInts.matches(12, algorithm)) {
            IrishStemmer()
        } else if (EnumInts.matches(13, algorithm)) {
            ItalianStemmer()
        } else if (EnumInts.matches(14, algorithm)) {
            NorwegianStemmer()
        } else if (EnumInts.matches(15, algorithm)) {
            PorterStemmer()
        } else if (EnumInts.matches(16, algorithm)) {
            PortugueseStemmer()
        } else if (EnumInts.matches(17, algorithm)) {
            RomanianStemmer()
        } else if (EnumInts.matches(18, algorithm)) {
            RussianStemmer()
        } else if (EnumInts.matches(19, algorithm)) {
            SpanishStemmer()
        } else if (EnumInts.matches(20, algorithm)) {
            SwedishStemmer()
        } else {
            // Turkish is the last option, so the constructor throws only when all 21 checks are
            // false.
            if (!EnumInts.matches(21, algorithm)) {
                // The message name comes from the raw int, not from EnumInts. For example,
                // algorithm 99 produces "Unexpected stemmer algorithm: null".
                val name = when (algorithm) {
                    1 -> "ARABIC"
                    2 -> "DANISH"
                    3 -> "DUTCH"
                    4 -> "CATALAN"
                    5 -> "ENGLISH"
                    6 -> "FINNISH"
                    7 -> "FRENCH"
                    8 -> "GERMAN"
                    9 -> "GREEK"
                    10 -> "HUNGARIAN"
                    11 -> "INDONESIAN"
                    12 -> "IRISH"
                    13 -> "ITALIAN"
                    14 -> "NORWEGIAN"
                    15 -> "PORTER"
                    16 -> "PORTUGUESE"
                    17 -> "ROMANIAN"
                    18 -> "RUSSIAN"
                    19 -> "SPANISH"
                    20 -> "SWEDISH"
                    21 -> "TURKISH"
                    else -> "null"
                }
                throw IllegalStateException("Unexpected stemmer algorithm: " + name)
            }
            TurkishStemmer()
        }
    }

    constructor(layout: Layout) {
        // Tag 16 wraps an Android Layout. Every TextLayout method below delegates to it.
        tag = 16
        value = layout
    }

    constructor(source: DataSource, options: SourceOptions) {
        tag = 1
        // Only source is kept; options is not read.
        value = source
    }

    /**
     * Like the other Layout-backed methods, this works only on a holder built from a Layout.
     */
    override fun getLineTop(line: Int): Int = (value as Layout).getLineTop(line)
    override fun getPrimaryHorizontal(line: Int, offset: Int): Float {
        // The line argument is ignored; the position depends only on offset, as
        // Layout.getPrimaryHorizontal(offset) does.
        return (value as Layout).getPrimaryHorizontal(offset)
    }
    /**
     * Intentionally empty; the ready event needs no action in this role.
     */
    override fun onReady() {}
    override fun getLineStart(line: Int): Int {
        return (value as Layout).getLineStart(line)
    }
    override fun getType(): Type {
        // Works only when value is a java.lang.reflect.Type, normally supplied through the (value,
        // tag) constructor.
        return value as Type
    }
    /**
     * Collapses the clicked item in the ItemAdapter held in value, passing -1 as the second
     * argument. It always returns false whatever the collapse does.
     */
    override fun onItemClick(lastParentAdapter: ParentAdapter, item: ListItem, position: Int): Boolean {
        (value as ItemAdapter).collapse(item, -1)
        return false
    }
    override fun getLineCount(): Int {
        return (value as Layout).getLineCount()
    }
    // Color of the longest foreground span, made fully opaque
    override fun getDominantTextColor(): Int? {
        val source = value as Layout
        // Plain CharSequence text has no spans to inspect, so there is no color.
        if (source.text !is Spanned) return null
        val spanned = source.text as Spanned
        val foregroundSpans = spanned.getSpans(0, source.text.length, ForegroundColorSpan::class.java)
        // Starting at Int.MIN_VALUE means the first span with valid bounds is taken even when its
        // length is 0.
        var maxLen = Int.MIN_VALUE
        var dominant: Int? = null
        for (span in foregroundSpans) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            // A span reporting -1 for its start or end is not attached to this text and is
            // skipped.
            if (start == -1 || end == -1) continue
            val length = end - start
            // The comparison is strict, so when spans tie in length the one returned first by
            // getSpans wins.
            if (length > maxLen) {
                maxLen = length
                dominant = span.foregroundColor
            }
        }
        // OR-ing 0xFF into the top byte forces full alpha. For example, a span color of 0x00FF0000
        // becomes 0xFFFF0000, and a color that already has alpha 0xFF is unchanged.
        return dominant?.let { (0xFF shl 24) or it }
    }
    override fun getLineVisibleEnd(line: Int): Int {
        return (value as Layout).getLineVisibleEnd(line)
    }
    override fun j(url: String, holder: CallbackHolder) {
        val params = value as com.appodeal.ads.adapters.iab.mraid.unified.a_2
        // Copies the parameter object held in value, replacing only its fourth constructor
        // argument with url. All other fields pass through unchanged.
        val params2 = com.appodeal.ads.adapters.iab.mraid.unified.a_2(params.b, params.c, params.d, url, params.g, params.h, params.i, params.j, params.k, params.l, params.m, params.n)
        val unifiedListener = holder.target as com.appodeal.ads.adapters.iab.unified.h_2
        val handler = unifiedListener.h as com.appodeal.ads.adapters.iab.unified.g
        // Hands the copy to the handler found through holder.target as message code 1. Processing
        // therefore happens on that handler's thread, not inside this call.
        handler.sendMessage(handler.obtainMessage(1, params2))
    }
    override fun getEllipsisCount(line: Int): Int {
        return (value as Layout).getEllipsisCount(line)
    }
    override fun onCloseClicked() {
        // Error code 5 goes first to errorCallback, then to onShowFailed, and then onClose fires.
        // Each step is skipped when its callback is null.
        val error = AdError(5, "Close button clicked")
        val adView = value as AdView
        adView.errorCallback?.onError(error)
        adView.listener?.onShowFailed(adView, error)
        adView.listener?.onClose(adView)
    }
    override fun getLineBottom(line: Int): Int {
        return (value as Layout).getLineBottom(line)
    }
    /**
     * Tag 17 returns a zero-sized rectangle carrying only a noOutputDevice flag. Every other tag
     * returns the view's on-screen rectangle, using the IntArray from the tag-20 constructor.
     */
    fun buildBoundsJson(view: View?): JSONObject {
        return when (tag) {
            17 -> {
                var noOutputDevice = false
                val deviceJson = OmidJsonUtils.create(0, 0, 0, 0)
                val uiModeManager = DeviceState.uiModeManager
                // The device category is read only when the UI mode is television. Otherwise the
                // fixed category 2 is used.
                val deviceCategory = if (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                    DeviceState.deviceCategory
                } else {
                    2
                }
                // The category's ordinal is looked up in SwitchMaps.deviceCategory. Only a mapped
                // value of 1 sets noOutputDevice to true.
                when (SwitchMaps.deviceCategory[EnumInts.ordinal(deviceCategory)]) {
                    1 -> noOutputDevice = true
                    else -> {}
                }
                // If the put fails, the error is logged and the JSON is still returned without the
                // flag.
                try {
                    deviceJson.put("noOutputDevice", noOutputDevice)
                } catch (e: JSONException) {
                    Logger.logError("Error with setting output device status", e)
                }
                deviceJson
            }
            else -> {
                // A missing view gives a zero rectangle instead of throwing.
                if (view == null) {
                    OmidJsonUtils.create(0, 0, 0, 0)
                } else {
                    val width = view.width
                    // getLocationOnScreen overwrites the same IntArray on every call. x and y are
                    // read from it immediately, while width and height come from the view.
                    val height = view.height
                    (value as IntArray).apply { view.getLocationOnScreen(this) }.let { location ->
                        OmidJsonUtils.create(location[0], location[1], width, height)
                    }
                }
            }
        }
    }
    fun handleUrl(context: android.content.Context, url: String?, packageName: String?, trackingTime: Long, listener: com.appodeal.ads.adapters.iab.utils.b) {
        // For a null or empty url, the listener's b() is called and nothing is tracked or opened.
        if (android.text.TextUtils.isEmpty(url)) {
            listener.b()
            return
        }
        com.appodeal.ads.utils.InstallTrackingHelper.addPackageToTrackingList(packageName, trackingTime)
        var finalUrl = url
        val callback: TaggedCallback = if (url == "appodeal://") {
            if (android.text.TextUtils.isEmpty(value as String?)) {
                // With nothing stored yet, the listener gets an object wrapping this holder and
                // the context, and no url is opened.
                listener.d(com.appodeal.ads.adapters.iab.utils.a_2(this, listener, context))
                return
            } else {
                finalUrl = value as String
                TaggedCallback(listener, 16)
            }
        } else {
            value = url
            listener.d(null)
            TaggedCallback(listener, 16)
        }
        // Both remaining branches reach this point with a tag-16 TaggedCallback; finalUrl is
        // either the stored url or the new one.
        com.appodeal.ads.adapters.iab.utils.k_2.g(context, finalUrl, callback)
    }
    override fun onActivityResult(output: Any?) {
        val result = output as ActivityResult
        val activity = value as ProxyBillingActivityV2
        val data = result.data
        // The billing response code is taken from the result intent; zze.zzf gets the intent even
        // when it is null.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        val resultReceiver = activity.externalOfferDialogReceiver
        // The receiver is sent the code and extras before the outcome is checked, so it also hears
        // about failures.
        resultReceiver?.send(responseCode, data?.extras)
        // A non-OK activity result or a non-zero billing code is only logged. Either way the proxy
        // activity finishes next.
        if (result.resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: " + result.resultCode + " and billing's responseCode: " + responseCode,
            )
        }
        activity.finish()
    }
    override fun onAdLoaded() {
        // Stores the finished ad in the session's cache under the request key. Tag 8 expects a
        // BannerAd, tag 12 an InterstitialAd, and any other tag a RewardedAd; a mismatched ad type
        // fails the cast.
        when (tag) {
            8 -> {
                val session = value as LoadSession
                (session.cache as AdCache).loaded.put((session.request as AdRequest).key, session.ad as BannerAd)
            }
            12 -> {
                val session = value as LoadSession
                (session.cache as AdCache).loaded.put((session.request as AdRequest).key, session.ad as InterstitialAd)
            }
            else -> {
                val session = value as LoadSession
                (session.cache as AdCache).loaded.put((session.request as AdRequest).key, session.ad as RewardedAd)
            }
        }
    }
    override fun onInstallReferrerServiceDisconnected() {
        // A disconnect is only logged; nothing reconnects here.
        AppLog.log(Log.DEBUG)
    }
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val activity = value as ItemsListActivity
        AppLog.log(Log.DEBUG)
        when (responseCode) {
            // On success, the referrer string is parsed as a query, and missing utm_source,
            // utm_medium, utm_campaign or utm_term values become "" before being passed to
            // campaign_details.
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    val referrer = activity.referrerClient
                    val response: ReferrerDetails = referrer.installReferrer
                    val responseString = response.installReferrer
                    AppLog.log(Log.DEBUG)
                    val utmParams = UrlUtils.parseQuery(responseString)
                    val source = utmParams["utm_source"] ?: ""
                    val medium = utmParams["utm_medium"] ?: ""
                    val campaign = utmParams["utm_campaign"] ?: ""
                    val term = utmParams["utm_term"] ?: ""
                    com.sylerel.medical.app.utils.analytics.TrackerUtils.campaign_details(source, medium, campaign, term)
                } catch (t: Throwable) {
                    try {
                        if (!TextUtils.isEmpty("onInstallReferrerSetupFinished")) {
                            FirebaseCrashlytics.getInstance().log("onInstallReferrerSetupFinished")
                        }
                        FirebaseCrashlytics.getInstance().recordException(t)
                    } catch (e: Throwable) {
                        AppLog.error("ExceptionUtils", e, ReportFailureMessage(t, "onInstallReferrerSetupFinished", 6))
                    }
                } finally {
                    // The finally block ends the connection whether parsing succeeded or threw.
                    activity.referrerClient.endConnection()
                }
            }
            // Unavailable and unsupported responses only end the connection, each logging a
            // different message id if that fails. Any other response code leaves the connection
            // open.
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                try {
                    activity.referrerClient.endConnection()
                } catch (t: Throwable) {
                    AppLog.error(activity.logTag, t, LogMessage(18))
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                try {
                    activity.referrerClient.endConnection()
                } catch (t: Throwable) {
                    AppLog.error(activity.logTag, t, LogMessage(17))
                }
            }
        }
    }
    /**
     * Registers a tag-15 completion handler on the collector so the returned handle hears when the
     * collector completes. The handle is returned for the caller to keep.
     */
    override fun wrapCollector(collector: Collector): Any {
        val handle = CollectorHandle(collector)
        collector.onCompletion(CompletionHandler(handle, 15))
        return handle
    }
    // Inserts before the first entry with a greater position, keeping the list ordered
    fun addSorted(entry: SortedEntry) {
        // The list is created lazily, which fits the tag-22 holder that starts with a null value.
        if (value == null) value = ArrayList<SortedEntry>()
        val messages = value as ArrayList<SortedEntry>
        var i = 0
        // This is a linear scan. Entries with equal positions keep their insertion order: with
        // positions [1, 3, 3, 5], a new entry at 3 goes to index 3, just before 5.
        while (i < messages.size) {
            if (messages[i].anchor.position > entry.anchor.position) {
                messages.add(i, entry)
                return
            }
            i += 1
        }
        messages.add(entry)
    }
    /**
     * Merges another holder's entries one at a time through addSorted, so the result stays ordered
     * by anchor position. A null source list is a no-op.
     */
    fun addAll(other: TaggedHolder) {
        if (other.value == null) return
        // An empty target gets a list sized to the incoming entries before they are inserted.
        if (value == null) {
            val messages = other.value as ArrayList<SortedEntry>
            value = ArrayList<SortedEntry>(messages.size)
        }
        val messages = other.value as ArrayList<SortedEntry>
        val iter = messages.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            addSorted(entry)
        }
    }
    fun getKey(i: Int): String? {
        // Names sit at even indexes, so i = 1 reads slot 2. A negative or too-large i returns null
        // instead of throwing.
        val index = i * 2
        if (index >= 0 && index < (value as Array<String>).size) {
            return (value as Array<String>)[index]
        }
        return null
    }
    fun putHandler(clazz: Class<*>?, handler: ClassHandler?) {
        (value as HashMap<Any?, Any?>).put(clazz, handler)
    }
    override fun toString(): String {
        // Tag 9 prints one "name: value" line per pair, and tag 22 prints one line per sorted
        // entry. Every other tag falls back to the default Object.toString.
        return if (tag == 9) {
            val out = java.lang.StringBuilder()
            for (i in 0 until getCount()) {
                out.append(getKey(i))
                out.append(": ")
                out.append(getValue(i))
                out.append("\n")
            }
            out.toString()
        } else if (tag == 22) {
            if (value == null) {
                ""
            } else {
                val out = java.lang.StringBuilder()
                val messages = value as ArrayList<SortedEntry>
                val iter = messages.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    out.append(entry.toString())
                    out.append('\n')
                }
                out.toString()
            }
        } else {
            super.toString()
        }
    }
    /**
     * Integer division means an odd-length array drops its last unpaired slot; for example, a size
     * of 5 gives 2 pairs.
     */
    fun getCount(): Int = (value as Array<String>).size / 2
    fun getValue(i: Int): String? {
        // Values sit at odd indexes, so i = 0 reads slot 1. Out-of-range indexes return null.
        val index = 2 * i + 1
        if (index >= 0 && index < (value as Array<String>).size) {
            return (value as Array<String>)[index]
        }
        return null
    }
}
