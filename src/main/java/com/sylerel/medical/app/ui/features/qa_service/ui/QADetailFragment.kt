/*
 * Shows the question held by the shared view model and redraws the question, summary, citations
 * and status each time uiState emits. Both feedback buttons send the typed comment through
 * FeedbackSubmitter; only the positive button marks the feedback as positive. On view creation,
 * uiState is reset to IdleState. If the question has no summary yet, its answer loads in a child
 * coroutine, so collecting starts at once.
 */
package com.sylerel.medical.app.ui.features.qa_service.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.qa.ErrorResult
import app.qa.FeedbackSubmitter
import app.qa.QAAnswersLoader
import app.qa.SuccessResult
import com.soft24hours.dictionaries.dictionary27.R
import feedback.FeedbackType
import kotlinx.coroutines.launch
import repository.ErrorState
import repository.IdleState

// The qaDetailFragment destination: the question, its answer with the cited items, and feedback.
class QADetailFragment : Fragment(R.layout.qa_detail) {
    private val viewModel by sharedQAViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the text of a view in this layout by its id; a null value leaves the field empty.
        val text = { id: Int, s: CharSequence? -> view.findViewById<TextView>(id).text = s }
        // Pairs each button id with the feedback type that button sends.
        for ((id, type) in listOf(R.id.qa_positive to FeedbackType.HELPFUL, R.id.qa_negative to FeedbackType.WRONG_ANSWER)) {
            view.findViewById<View>(id).setOnClickListener {
                val comment = view.findViewById<EditText>(R.id.qa_comment).text.toString()
                viewLifecycleOwner.lifecycleScope.launch { FeedbackSubmitter(viewModel, id == R.id.qa_positive, type, comment).submit() }
            }
        }
        // Reset first so that an error or feedback status left from another screen is not shown
        // here.
        viewModel.uiState.value = IdleState
        viewLifecycleOwner.lifecycleScope.launch {
            // A question not answered yet fetches its answer.
            if (viewModel.questionHolder?.info?.summary.isNullOrEmpty()) launch { QAAnswersLoader(viewModel).load() }
            viewModel.uiState.collect { state ->
                val item = viewModel.questionHolder
                text(R.id.qa_detail_question, item?.info?.description)
                // An empty summary shows the waiting text; a null question leaves the field blank.
                text(R.id.qa_detail_summary, item?.info?.summary?.ifEmpty { getString(R.string.qa_waiting) })
                text(R.id.qa_detail_citations, item?.citations?.takeIf { it.isNotEmpty() }?.let { getString(R.string.qa_sources, it.joinToString { c -> c.name }) })
                // Shows error messages from either error type. A success whose first element is an
                // Int is taken as the reply to sent feedback.
                text(R.id.qa_detail_status, when (state) {
                    is ErrorResult -> state.message
                    is ErrorState -> state.message
                    is SuccessResult -> if (state.questionsWithAnswers[0] is Int) getString(R.string.qa_feedback_sent) else null
                    else -> null
                })
            }
        }
    }
}
