/*
 * An activity that searches stored items. Text typed into the search box, or filled in by speech
 * recognition, goes out through a one-slot flow that keeps only the newest query. That flow and
 * the view model state each feed a SearchStateCollector. An AsyncTaskLoader loads results and the
 * full-text count and writes loading and count into the view model state; a blank query lists a
 * category instead. Clicking a result puts an ArticleFragment with the item id and the query's
 * words into the article container and adds it to the back stack.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.ads.util.BaseResult
import app.article.ArticleFragment
import app.ui.callbacks.DispatchRunnable
import com.sylerel.medical.app.application.AppServices
import com.google.android.material.chip.Chip
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.CategoryInfo
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The search screen (an Activity): query box, name / full-text chips, results; a result opens its article
class SearchFragment : AppCompatActivity(), LoaderManager.LoaderCallbacks<List<RepoItems.Item>> {
    val viewModel: SearchViewModel by viewModels()
    lateinit var filterName: Chip
    lateinit var filterFulltext: Chip
    lateinit var horizontalScrollViewFiltersBar: View
    var nameFilterBar: View? = null
    var fulltextFilterBar: View? = null
    lateinit var circularProgressDrawable: CircularProgressDrawable
    var searchInput = ""
    var searchTime = 0L
    // Request code of the full-text confirmation
    val confirmationDialogs = 1
    /**
     * With one slot and DROP_OLDEST, tryEmit never fails. Typing faster than the collector keeps
     * only the newest query.
     */
    private val queries = MutableSharedFlow<String>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private lateinit var results: ArrayAdapter<RepoItems.Item>
    /**
     * Launchers must be registered before the activity starts, hence the field initializer. The
     * first recognition result becomes the box text, which the text watcher then handles like
     * typed input.
     */
    private val voice = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            ?.let(findViewById<EditText>(R.id.searchBox)::setText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        filterName = findViewById(R.id.filterName)
        filterFulltext = findViewById(R.id.filterFulltext)
        horizontalScrollViewFiltersBar = findViewById(R.id.horizontalScrollViewFiltersBar)
        val config = AppServices.component().appConfig()
        nameFilterBar = findViewById<TextView>(R.id.nameFilterBar).apply { text = config.nameFilterBarText.value() }
        fulltextFilterBar = findViewById<TextView>(R.id.fulltextFilterBar).apply { text = config.fulltextFilterBarText.value() }
        circularProgressDrawable = CircularProgressDrawable(this)
        results = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.searchResults).apply {
            adapter = results
            // The query splits on single spaces with blanks dropped, so "fever  cough " gives
            // [fever, cough].
            setOnItemClickListener { _, _, position, _ ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.searchArticle, ArticleFragment.newInstance(
                        results.getItem(position)!!.id, ArrayList(searchInput.split(' ').filter { it.isNotBlank() })
                    ))
                    .addToBackStack(null)
                    .commit()
            }
        }
        findViewById<EditText>(R.id.searchBox).doAfterTextChanged {
            searchInput = it.toString()
            searchTime = System.currentTimeMillis()
            queries.tryEmit(searchInput)
        }
        findViewById<View>(R.id.searchVoice).setOnClickListener {
            BaseResult.startSpeechRecognition(this, voice) { e ->
                DispatchRunnable(this, 0, getString(R.string.search_voice), e.message).run()
            }
        }
        filterName.setOnClickListener(ChipClickListener(this, 0))
        // These collectors are cancelled only when the activity is destroyed, so they keep running
        // while it is stopped.
        lifecycleScope.launch { viewModel.state.collect(SearchStateCollector(this@SearchFragment, 0)) }
        lifecycleScope.launch { queries.collect(SearchStateCollector(this@SearchFragment, 1)) }
        lifecycleScope.launch { CategoryLoadLambda(this@SearchFragment)() }
        // Full-text setup starts only on a fresh start. After a configuration change, the view
        // model already holds the full-text state.
        if (savedInstanceState == null) viewModel.onFulltextReset()
    }

    suspend fun loadCategory(info: CategoryInfo) {
        // The query runs on the IO dispatcher; the adapter is updated back on the main thread of
        // lifecycleScope.
        val items = withContext(Dispatchers.IO) { RepoItems.category(this@SearchFragment, info.id) }
        results.clear()
        results.addAll(items)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<RepoItems.Item>> {
        // loading turns true as each loader is created, and onLoadFinished clears it. args!!
        // requires a bundle, such as SearchViewModel.toBundle builds.
        viewModel.state.update { it.copy(loading = true) }
        return ItemsLoader(this, args!!)
    }

    // An empty query finds nothing; the screen then lists the default category
    override fun onLoadFinished(loader: Loader<List<RepoItems.Item>>, data: List<RepoItems.Item>) {
        // The cast exposes the count stored by the background load.
        loader as ItemsLoader
        val filter = loader.args.getString("filter").orEmpty()
        viewModel.state.update { it.copy(loading = false, countFulltext = loader.countFulltext) }
        if (filter.isBlank()) {
            lifecycleScope.launch { CategoryLoadLambda(this@SearchFragment)() }
        } else {
            results.clear()
            results.addAll(data)
        }
    }

    override fun onLoaderReset(loader: Loader<List<RepoItems.Item>>) = results.clear()

    // Runs the query, and the full-text count, off the main thread
    private class ItemsLoader(context: Context, val args: Bundle) : AsyncTaskLoader<List<RepoItems.Item>>(context) {
        // Written on the background thread and read in onLoadFinished once the load completes.
        var countFulltext = 0

        // Calling forceLoad on every start re-runs the query even when a result is already held.
        override fun onStartLoading() = forceLoad()

        override fun loadInBackground(): List<RepoItems.Item> {
            val filter = args.getString("filter").orEmpty()
            val byFulltext = args.getBoolean("search_by_fulltext")
            // Only a non-blank full-text search raises the stored count that requestFulltext
            // checks.
            if (byFulltext && filter.isNotBlank()) PreferencesHelper.incrementCountFulltextSearch()
            countFulltext = RepoItems.countFulltext(context, filter)
            return RepoItems.search(context, filter, args.getBoolean("search_by_name"), byFulltext)
        }
    }
}
