/*
 * Supplies CreationExtras from a lazily resolved ViewModelStoreOwner. It returns the owner's
 * default creation extras when it has a default factory, and CreationExtras.Empty otherwise.
 */
package app.qa

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelLazyLambda(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        // The owner is resolved only here, when invoked.
        return ((viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
    }
}
