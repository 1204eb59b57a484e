// Stands in for Hilt's view-model factory entry point, its component and its factory
package viewmodel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.recognition.TaggedHolder
import com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local.PhotoRecognitionDatabase
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.list_recognitions.ListViewModel
import entrypoints.EntryPointHolder
import entrypoints.Provider
import savedstate.SavedStateOwner

class FactoryEntryPoint(application: Application) : EntryPointHolder(Provider {
    FactoryComponent(TaggedHolder(PhotoRecognitionDatabase.get(application)), SavedStateOwner(ListViewModel::class.java))
})

class FactoryComponent(@JvmField val taggedHolder: TaggedHolder, @JvmField val savedStateOwner: SavedStateOwner)

// Builds the owner's view models from (TaggedHolder, SavedStateHandle); other classes go to the delegate
class ViewModelFactory(
    private val owner: SavedStateOwner,
    private val delegate: ViewModelProvider.Factory,
    private val holder: TaggedHolder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        if (owner.owns(modelClass)) {
            // Hilt takes the model from its generated providers, but this stub calls the class's
            // public (TaggedHolder, SavedStateHandle) constructor by reflection, so a model
            // lacking that constructor throws.
            modelClass.getConstructor(TaggedHolder::class.java, SavedStateHandle::class.java)
                .newInstance(holder, extras.createSavedStateHandle())
        } else {
            delegate.create(modelClass, extras)
        }
}
