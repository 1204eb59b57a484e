package app.features

import com.google.android.play.core.splitinstall.SplitInstallSessionState

// Install state of an on-demand part of the app (article languages, offline images).
sealed interface ViewState

data object ReadyState : ViewState
data object DoneState : ViewState
data object LoadingState : ViewState
data object SkippedState : ViewState
data object CancelledState : ViewState
data object IdleState : ViewState
data class ErrorState(val message: String) : ViewState
data class ProgressState(val progress: Int) : ViewState
data class SessionState(val sessionState: SplitInstallSessionState) : ViewState
