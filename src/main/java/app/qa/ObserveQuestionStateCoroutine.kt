/*
 * Reruns the add-question setup each time the view reaches STARTED, cancelling it when the view
 * falls below STARTED.
 */
package app.qa

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.sylerel.medical.app.ui.features.qa_service.ui.QAFragmentAddQuestion

suspend fun QAFragmentAddQuestion.observeQuestionStateCoroutine() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        addQuestionSetupCoroutine()
    }
}
