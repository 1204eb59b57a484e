/*
 * Reads two colors, two strings and one flag from resources once, in the constructor. Later
 * resource changes, such as a locale switch, are seen only by a new instance.
 */
package config

import android.content.Context
import androidx.core.content.ContextCompat
import com.soft24hours.dictionaries.dictionary27.R

// The app's settings, shipped in res/values/config.xml
class AppConfig(context: Context) {

    /**
     * Wraps a string read at construction; value returns it unchanged.
     */
    class Text(private val text: String) {
        fun value(): String = text
    }

    /**
     * ContextCompat.getColor resolves the color against the context's theme where the platform
     * supports that.
     */
    val buttonTextColor: Int = ContextCompat.getColor(context, R.color.config_button_text)
    val neutralButtonTextColor: Int = ContextCompat.getColor(context, R.color.config_neutral_button_text)
    val nameFilterBarText = Text(context.getString(R.string.config_name_filter_bar_text))
    val fulltextFilterBarEnabled: Boolean = context.resources.getBoolean(R.bool.config_fulltext_filter_bar_enabled)
    val fulltextFilterBarText = Text(context.getString(R.string.config_fulltext_filter_bar_text))
}
