/*
 * Declares an abstract base type whose subclasses load ads, show ads and report errors, along with
 * a companion of unrelated helpers exposed to Java through @JvmStatic. The helpers share no state.
 * Each one works only on its parameters or extension receiver. They cover resolving an entry point
 * from an Application, submitting and shutting down Sentry executor tasks, parsing an rrweb
 * property, inserting a question with its citations in Room, and launching speech recognition.
 * They also cover checking a purchase signature, color helpers, native ad editor previews and
 * drawer footer clicks. Only replaceAndCount depends on call order: the question insert has to
 * finish first, because its row id is written into every citation.
 */
package app.ads.util

import adcallback.AdCallback
import adlistener.AdEventListener
import adrequest.AdRequestParams
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.room.CoroutinesRoom
import checks.Preconditions
import com.appodeal.ads.nativead.NativeAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sylerel.medical.app.ui.features.qa_service.data.QAWithCitationDatabase_Impl
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.soft24hours.dictionaries.dictionary27.R
import draweritems.DrawerItem
import drawerutils.DrawerClicks
import entrypoints.EntryPointResolver
import errors.getErrorMessage
import eventhook.ViewEventHook
import hooks.ClickHook
import hooks.LongClickHook
import hooks.TouchHook
import io.sentry.ILogger
import io.sentry.ISentryExecutorService
import io.sentry.ObjectReader
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.rrweb.RRWebIncrementalSnapshotEvent
import io.sentry.rrweb.RRWebIncrementalSnapshotEvent.IncrementalSource
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import listeners.FulltextRetryListener
import listeners.HookLongClickListener
import listeners.HookTouchListener
import logging.Logger
import org.bidon.sdk.logs.analytic.AdValue
import org.bidon.sdk.logs.analytic.Precision
import qadata.Citation
import qadata.CitationsInsertCall
import qadata.QuestionDao
import qadata.QuestionInsertCall
import qadata.QuestionWithCitations
import results.Failure
import results.Pending
import results.Success

/**
 * The kind value decides how toString behaves, and only kind 9 maps an instance to a status word.
 */
abstract class BaseResult(@JvmField val kind: Int) {

    abstract fun loadAd(
        context: Context,
        adUnitId: String,
        request: AdRequestParams,
        callback: AdCallback,
        listener: AdEventListener
    )

    abstract fun showAd(
        context: Context,
        request: AdRequestParams,
        callback: AdCallback,
        listener: AdEventListener
    )

    abstract fun reportError(message: String)

    // kind 9 describes a result status
    override fun toString(): String = when (kind) {
        // With kind 9 the instance must be a Success, Pending or Failure. Any other subclass
        // carrying that kind throws NoWhenBranchMatchedException instead of falling back to the
        // default text.
        9 -> when (this) {
            is Success -> "SUCCESS"
            is Pending -> "PENDING"
            is Failure -> "FAILURE"
            else -> throw NoWhenBranchMatchedException()
        }
        else -> super.toString()
    }

