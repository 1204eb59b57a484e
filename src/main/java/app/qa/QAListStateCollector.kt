/*
 * Runs the fragment's collectQAList each time its view lifecycle reaches STARTED, cancelling it
 * when the lifecycle drops below that.
 */
package app.qa

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.sylerel.medical.app.ui.features.qa_service.ui.QAListFragment

class QAListStateCollector(private val fragment: QAListFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.collectQAList()
        }
    }
}
