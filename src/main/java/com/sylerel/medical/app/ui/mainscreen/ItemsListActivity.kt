/*
 * Builds the main screen in onCreate: it inflates the layout and binds four buttons by view id.
 * Three buttons go through open, which starts the given class with an explicit intent. The premium
 * button goes through PremiumBayActivity.start with a string resource id. After the banner is
 * shown, the install-referrer client is built and connected, so that connection starts on every
 * creation of the activity, including after a rotation.
 */
package com.sylerel.medical.app.ui.mainscreen

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.recognition.TaggedHolder
import app.search.SearchFragment
import com.android.installreferrer.api.InstallReferrerClient
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.AdsBannerCrossPromoHelperDefault
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.ImageRecognitionActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity

// Main screen: opens the app's screens and shows the cross-promo banner
class ItemsListActivity : AppCompatActivity() {
    val logTag = "ItemsListActivity"
    /**
     * Assigned only near the end of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var referrerClient: InstallReferrerClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_items_list)
        findViewById<android.view.View>(R.id.buttonSearch).setOnClickListener { open(SearchFragment::class.java) }
        findViewById<android.view.View>(R.id.buttonQA).setOnClickListener { open(QAActivity::class.java) }
        findViewById<android.view.View>(R.id.buttonImageRecognition).setOnClickListener { open(ImageRecognitionActivity::class.java) }
        findViewById<android.view.View>(R.id.buttonPremium).setOnClickListener {
            // This passes the resource id, not its text; the premium screen resolves the id with
            // getString when it logs its start event.
            PremiumBayActivity.start(R.string.BuyEventStartFromMainScreen, this)
        }
        AdsBannerCrossPromoHelperDefault(findViewById(R.id.adsContainer)).show()
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(TaggedHolder(this, 0))
    }

    /**
     * The intent names the target class and is started from this activity, so no new-task flag is
     * needed.
     */
    private fun open(screen: Class<*>) = startActivity(Intent(this, screen))
}
