/*
 * Opens the premium offer screen. start puts an event string resource id into the intent. onCreate
 * shows the offer layout and passes that id's text to TrackerUtils.premium_screen_start.
 */
package com.sylerel.medical.app.ui.premiumscreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionaries.dictionary27.R

/** The premium offer; purchases are not part of this build. */
class PremiumBayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ads_premium)
        // With no extra the id is 0, and getString(0) throws Resources.NotFoundException, so
        // callers must supply the extra, as start does.
        TrackerUtils.premium_screen_start(getString(intent.getIntExtra(EXTRA_EVENT, 0)))
    }

    companion object {
        const val EXTRA_EVENT = "event"

        fun start(eventResId: Int, context: Context) {
            val intent = Intent(context, PremiumBayActivity::class.java).putExtra(EXTRA_EVENT, eventResId)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; an
            // activity context opens the screen in its own task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
