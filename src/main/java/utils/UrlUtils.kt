/*
 * Splits a URL query into decoded key/value pairs; empty segments between '&' signs are skipped.
 */
package utils

import java.net.URLDecoder

object UrlUtils {
    // "a=1&b=x%20y" -> {a=1, b=x y}
    fun parseQuery(query: String): Map<String, String> = query.split('&').filter { it.isNotEmpty() }.associate {
        // A limit of 2 keeps any later '=' inside the value. A key without '=' maps to "", and a
        // repeated key keeps its last value.
        val pair = it.split('=', limit = 2)
        URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
    }
}
