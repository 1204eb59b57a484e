/*
 * Sends a typed question to the Q&A service through the activity's QAViewModel. Pressing send
 * stores a new QuestionItem with no citations, resets uiState, and starts QARequestLoader in a
 * child coroutine. It then waits for the first SuccessResult or ErrorResult. On success it
 * navigates to the detail screen, which reads the same questionHolder.
 * observeQuestionStateCoroutine starts together with the view.
 */
package com.sylerel.medical.app.ui.features.qa_service.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.qa.ErrorResult
import app.qa.OnRewardedAdFailed
import app.qa.OnServerResponse
import app.qa.QARequestLoader
import app.qa.QAViewModel
import app.qa.QuestionViewModelExtrasLambda
import app.qa.QuestionViewModelFactoryLambda
import app.qa.SuccessResult
import app.qa.observeQuestionStateCoroutine
import com.soft24hours.dictionaries.dictionary27.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.QuestionItem
import qadata.Question
import repository.IdleState

class QAFragmentAddQuestion : Fragment(R.layout.qa_add) {
    /**
     * The view model's store is the activity's. It is taken lazily because requireActivity throws
     * before the fragment is attached.
     */
    private val owner = lazy<ViewModelStoreOwner> { requireActivity() }
    val viewModel: QAViewModel by ViewModelLazy(
        QAViewModel::class, { owner.value.viewModelStore },
        QuestionViewModelFactoryLambda(this, owner), QuestionViewModelExtrasLambda(owner)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A served question opens its answer in place of this screen.
        view.findViewById<View>(R.id.qa_send).setOnClickListener {
            viewModel.questionHolder = QuestionItem(Question(query = view.findViewById<EditText>(R.id.qa_question).text.toString()), emptyList())
            // Reset before waiting, so a result left from an earlier request cannot satisfy first
            // at once.
            viewModel.uiState.value = IdleState
            viewLifecycleOwner.lifecycleScope.launch {
                // The load runs in a child coroutine so that the wait below starts straight away.
                launch { QARequestLoader(viewModel).load() }
                if (viewModel.uiState.first { it is SuccessResult || it is ErrorResult } is SuccessResult)
                    (requireActivity() as QAActivity).navController.navigate(R.id.action_addQAFragment_to_qaDetailFragment)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { observeQuestionStateCoroutine() }
    }

    suspend fun fetchQuestionList() = viewModel.loadQuestions()

    // Shows what the service and the rewarded ads report.
    suspend fun observeRewards(): Nothing = viewModel.events.collect {
        // Each event must be either OnServerResponse or OnRewardedAdFailed; any other type fails
        // the cast.
        requireView().findViewById<TextView>(R.id.qa_error).text = if (it is OnServerResponse) it.response.message else (it as OnRewardedAdFailed).message
    }
}
