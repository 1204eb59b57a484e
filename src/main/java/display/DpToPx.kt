/*
 * Converts density-independent pixels to whole pixels using the system display density; for
 * example, 8 dp at density 2.75 gives 22 px.
 */
package display

import android.content.res.Resources
import kotlin.math.roundToInt

fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
