/*
 * Lists the saved questions. sharedQAViewModel scopes QAViewModel to the activity, so the list,
 * add and detail screens all read one questionHolder. QAListFragment builds its RecyclerView in
 * code. collectQAList creates the repository off the main thread, loads the questions, and submits
 * each list it receives to the adapter.
 */
package com.sylerel.medical.app.ui.features.qa_service.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.qa.QAListStateCollector
import app.qa.QAViewModel
import app.qa.QuestionListAdapter
import app.qa.ViewModelLazyLambda
import com.soft24hours.dictionaries.dictionary27.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.QARepository

// The Q&A screens share the activity's QAViewModel.
fun Fragment.sharedQAViewModel(): Lazy<QAViewModel> {
    val owner = lazy<ViewModelStoreOwner> { requireActivity() }
    // The default provider factory and ViewModelLazyLambda supply the factory and extras; the
    // store is the activity's.
    return ViewModelLazy(QAViewModel::class, { owner.value.viewModelStore }, { defaultViewModelProviderFactory }, ViewModelLazyLambda(owner))
}

class QAListFragment : Fragment() {
    private val viewModel by sharedQAViewModel()
    /**
     * A click stores the item as questionHolder before navigating, because the detail screen reads
     * it from there. The second callback deletes the item.
     */
    private val adapter = QuestionListAdapter({
        viewModel.questionHolder = it
        (requireActivity() as QAActivity).navController.navigate(R.id.qaDetailFragment)
    }, { lifecycleScope.launch { viewModel.delete(it) } })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs in the view's lifecycle scope and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { QAListStateCollector(this@QAListFragment).collect() }
    }

    suspend fun collectQAList() {
        // The repository is built on the IO dispatcher and assigned before loadQuestions, which
        // needs it.
        viewModel.repository = withContext(Dispatchers.IO) { QARepository(requireContext()) }
        viewModel.loadQuestions()
        viewModel.questions.collect(adapter::submitList)
    }
}
