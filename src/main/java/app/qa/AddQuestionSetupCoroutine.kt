/*
 * Builds a repository off the main thread, gives it to the view model, then fetches questions and
 * observes rewards concurrently while the consent form shows.
 */
package app.qa

import model.QARepository
import com.sylerel.medical.app.ads.ConsentManager
import com.sylerel.medical.app.ui.features.qa_service.ui.QAFragmentAddQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun QAFragmentAddQuestion.addQuestionSetupCoroutine() = coroutineScope {
    val context = requireContext()
    val repository = withContext(Dispatchers.IO) {
        QARepository(context)
    }

    viewModel.repository = repository

    // Both children run in this scope, so the function returns only when both of them finish.
    launch {
        fetchQuestionList()
    }

    launch {
        observeRewards()
    }

    ConsentManager.getInstance(requireContext())
        .showConsentForm(requireActivity()) {

        }

}
