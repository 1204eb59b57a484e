// Stands in for the IAB Open Measurement SDK's JSON helper and device-category switch map
package omid

import org.json.JSONObject

object OmidJsonUtils {
    fun create(x: Int, y: Int, width: Int, height: Int): JSONObject =
        JSONObject().put("x", x).put("y", y).put("width", width).put("height", height)
}

object SwitchMaps {
    // Indexed by device-category ordinal (CTV, MOBILE, OTHER); case 1 is CTV
    val deviceCategory = intArrayOf(1, 2, 3)
}
