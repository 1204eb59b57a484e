/*
 * Keeps the toolbar title and the floating action button in step with the current navigation
 * destination, for either the Q&A activity or the image recognition activity. The constructor's
 * destination id picks which activity type the listener casts to, so it must match the real
 * activity or the cast throws.
 */
package app.qa

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.soft24hours.dictionaries.dictionary27.R

class QaNavDestinationListener(
    private val activity: AppCompatActivity,
    private val destinationId: Int
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        // 0 serves the Q&A screen, any other value the image recognition screen
        when (destinationId) {
            0 -> {
                val host = activity as QAActivity
                host.supportActionBar?.setTitle(destination.label)
                when (destination.id) {
                    // List screens show the button, while detail and add screens hide it; any
                    // other destination leaves it as it was. The binding must be set by then or
                    // the assertion throws.
                    R.id.qaListFragment -> host.binding!!.fab.show()
                    R.id.addQAFragment -> host.binding!!.fab.hide()
                    R.id.qaDetailFragment -> host.binding!!.fab.hide()
                }
            }
            else -> {
                val host = activity as ImageRecognitionActivity
                host.supportActionBar?.setTitle(destination.label)
                when (destination.id) {
                    R.id.irListFragment -> host.binding!!.fab.show()
                    R.id.irDetailFragment -> host.binding!!.fab.hide()
                }
            }
        }
    }
}
