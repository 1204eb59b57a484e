/*
 * Checks how a fragment of the image recognition screen attaches to its activity, and how the
 * factory entry point is found from a chain of contexts. The first test attaches a ListFragment to
 * one activity and then expects IllegalStateException both for a second attach and for a host
 * activity of the wrong kind. The second test unwraps context wrappers down to the application's
 * entry point, and builds a view model through the resulting factory.
 */
package app.ui.fragments

import android.app.Activity
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.ads.util.BaseResult
import com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local.PhotoRecognitionDatabase
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.list_recognitions.ListFragment
import entrypoints.EntryPointHolder
import injection.ComponentContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import viewmodel.FactoryEntryPoint
import viewmodel.ViewModelFactory

@RunWith(RobolectricTestRunner::class)
class InjectableFragmentTest {
    /**
     * Has no constructor parameters, so the NewInstanceFactory handed to the factory can build it.
     */
    class Other : ViewModel()

    @Test
    fun attachesOnlyOnceToAComponentActivity() {
        val fragment = ListFragment()
        /**
         * Before it is attached, the fragment has no context.
         */
        assertNull(fragment.context)
        val first = Robolectric.buildActivity(ImageRecognitionActivity::class.java).setup().get()
        first.supportFragmentManager.beginTransaction().add(fragment, "list").commitNow()
        /**
         * Once attached, the fragment's context is a ComponentContextWrapper whose base is the
         * host activity.
         */
        assertSame(first, (fragment.context as ComponentContextWrapper).baseContext)
        val second = Robolectric.buildActivity(ImageRecognitionActivity::class.java).setup().get()
        /**
         * Attaching the same fragment to a second activity is refused.
         */
        assertThrows(IllegalStateException::class.java) { fragment.onAttach(second as Activity) }
        val plain = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertThrows(IllegalStateException::class.java) {
            // A plain FragmentActivity is not an accepted host, so adding the fragment fails
            // during the commit.
            plain.supportFragmentManager.beginTransaction().add(ListFragment(), "list").commitNow()
        }
    }

    @Test
    fun entryPointIsFoundThroughContextWrappers() {
        val app = RuntimeEnvironment.getApplication()
        // The application context comes back wrapped twice, so the lookup has to unwrap both
        // layers to reach the application.
        val chain = object : ContextWrapper(app) {
            override fun getApplicationContext() = ContextWrapper(ContextWrapper(app))
        }
        val component = (BaseResult.getEntryPoint(chain, FactoryEntryPoint::class.java) as EntryPointHolder).provider.get()
        // The component's tagged holder holds the same database instance that
        // PhotoRecognitionDatabase.get returns.
        assertSame(PhotoRecognitionDatabase.get(app), component.taggedHolder.value)
        val factory = ViewModelFactory(component.savedStateOwner, ViewModelProvider.NewInstanceFactory(), component.taggedHolder)
        assertTrue(factory.create(Other::class.java, MutableCreationExtras()) is Other)
        // No context in this chain has a base, so the lookup ends in IllegalStateException.
        val orphan = object : ContextWrapper(null) {
            override fun getApplicationContext() = ContextWrapper(ContextWrapper(null))
        }
        assertThrows(IllegalStateException::class.java) { BaseResult.getEntryPoint(orphan, FactoryEntryPoint::class.java) }
        assertEquals("ActionIrListFragmentToIrDetailFragment(recognitionId=5)", IrListToDetailDirections(5).toString())
    }
}
