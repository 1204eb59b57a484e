package app.search

import callbacks.StatelessCallback
import com.sylerel.medical.app.application.AppServices
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.soft24hours.dictionaries.dictionary27.R
import errors.toFulltextError
import fulltext.SearchQuery
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.Logger

internal class FulltextSetupLambda(private val viewModel: SearchViewModel) {
    suspend operator fun invoke() {
        try {
            // When the index needs installing or upgrading, this call suspends until the whole
            // install flow has been collected.
            if (RepoItems.needInstallOrUpgradeFts()) {
                if (PreferencesHelper.isFulltextSearchActive()) viewModel.refreshFulltext()
                // Install the full-text module and forward its progress to the view model
                AppServices.component().fullTextService().requestInstall(
                    SearchQuery(AppServices.context().getString(R.string.features_fts_name_template))
                ).collect(InstallStateCollector(viewModel, 0))
            } else {
                // With no install pending, full-text counts as ready if the user has activated it
                // or has run at least one full-text search.
                val shouldBeReady = PreferencesHelper.isFulltextSearchActive() ||
                    PreferencesHelper.getCountFulltextSearch() > 0
                viewModel.state.update {
                    it.copy(fulltextState = if (shouldBeReady) FulltextReady else FulltextUnavailable)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Any other failure, including one from the install flow, is logged and shown as a
            // full-text error, so the chip offers a retry instead of staying in progress.
            Logger.error("MainScreenViewModel", t, StatelessCallback(19))
            viewModel.onFulltextError((t as? Exception)?.toFulltextError() ?: -100)
        }
    }
}
