package app.search

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    val state = MutableStateFlow(SearchState(FilterChecked, FulltextNoop, 0, false))
    var params: SearchParams? = null

    fun setFulltext(fulltextState: FulltextState) = state.update { it.copy(fulltextState = fulltextState) }

    // Shows the download at once, before the install reports
    fun refreshFulltext() = setFulltext(FulltextDownloading)

    fun onFulltextReset() {
        viewModelScope.launch { FulltextSetupLambda(this@SearchViewModel)() }
    }

    fun onFulltextError(error: Int) = setFulltext(FulltextError(error))

    // Full text asked for: on when active or used before, else the rewarded offer
    fun requestFulltext() = setFulltext(
        if (PreferencesHelper.isFulltextSearchActive() || PreferencesHelper.getCountFulltextSearch() > 0) FulltextReady
        else FulltextNone()
    )

    // Searching by nothing is not allowed: unchecking names without full text resets the search
    fun onNameFilter(checked: Boolean) = state.update {
        it.copy(event = if (checked) FilterChecked else if (it.fulltextState == FulltextReady) FilterUnchecked else SearchReset)
    }

    fun onSearchReset() {
        params = null
        state.update { it.copy(event = FilterChecked) }
    }

    fun toBundle(query: String): Bundle = bundleOf(
        "filter" to query,
        "search_by_name" to (state.value.event != FilterUnchecked),
        "search_by_fulltext" to (state.value.fulltextState == FulltextReady)
    )
}
