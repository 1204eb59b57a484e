/*
 * Flow collector that turns emitted values into UI updates on a SearchFragment or restarts its
 * search loader. In mode 0, each SearchState first applies its one-shot event to the name filter
 * chip. It then reshapes the full-text chip's checkable flag, icon, text and click handler for
 * each fulltextState variant, and finally shows or hides the filter bars by the loading flag.
 * Several variants call back into the fragment's view model, and the Ready and Unavailable
 * branches rebuild SearchParams and restart loader 0 only when they changed. Any other mode treats
 * the value as a query string and restarts loader 0 directly.
 */
package app.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.ui.callbacks.RewardedAlertDialog
import callbacks.StatelessCallback
import com.sylerel.medical.app.application.AppServices
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R
import errors.toFulltextError
import kotlinx.coroutines.flow.FlowCollector
import listeners.FulltextRetryListener
import views.setOnChipClick

// mode 0 collects SearchState, any other mode collects search strings
internal class SearchStateCollector(
    private val fragment: SearchFragment,
    private val mode: Int
) : FlowCollector<Any?> {

        /**
         * The cast depends on mode: in mode 0 a value that is not a SearchState throws
         * ClassCastException, and other modes need a String.
         */
        override suspend fun emit(value: Any?) {
            when (mode) {
                0 -> {
                val s = value as SearchState
                //Название препаратов
                s.event.let {
                    // An event of any other type matches no branch, so the name chip keeps its
                    // current checked state.
                    when (it) {
                        is FilterUnchecked -> fragment.filterName.isChecked = false
                        is FilterChecked -> fragment.filterName.isChecked = true
                        is SearchReset -> fragment.viewModel.onSearchReset()
                    }
                }

                //Полнотекстный индекс
                s.fulltextState.apply {
                    // The count is appended to the chip text only while the full-text preference
                    // is inactive and the count is positive.
                    val count = s.countFulltext
                    when (this) {
                        is FulltextReady -> {
                            // Example: preference inactive and count 12 gives the label followed
                            // by " - 12"; a count of 0 or an active preference shows the label
                            // alone.
                            val selected = !PreferencesHelper.isFulltextSearchActive() && count > 0
                            fragment.filterFulltext.apply {
                                isCheckable = true
                                // Ready always shows the chip checked with listener mode 0, while
                                // Unavailable shows it unchecked with mode 1.
                                isChecked = true
                                text = buildString {
                                    append(fragment.getString(R.string.fulltext_search_chip_by_fulltext))
                                    if (selected) append(" - ").append(count)
                                }
                                isChipIconVisible = false
                                chipIcon = null
                                setOnChipClick(ChipActionListener(fragment, 0))
                            }
                            with(fragment) {
                                val searchBundleLocal = viewModel.toBundle(searchInput)
                                // Params are rebuilt from the "filter", "search_by_name" and
                                // "search_by_fulltext" bundle entries plus the fragment's
                                // searchTime, and compared to the stored ones by SearchParams
                                // equality.
                                val newParams = SearchParams(
                                    searchBundleLocal.getString("filter", null),
                                    searchBundleLocal.getBoolean("search_by_name", false),
                                    searchBundleLocal.getBoolean("search_by_fulltext", false),
                                    searchTime
                                )
                                // Unlike the Unavailable branch, Ready skips the reload when
                                // searchName is null or empty, so an empty query starts no load
                                // here.
                                if (viewModel.params != newParams && !newParams.searchName.isNullOrEmpty()) {
                                    viewModel.params = newParams
                                    // Params are stored before the restart, so a later emission
                                    // with the same inputs finds them equal and does not reload
                                    // again.
                                    supportLoaderManager.restartLoader(0, searchBundleLocal, fragment)
                                }
                            }
                        }
                        is FulltextReset -> fragment.viewModel.onFulltextReset()
                        is FulltextUnavailable -> {
                            val selected = !PreferencesHelper.isFulltextSearchActive() && count > 0
                            fragment.filterFulltext.apply {
                                isCheckable = true
                                isChecked = false
                                isChipIconVisible = false
                                chipIcon = null
                                text = buildString {
                                    append(fragment.getString(R.string.fulltext_search_chip_by_fulltext))
                                    if (selected) append(" - ").append(count)
                                }
                                setOnChipClick(ChipActionListener(fragment, 1))
                            }
                            with(fragment) {
                                val searchBundleLocal = viewModel.toBundle(searchInput)
                                val newParams = SearchParams(
                                    searchBundleLocal.getString("filter", null),
                                    searchBundleLocal.getBoolean("search_by_name", false),
                                    searchBundleLocal.getBoolean("search_by_fulltext", false),
                                    searchTime
                                )
                                // Here any change in params restarts the loader, even with an
                                // empty or null searchName.
                                if (viewModel.params != newParams) {
                                    viewModel.params = newParams
                                    supportLoaderManager.restartLoader(0, searchBundleLocal, fragment)
                                }
                            }
                        }
                        is FulltextNone -> {
                            fragment.filterFulltext.isChecked = false
                            // With the preference inactive the chip becomes non-checkable and a
                            // rewarded dialog is offered; with it active the state is only reset
                            // through the view model.
                            if (!PreferencesHelper.isFulltextSearchActive()) {
                                fragment.filterFulltext.apply {
                                    isCheckable = false
                                    setOnClickListener(ChipClickListener(fragment, 3))
                                }
                                // The dialog is shown on every FulltextNone emission that reaches
                                // this branch, so a repeated emission shows it again.
                                RewardedAlertDialog.show(
                                    fragment,
                                    AdsManager.Companion.Place.FulltextSearch,
                                    R.string.fulltext_search_alert_start_rewarded_for_fulltext_search_msg,
                                    R.string.alert_start_rewarded_for_export_import_title,
                                    ChipActionListener(fragment, 3),
                                    AlertListener(fragment, 0),
                                    StatelessCallback(7),
                                    StatelessCallback(8),
                                    AlertListener(fragment, 1)
                                )
                            } else {
                                fragment.viewModel.onFulltextReset()
                            }
                        }
                        is FulltextNoop -> { }
                        is FulltextLocked -> fragment.filterFulltext.apply {
                            // Locked clears the icon and disables checking but leaves the chip
                            // text as the previous state set it.
                            isCheckable = false
                            chipIcon = null
                            isChipIconVisible = false
                            setOnChipClick(ChipActionListener(fragment, 2))
                        }
                        is FulltextDownloading -> {
                            TrackerUtils.fulltextChipStartDownload()
                            fragment.filterFulltext.apply {
                                isCheckable = false
                                // The fragment's single CircularProgressDrawable is reused and
                                // restyled red, with a fixed stroke width and radius, each time
                                // Downloading arrives.
                                chipIcon = fragment.circularProgressDrawable.apply {
                                    setStyle(CircularProgressDrawable.DEFAULT)
                                    setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP)
                                    strokeWidth = 5f
                                    centerRadius = 30f
                                }
                                isChipIconVisible = true
                                text = fragment.getString(R.string.fulltext_search_chip_by_fulltext_index_loading)
                            }
                            fragment.circularProgressDrawable.apply {
                                // The isRunning check keeps a repeated Downloading emission from
                                // restarting an animation that is already running.
                                if (!isRunning) start()
                            }
                        }
                        is FulltextConfirmRequired -> {
                            // A failure while starting the confirmation dialog is reported as a
                            // full-text error, which the FulltextError branch shows as a retry
                            // chip.
                            try {
                                AppServices.component().fullTextService().confirmationDialogs
                                    .startConfirmationDialogForResult(
                                        installState,
                                        fragment,
                                        fragment.confirmationDialogs
                                    )
                            } catch (e: Exception) {
                                fragment.viewModel.onFulltextError(e.toFulltextError())
                            }
                        }
                        is FulltextAwaitingUpload -> fragment.filterFulltext.run {
                            // Removing the click listener leaves the chip inert while the upload
                            // is awaited.
                            setOnClickListener(null)
                            text = fragment.getString(R.string.fulltext_search_chip_by_fulltext_awaiting_upload)
                        }
                        is FulltextProgress -> {
                            // Progress and Installing only rotate the shared drawable and change
                            // the text; the drawable appears on the chip only if the Downloading
                            // branch set it as the icon earlier.
                            fragment.circularProgressDrawable.progressRotation = progress
                            fragment.filterFulltext.text = fragment.getString(R.string.fulltext_search_chip_by_fulltext_index_loading)
                        }
                        is FulltextInstalling -> {
                            fragment.circularProgressDrawable.progressRotation = progress
                            fragment.filterFulltext.text = fragment.getString(R.string.fulltext_search_chip_by_fulltext_installing_index)
                        }
                        is FulltextComplete -> {
                            TrackerUtils.fulltextChipCompleteDownload()
                            // Complete does not touch the chip itself: it records the event and
                            // hands over to the view model's reset.
                            fragment.viewModel.onFulltextReset()
                        }
                        is FulltextError -> {
                            // The error code goes to the tracker before the chip switches to the
                            // error icon and text.
                            TrackerUtils.fulltextChipErrorInDownload(code)
                            fragment.filterFulltext.apply {
                                chipIcon = AppCompatResources.getDrawable(fragment, R.drawable.error_in_circle)
                                isChipIconVisible = true
                                text = fragment.getString(R.string.fulltext_search_chip_by_fulltext_error_uploading_index)
                                // The retry listener receives the current error state and the
                                // value 5.
                                setOnClickListener(FulltextRetryListener(fragment, s.fulltextState, 5))
                            }
                        }
                    }
                }

                // The filter chips bar is hidden while loading, while the two info bars below can
                // be visible only during loading.
                fragment.horizontalScrollViewFiltersBar.isVisible = !s.loading
                // Both bars need API 23 or higher, loading in progress and non-empty configured
                // text, and the full-text bar also needs fulltextFilterBarEnabled; a null bar view
                // is skipped by the safe calls.
                AppServices.component().appConfig().let { appConfig ->
                    fragment.nameFilterBar?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && s.loading && appConfig.nameFilterBarText.value().isNotEmpty()
                    fragment.fulltextFilterBar?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && s.loading && appConfig.fulltextFilterBarEnabled && appConfig.fulltextFilterBarText.value().isNotEmpty()
                }
                }
                else -> {
                    // Restarting loader 0 with the bundle for the new query replaces any load
                    // already running under that id.
                    val bundle = fragment.viewModel.toBundle(value as String)
                    fragment.supportLoaderManager.restartLoader(0, bundle, fragment)
                }
            }
        }
}
