/*
 * Helpers named StateMergeLambda that pair, publish or merge article state. One packs a detail
 * with its optional selection, one publishes a failure into a view-state holder, and the main one
 * folds the language and offline-images install states into a single ViewState. The merge depends
 * on StaticData.images_offline read at call time, and builds error texts from a string resource
 * through MyApplication.
 */
package app.article

import android.util.Log
import app.features.CancelledState
import app.features.DoneState
import app.features.ErrorState
import app.features.IdleState
import app.features.LoadingState
import app.features.ProgressState
import app.features.ReadyState
import app.features.SessionState
import app.features.SkippedState
import app.features.ViewState
import app.logging.Logger
import app.qa.ErrorResult
import app.qa.ViewStateHolder
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionaries.dictionary27.R

/**
 * Bundles the article detail with the current selection, which may be null, so both travel as one
 * value.
 */
fun StateMergeLambda(
    detail: Detail,
    selection: List<Any>?,
) = Pair(detail, selection)

fun StateMergeLambda(
    holder: ViewStateHolder,
    error: Throwable,
) {
    // A throwable without a message shows the fixed text "Unknown error" instead.
    holder.uiState.value =
        ErrorResult(error.message ?: "Unknown error")
}


// Combines the language and offline-images install states into one state;
// the number passed with the error text tells which branch failed.
fun StateMergeLambda(
    langsState: ViewState,
    offlineImagesState: ViewState,
): ViewState {

    // The concatenated state strings are only built when debug logging is enabled.
    if (Logger.isLoggable(Log.DEBUG)) {
        Logger.debug(
            "StateMergeLambda",
            langsState.toString() + offlineImagesState.toString()
        )
    }

    // Without offline images the language state is returned unchanged and the image state is
    // ignored.
    return if (StaticData.images_offline) {
        // Branches are tried in order and the first match wins: Loading with Error gives Loading,
        // and Error with Cancelled gives Error.
        when {
            // A ready language state wins whatever the image state is.
            langsState is ReadyState -> ReadyState
            // Done needs both sides done; Done with Progress falls through to the progress branch
            // and reports that progress.
            langsState is DoneState && offlineImagesState is DoneState -> DoneState
            (langsState is LoadingState) || (offlineImagesState is LoadingState) -> LoadingState
            (langsState is SkippedState) || (offlineImagesState is SkippedState) -> SkippedState
            (langsState is ErrorState) || (offlineImagesState is ErrorState) -> {
                // When both sides failed the messages are joined with no separator, language
                // first: "a" and "b" give "ab".
                var message = ""
                if (langsState is ErrorState)
                    message += langsState.message
                if (offlineImagesState is ErrorState)
                    message += offlineImagesState.message
                ErrorState(message)
            }
            (langsState is CancelledState) || (offlineImagesState is CancelledState) -> CancelledState
            (langsState is ProgressState) || (offlineImagesState is ProgressState) -> {
                // If both sides report progress, only the language progress is kept.
                when {
                    langsState is ProgressState -> {
                        ProgressState(langsState.progress)
                    }

                    offlineImagesState is ProgressState -> {
                        ProgressState(offlineImagesState.progress)
                    }

                    else -> {
                        ErrorState(
                            MyApplication.getString(
                                R.string.dynamic_features_manager_error_progress_failed,
                                5,
                                "langsState: $langsState, offlineImagesState: $offlineImagesState"
                            )
                        )
                    }
                }
            }

            (langsState is IdleState) || (offlineImagesState is IdleState) -> {
                if ((langsState is IdleState) || (offlineImagesState is IdleState)) {
                    // Either side idle gives Idle, provided no earlier branch matched.
                    IdleState
                } else {
                    ErrorState(
                        MyApplication.getString(
                            R.string.dynamic_features_manager_error_progress_failed,
                            1,
                            "langsState: $langsState, offlineImagesState: $offlineImagesState"
                        )
                    )
                }
            }

            (langsState is SessionState) || (offlineImagesState is SessionState) -> {
                if ((langsState is SessionState) && (offlineImagesState is SessionState)) {
                    // Two sessions merge only when their session ids match; otherwise the error
                    // carries code 3.
                    if (langsState.sessionState.sessionId() == offlineImagesState.sessionState.sessionId()) {
                        SessionState(langsState.sessionState)
                    } else {
                        ErrorState(
                            MyApplication.getString(
                                R.string.dynamic_features_manager_error_progress_failed,
                                3,
                                "langsState: $langsState, offlineImagesState: $offlineImagesState"
                            )
                        )
                    }
                } else {
                    // With only one side in a session, that session is passed on in a new
                    // SessionState.
                    when {
                        langsState is SessionState -> {
                            SessionState(langsState.sessionState)
                        }

                        offlineImagesState is SessionState -> {
                            SessionState(offlineImagesState.sessionState)
                        }

                        else -> {
                            ErrorState(
                                MyApplication.getString(
                                    R.string.dynamic_features_manager_error_progress_failed,
                                    4,
                                    "langsState: $langsState, offlineImagesState: $offlineImagesState"
                                )
                            )
                        }
                    }
                }
            }

            else -> {
                // Remaining combinations, such as language Done with image Ready, become an error
                // with code 2.
                ErrorState(
                    MyApplication.getString(
                        R.string.dynamic_features_manager_error_progress_failed,
                        2,
                        "langsState: $langsState, offlineImagesState: $offlineImagesState"
                    )
                )
            }
        }
    } else {
        langsState
    }
}
