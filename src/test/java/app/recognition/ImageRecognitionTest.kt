/*
 * Checks the image recognition screen against a local ClassifierServer, whose URL is stored in
 * shared preferences under classifier_url. scan presses the fab, finds the activity started for a
 * result and answers it with a temp file URI holding the image bytes. The activity sends that
 * image off and lists the classification, and await polls until the result shows. The URL is read
 * per scan, as the second test sets it only after start and its next scan reaches the server.
 */
package app.recognition

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import irserver.ClassifierServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageRecognitionTest {
    /**
     * A fresh server and activity controller for each test, both torn down in stop.
     */
    private val server = ClassifierServer()
    private val controller = Robolectric.buildActivity(ImageRecognitionActivity::class.java)

    @After
    fun stop() {
        controller.destroy()
        server.close()
    }

    private fun start(url: String?): ImageRecognitionActivity {
        setUrl(url)
        return controller.setup().get()
    }

    private fun setUrl(url: String?) =
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit().putString("classifier_url", url).commit()

    private fun list(activity: ImageRecognitionActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.ir_nav_host)!!.childFragmentManager.primaryNavigationFragment!!.view as ListView

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            // check throws IllegalStateException after ten seconds, and the main looper is drained
            // between polls.
            check(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // The fab starts the scanner, which is answered with the picked image
    private fun scan(activity: ImageRecognitionActivity, image: ByteArray) {
        activity.binding!!.fab.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val file = File.createTempFile("photo", ".png").apply { writeBytes(image) }
        // Delivers RESULT_OK with the file URI as the answer to the request the fab started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    // 30 red columns, then 10 blue ones
    private fun png(): ByteArray {
        val image = BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)
        // 30 of 40 columns are red, which gives the 75% red and 25% blue shares the detail screen
        // shows.
        for (x in 0 until 40) for (y in 0 until 20) image.setRGB(x, y, if (x < 30) 0xFF0000 else 0x0000FF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    @Test
    fun classifiesPhotoListsItAndOpensItsEntities() {
        val activity = start(server.url)
        assertEquals("Recognitions", activity.supportActionBar!!.title)
        scan(activity, png())
        assertTrue(PreferencesHelper.isScannerActive())
        val list = list(activity)
        await { list.adapter.count == 1 }
        // The list entry gives the main colour and the image size.
        assertEquals("red 40x20", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Recognition", activity.supportActionBar!!.title)
        // Opening an entry sets the title to "Recognition" and hides the fab.
        assertTrue(activity.binding!!.fab.isOrWillBeHidden)
        val detail = list(activity)
        await { detail.adapter.count == 2 }
        assertEquals("red 75%: mean colour #FF0000", detail.adapter.getItem(0))
        assertEquals("blue 25%: mean colour #0000FF", detail.adapter.getItem(1))
    }

    @Test
    fun failedClassificationsAreShownAndNotSaved() {
        val activity = start(null)
        scan(activity, png())
        // A missing URL and bytes that are not an image each produce a failure toast, and neither
        // failure adds a row.
        await { ShadowToast.getTextOfLatestToast() == "Classification failed: classifier_url is not set" }
        setUrl(server.url)
        scan(activity, "no image".toByteArray())
        await { ShadowToast.getTextOfLatestToast() == "Classification failed: not an image" }
        assertEquals(0, list(activity).adapter.count)
    }
}
