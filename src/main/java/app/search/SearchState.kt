/*
 * State types for the search screen. They cover the filter event, where full-text setup stands,
 * the full-text count, whether a load runs, and the parameters of a search.
 */
package app.search

import fulltext.InstallState

sealed interface SearchUiEvent
data object FilterChecked : SearchUiEvent
data object FilterUnchecked : SearchUiEvent
data object SearchReset : SearchUiEvent

sealed interface FulltextState
data object FulltextReady : FulltextState
data object FulltextUnavailable : FulltextState
data object FulltextReset : FulltextState
// Each offer of the rewarded dialog is a new state
class FulltextNone : FulltextState
data object FulltextNoop : FulltextState
data object FulltextLocked : FulltextState
data object FulltextDownloading : FulltextState
data object FulltextAwaitingUpload : FulltextState
data object FulltextComplete : FulltextState
data class FulltextConfirmRequired(val installState: InstallState) : FulltextState
data class FulltextProgress(val progress: Float) : FulltextState
data class FulltextInstalling(val progress: Float) : FulltextState
data class FulltextError(val code: Int) : FulltextState

data class SearchState(
    val event: SearchUiEvent,
    val fulltextState: FulltextState,
    val countFulltext: Int,
    val loading: Boolean
)

data class SearchParams(val searchName: String?, val byName: Boolean, val byFulltext: Boolean, val searchTime: Long)
