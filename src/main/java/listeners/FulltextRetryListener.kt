package listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchFragment
import hooks.ClickHook

// kind 0: a list click hook (target = the row's holder, data = the hook); 5: retry the full-text install
class FulltextRetryListener(private val target: Any?, private val data: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            (data as ClickHook).onClick(v, target as RecyclerView.ViewHolder)
        } else {
            // Once per failure: a second tap finds the state moved on
            val viewModel = (target as SearchFragment).viewModel
            if (viewModel.state.value.fulltextState === data) viewModel.onFulltextReset()
        }
    }
}
