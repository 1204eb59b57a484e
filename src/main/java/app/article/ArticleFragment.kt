/*
 * Shows one stored item in a WebView. ArticleViewModel loads the item by the id argument on the IO
 * dispatcher and pairs it with the saved list of selected words. ArticleFragment collects that
 * pair while its view lives and hands each pair to ArticleOpenLambda. A progress bar sits centered
 * over the page, and setPageLoaded shows or hides it. Link click events from the dispatcher open
 * through an ACTION_VIEW intent, but only between onStart and onStop.
 */
package app.article

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.events.EventDispatcher
import app.events.LinkClickEvent
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.Detail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class ArticleViewModel(app: Application, state: SavedStateHandle) : AndroidViewModel(app) {
    /**
     * Stays null until the load finishes; content filters the null out, so it emits nothing before
     * then.
     */
    val detail = MutableStateFlow<Detail?>(null)

    // The loaded item with the words to mark in it.
    val content = detail.filterNotNull()
        .combine(state.getStateFlow<List<Any>?>(ArticleFragment.SELECTED, null)) { d, s -> StateMergeLambda(d, s) }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The id comes from the fragment arguments through the SavedStateHandle. The !! throws
            // if the arguments lack it; newInstance always sets it.
            detail.value = RepoItems.getItem(app, state.get<Int>(ArticleFragment.ID)!!)
        }
    }
}

class ArticleFragment : Fragment() {
    var webView: WebView? = null
    private var progress: ProgressBar? = null
    val viewModel: ArticleViewModel by viewModels()

    // A link clicked in the article opens in the app that views it.
    private val links: (Any) -> Unit = {
        if (it is LinkClickEvent) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(inflater.context)
        web.webViewClient = WebContentClient(this)
        webView = web
        val bar = ProgressBar(inflater.context)
        progress = bar
        return FrameLayout(inflater.context).apply {
            addView(web)
            addView(bar, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collecting in the view lifecycle scope stops when the view is destroyed, so webView is
        // not used after onDestroyView clears it. A recreated view collects again and receives the
        // current pair from the state flows.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.content.collect { (detail, selected) ->
                ArticleOpenLambda(detail, this@ArticleFragment, selected.orEmpty())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventDispatcher.getInstance().register(links)
    }

    override fun onStop() {
        EventDispatcher.getInstance().unregister(links)
        super.onStop()
    }

    override fun onDestroyView() {
        // Dropping the view references lets the views be freed while the fragment stays on the
        // back stack. Callers reach them through null-safe calls.
        webView = null
        progress = null
        super.onDestroyView()
    }

    fun setPageLoaded(loaded: Boolean) {
        progress?.isVisible = !loaded
    }

    fun bitmapToStream(bmp: Bitmap, format: Bitmap.CompressFormat): InputStream {
        val out = ByteArrayOutputStream()
        // Quality 100 is the maximum. The encoded image is held in memory twice, once in the
        // output buffer and once in the array copy read by the returned stream.
        bmp.compress(format, 100, out)
        return ByteArrayInputStream(out.toByteArray())
    }

    companion object {
        const val ID = "id"
        const val SELECTED = "selected"

        // selected: words to mark in the article, such as the search query's.
        fun newInstance(id: Int, selected: ArrayList<String>? = null) =
            ArticleFragment().apply { arguments = bundleOf(ID to id, SELECTED to selected) }
    }
}
