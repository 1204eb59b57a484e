package app.qa

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.soft24hours.dictionaries.dictionary27.R

/**
 * Keeps the toolbar title and fab visibility in step with the current destination of the hosting
 * activity.
 */
class QaNavDestinationListener(
    private val activity: AppCompatActivity,
    private val destinationId: Int
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        // 0 serves the Q&A screen, any other value the image recognition screen
        when (destinationId) {
            0 -> {
                // With destinationId 0 the activity must be a QAActivity, or this cast throws
                // ClassCastException.
                val toolbar = (activity as QAActivity)
                toolbar.supportActionBar?.setTitle(destination.label)
                // Destinations not listed leave the fab as it was.
                when (destination.id) {
                    R.id.qaListFragment -> toolbar.binding!!.fab.show()
                    R.id.addQAFragment -> toolbar.binding!!.fab.hide()
                    R.id.qaDetailFragment -> toolbar.binding!!.fab.hide()
                }
            }
            else -> {
                // Any non-zero destinationId requires an ImageRecognitionActivity host.
                val toolbar = (activity as ImageRecognitionActivity)
                toolbar.supportActionBar?.setTitle(destination.label)
                when (destination.id) {
                    R.id.irListFragment -> toolbar.binding!!.fab.show()
                    R.id.irDetailFragment -> toolbar.binding!!.fab.hide()
                }
            }
        }
    }
}
