/*
 * Builds the main screen under Robolectric and checks what it shows and where its entries lead.
 * The first test walks the visible view tree, prints the title and each visible leaf, and checks
 * the Search button and the ads container. The second test clicks four buttons and checks which
 * activity each one starts.
 */
package com.sylerel.medical.app.ui.mainscreen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.search.SearchFragment
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemsListActivityTest {

    // The start command of the README: shows what the main screen displays
    @Test
    fun showsMainScreen() {
        // use closes the controller when the block ends.
        Robolectric.buildActivity(ItemsListActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val shown = mutableListOf<String>()
            // Skips each invisible view together with its whole subtree. Records a TextView with
            // its text, so buttons appear as "MaterialButton: Search". Records any other leaf by
            // class name only. Descends into groups without recording them.
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView) shown += "${v.javaClass.simpleName}: ${v.text}"
                else if (v !is ViewGroup) shown += v.javaClass.simpleName
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            // Starting at the content root walks only the activity's own layout.
            walk(activity.findViewById(android.R.id.content))
            // Printed for reading in the test output; the asserts below do the checking.
            println("${activity.title}\n" + shown.joinToString("\n") { "  $it" })
            assertTrue(shown.contains("MaterialButton: Search"))
            // the cross-promo banner fills the ads container, since no ad network has a fill
            assertEquals(1, activity.findViewById<ViewGroup>(R.id.adsContainer).childCount)
        }
    }

    @Test
    fun entriesOpenTheirScreens() {
        Robolectric.buildActivity(ItemsListActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // nextStartedActivity removes the intent it returns, so each check sees only the
            // intent from its own click.
            mapOf(
                R.id.buttonSearch to SearchFragment::class.java,
                R.id.buttonQA to QAActivity::class.java,
                R.id.buttonImageRecognition to ImageRecognitionActivity::class.java,
                R.id.buttonPremium to PremiumBayActivity::class.java
            ).forEach { (button, screen) ->
                activity.findViewById<View>(button).performClick()
                assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            }
        }
    }
}
