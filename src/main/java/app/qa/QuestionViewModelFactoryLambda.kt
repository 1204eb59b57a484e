/*
 * Supplies the view model factory: the lazily resolved owner's default factory when it has one,
 * otherwise the fragment's own default factory. Resolving the owner here forces the lazy value.
 */
package app.qa

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.sylerel.medical.app.ui.features.qa_service.ui.QAFragmentAddQuestion

class QuestionViewModelFactoryLambda(
    private val fragment: QAFragmentAddQuestion,
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = lazyOwner.value.let { it as? HasDefaultViewModelProviderFactory }?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