    companion object {

        /**
         * The value 0 does not match the status branch, so toString for this kind gives the plain
         * Object text.
         */
        const val DEFAULT_KIND: Int = 0

        @JvmStatic
        fun getEntryPoint(context: Context, entryPoint: Class<*>): Any {
            val applicationContext = context.applicationContext
            val application: Application = if (applicationContext is Application) {
                applicationContext
            } else {
                // unwrap context wrappers until the application is reached
                var current: Context? = applicationContext
                // The do-while checks the current context before stepping into it. A context that
                // is neither a wrapper nor an Application ends the walk with
                // IllegalStateException. For example, wrapper, then wrapper, then Application
                // takes two steps.
                do {
                    if (current !is ContextWrapper) {
                        throw IllegalStateException(
                            "Could not find an Application in the given context: $applicationContext"
                        )
                    }
                    current = current.baseContext
                } while (current !is Application)
                // The loop exits only once current is an Application, so this cast cannot fail.
                current as Application
            }
            return EntryPointResolver.resolve(entryPoint, application)
        }

        @JvmStatic
        fun ISentryExecutorService.submitReplayFinalizeTask(options: SentryOptions, task: Runnable) {
            try {
                submit(
                    Runnable {
                        try {
                            task.run()
                        } catch (e: Throwable) {
                            options.getLogger()
                                .log(
                                    SentryLevel.ERROR,
                                    "Failed to execute task ReplayIntegration.finalize_previous_replay",
                                    e
                                )
                        }
                    }
                )
            } catch (t: Throwable) {
                options.getLogger()
                    .log(
                        SentryLevel.ERROR,
                        "Failed to submit task ReplayIntegration.finalize_previous_replay to executor",
                        t
                    )
            }
        }

        @JvmStatic
        fun parseSourceProperty(
            rrwebEvent: RRWebIncrementalSnapshotEvent,
            name: String,
            reader: ObjectReader,
            logger: ILogger,
        ): Boolean {
            // Returns true only after consuming a property named source. Any other name returns
            // false without reading, so the caller can handle that property itself.
            when (name) {
                "source" -> {
                    val source = reader.nextOrNull(
                        logger,
                        IncrementalSource.Deserializer()
                    )
                    // The deserialized source is checked with Preconditions.requireNonNull before
                    // it is stored on the event.
                    Preconditions.requireNonNull(source, "")
                    rrwebEvent.source = source
                    return true
                }
                else -> {
                    return false
                }
            }
        }

        @JvmStatic
        suspend fun replaceAndCount(dao: QuestionDao, data: QuestionWithCitations): Long {
            val question = data.question
            val questionId: Long = CoroutinesRoom.execute(
                dao.database as QAWithCitationDatabase_Impl,
                true,
                QuestionInsertCall(dao, question, 1)
            )
            // Each citation is rebuilt with the new question id. The Long id is converted with
            // toInt, which keeps only its low 32 bits.
            val citations = data.citations.map { Citation.withQuestionId(it, questionId.toInt()) }
            CoroutinesRoom.execute(
                dao.database as QAWithCitationDatabase_Impl,
                true,
                CitationsInsertCall(dao, citations, 0)
            )
            return questionId
        }

        @JvmStatic
        fun startSpeechRecognition(
            activity: FragmentActivity,
            launcher: ActivityResultLauncher<Intent>,
            onSpeechNotAvailable: (Throwable) -> Unit
        ) {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something")
                }

                val packageManager = activity.packageManager
                // Checking for a handler first means launcher.launch is never called with an
                // intent that nothing can resolve.
                val activities = packageManager.queryIntentActivities(intent, 0)

                if (activities.isNotEmpty()) {
                    launcher.launch(intent)
                } else {
                    val exception = Exception("No activities found to handle speech recognition")
                    onSpeechNotAvailable(exception)
                }
            } catch (throwable: Throwable) {
                Logger.error("SpeechUtils", throwable) {
                    "Speech recognition could not be started"
                }
                // Crashlytics reporting has its own try, so a failure there is only logged and the
                // callback below still runs.
                try {
                    if (!TextUtils.isEmpty("launchSpeechRecognition")) {
                        FirebaseCrashlytics.getInstance().log("launchSpeechRecognition")
                    }
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                } catch (recordError: Throwable) {
                    Logger.error("ExceptionUtils", recordError) {
                        "Failed to report launchSpeechRecognition: ${throwable.message}"
                    }
                }
                onSpeechNotAvailable(throwable)
            }
        }

        @JvmStatic
        fun isNotBlank(string: String?): Boolean {
            // Null, empty and whitespace-only strings all give false.
            return !string.isNullOrBlank()
        }

        // Verifies signedData against a Base64 RSA signature using the bundled public key
        @JvmStatic
        @Throws(IOException::class)
        fun verifySignature(signedData: String?, signature: String?): Boolean {
            // Empty or null inputs return false before any key work, which is why the later !! on
            // signedData cannot meet null.
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
                Logger.warn { "Purchase verification failed: missing data." }
                return false
            }
            // Key loading failures are split by cause. A missing RSA implementation becomes an
            // unchecked RuntimeException, while a malformed key spec becomes the IOException this
            // method declares.
            val key: PublicKey = try {
                val decodedKey: ByteArray = Base64.decode(
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw/gbR4yNpZxXfpB+nqYcLBfWoa0uZy7hbxLQFLvFtWdbhgdPAakGzCCazVyr9EBMYqe+BUo87RWK23qi6mDZDdezAt/LcEli0bUT7tZO6hM6lc57jQuzNmS5nund+g2BaYu6Jbs/MEuwS++LI5lukDgaoXvL00Tlh1hfAXRwXggPVX7gN8nc3xHUUu+o+sMI7hQISDJgAqpMzt2ZqZvp3iXIUp3XkEiXD9hXJvu9Kiqipefc4pJzhf5OER7iPIhzihbe5mH+LGpFtZ5tSVKoixJsf75yCrVrPxjAjWeNWX7UGogxJ3Lj7GHv7HEl4QVevvFNy2Aj/58UOyu2QXGY5wIDAQAB",
                    Base64.DEFAULT
                )
                val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
                keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeySpecException) {
                val errorMessage: String = "Invalid key specification: ${e.getErrorMessage()}"
                Logger.warn { errorMessage }
                throw IOException(errorMessage)
            }

            // A signature that is not valid Base64 counts as a failed verification, not an error.
            val signatureBytes: ByteArray = try {
                Base64.decode(signature, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                Logger.warn { "Base64 decoding failed." }
                return false
            }

            try {
                // The bytes of signedData come from the platform default charset. They must match
                // the signed bytes exactly, so any change in encoding changes the result.
                val sig: Signature = Signature.getInstance("SHA1withRSA")
                sig.initVerify(key)
                sig.update(signedData!!.toByteArray(Charset.defaultCharset()))
                if (!sig.verify(signatureBytes)) {
                    Logger.warn { "Signature verification failed." }
                    return false
                }
                return true
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeyException) {
                Logger.warn { "Invalid key specification." }
            } catch (e: SignatureException) {
                Logger.warn { "Signature exception." }
            }
            return false
        }

        @JvmStatic
        fun isValidColor(color: Int): Boolean {
            // Color.alpha, red, green and blue each extract one 8-bit channel from the packed ARGB
            // int. For example, 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0.
            return (Color.alpha(color) >= 0) && (Color.alpha(color) < 256) &&
                (Color.red(color) >= 0) && (Color.red(color) < 256) &&
                (Color.green(color) >= 0) && (Color.green(color) < 256) &&
                (Color.blue(color) >= 0) && (Color.blue(color) < 256)
        }

        @JvmStatic
        fun buildSelectorColors(color: Int): ColorStateList {
            val states: Array<IntArray> = arrayOf(
                intArrayOf(-android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_pressed)
            )
            val colors: IntArray = intArrayOf(color, Color.WHITE)
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun logOmidError(message: String?, e: Exception?) {
            // Logs at error level under the fixed tag OMIDLIB, with e as the attached throwable.
            Log.e("OMIDLIB", message, e)
        }

        @JvmStatic
        fun ScheduledExecutorService.submitTask(options: SentryOptions, taskName: String, task: Runnable) {
            try {
                submit(
                    Runnable {
                        try {
                            task.run()
                        } catch (e: Throwable) {
                            options.getLogger()
                                .log(
                                    SentryLevel.ERROR,
                                    "Failed to execute task $taskName",
                                    e
                                )
                        }
                    }
                )
            } catch (t: Throwable) {
                options.getLogger()
                    .log(
                        SentryLevel.ERROR,
                        "Failed to submit task " + taskName + " to executor",
                        t
                    )
            }
        }

        @JvmStatic
        fun ScheduledExecutorService.shutdownAndAwait(options: SentryOptions) {
            // Synchronizing on the executor makes concurrent callers run this sequence one at a
            // time. shutdown stops new tasks, then existing tasks get up to the configured timeout
            // in milliseconds before shutdownNow cancels them.
            synchronized(this) {
                if (!isShutdown()) {
                    shutdown()
                }
                try {
                    val didTerminateAfterShutdown =
                        awaitTermination(
                            options.getShutdownTimeoutMillis(),
                            TimeUnit.MILLISECONDS
                        )
                    if (!didTerminateAfterShutdown) {
                        shutdownNow()
                    }
                } catch (e: InterruptedException) {
                    // Catching InterruptedException clears the thread's interrupt flag, so the
                    // flag is set again after pending tasks are cancelled.
                    shutdownNow()
                    Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        fun getClassName(callback: KeyEvent.Callback?): String? =
            callback?.let { it.javaClass.canonicalName ?: it.javaClass.simpleName }

        @JvmStatic
        fun Double?.asAdValue() =
            AdValue(
                (this ?: 0.0) / 1000.0,
                "USD",
                Precision.Estimated
            )

        @JvmStatic
        fun ViewEventHook.attachToView(viewHolder: RecyclerView.ViewHolder, view: View) {
            // Picks a listener by checking hook types in order: click, long click, touch. A hook
            // of several types gets only the first match, and a hook of none leaves the view
            // unchanged. The view holder is passed to each listener along with the hook.
            if (this is ClickHook) {
                view.setOnClickListener(FulltextRetryListener(viewHolder, this, 0))
            } else if (this is LongClickHook) {
                view.setOnLongClickListener(HookLongClickListener(viewHolder, this))
            } else if (this is TouchHook) {
                view.setOnTouchListener(HookTouchListener(viewHolder, this))
            }
        }

        @JvmStatic
        fun NativeAdView.applyPreviewPlaceholders() {
            // Acts only in the layout editor. It fills empty text slots with sample text and gives
            // image slots preview drawables, so the layout can be seen without a loaded ad. Text
            // already set in the layout is kept.
            if (!isInEditMode) return

            (titleView as? TextView)?.also { textView ->
                if (textView.text.isEmpty()) {
                    textView.text = "Appodeal"
                }
            }

            (callToActionView as? Button)?.also { button ->
                if (button.text.isEmpty()) {
                    button.text = "open"
                }
            }

            (descriptionView as? TextView)?.also { textView ->
                if (textView.text.isEmpty()) {
                    textView.text = "This is Appodeal demo ad."
                }
            }

            (ratingView as? RatingBar)?.also { ratingBar ->
                ratingBar.apply {
                    // The rating bar always gets these values, replacing any rating set in the
                    // layout.
                    stepSize = 0.1f
                    rating = 5f
                }
            }

            (iconView)?.apply {
                setBackgroundResource(R.drawable.apd_icon_preview)
            }

            (mediaView)?.apply {
                setBackgroundResource(R.drawable.apd_media_preview)
            }

            (adAttributionView)?.also { textView ->
                if (textView.text.isEmpty()) {
                    textView.text = "Ad"
                }
                textView.apply {
                    // A background already set in the layout is kept; red is only the fallback.
                    if (background == null) {
                        setBackgroundColor(Color.RED)
                    }
                }
            }

            (adChoiceView)?.run {
                // The context is taken from the NativeAdView through the qualified this, because
                // inside run the plain this is the ad choice view.
                addView(ImageView(this@applyPreviewPlaceholders.context).apply {
                    setBackgroundResource(R.drawable.apd_ad_choice_preview)
                })
            }

        }

        @JvmStatic
        fun MaterialDrawerSliderView.updateStickyFooterItem(position: Int, selected: Boolean?) {
            // Forwards a footer click for the drawer item at position. Negative positions, a
            // missing footer and a footer that is not a LinearLayout are ignored.
            if (position > -1 && stickyFooterView != null && stickyFooterView is LinearLayout) {
                val linearLayout = stickyFooterView as LinearLayout
                // we need to check if the stickyFooterDivider is used as this also adds a view to this view group
                val pos = if (stickyFooterDivider) position + 1 else position
                // With the divider shown, position 0 maps to child 1. Positions past the last
                // child are skipped.
                if (linearLayout.childCount > pos && pos >= 0) {
                    // The child's material_drawer_item tag must hold a DrawerItem, or this cast
                    // throws.
                    val drawerItem = linearLayout.getChildAt(pos).getTag(R.id.material_drawer_item) as DrawerItem<*>
                    val itemView: View = linearLayout.getChildAt(pos)
                    DrawerClicks.onFooterItemClick(this, drawerItem, itemView, selected)
                }
            }
        }

    }
}
