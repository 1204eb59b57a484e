package app.search

import android.view.View
import com.google.android.material.chip.Chip
import fulltext.InstallState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

// Full-text chip actions: 0 and 3 (the offer declined) turn full text off, 1 asks for it, 2 tries the setup again
class ChipActionListener(private val fragment: SearchFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> fragment.viewModel.requestFulltext()
            2 -> fragment.viewModel.setFulltext(FulltextReset)
            else -> fragment.viewModel.setFulltext(FulltextUnavailable)
        }
    }
}

// 0: the name chip; 3: the full-text chip while the rewarded offer stands
class ChipClickListener(private val fragment: SearchFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) fragment.viewModel.onNameFilter((v as Chip).isChecked) else fragment.viewModel.requestFulltext()
    }
}

// The rewarded dialog's ends: 0 the reward earned, 1 the dialog closed
class AlertListener(private val fragment: SearchFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        if (kind == 0) {
            viewModel.setFulltext(FulltextReset)
        } else if (viewModel.state.value.fulltextState is FulltextNone) {
            viewModel.setFulltext(FulltextUnavailable)
        }
    }
}

// Install steps of FullTextService as full-text states; each waits for the screen to see it before the next
internal class InstallStateCollector(private val viewModel: SearchViewModel, mode: Int) : FlowCollector<InstallState> {
    override suspend fun emit(value: InstallState) {
        viewModel.setFulltext(
            when (value.status) {
                InstallState.WAITING -> FulltextAwaitingUpload
                InstallState.PENDING -> FulltextDownloading
                InstallState.CONFIRM -> FulltextConfirmRequired(value)
                InstallState.CANCELED -> FulltextLocked
                InstallState.INDEXING -> FulltextProgress(value.progress)
                InstallState.INSTALLING -> FulltextInstalling(value.progress)
                InstallState.FAILED -> FulltextError(value.error)
                else -> FulltextComplete
            }
        )
        yield()
    }
}
