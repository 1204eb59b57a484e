/*
 * Each public function fixes one event name and its parameter keys and passes the arguments to
 * event. event formats them into a single info-level log line under the tag TrackerUtils.
 * Parameters keep the order in which they are listed, and values of any type are printed with
 * their string form, null included.
 */
package com.sylerel.medical.app.utils.analytics

import android.util.Log

// The app's analytics events; the analytics back end is not part of this build, so each event is logged.
object TrackerUtils {
    private const val TAG = "TrackerUtils"

    private fun event(name: String, vararg params: Pair<String, Any?>) {
        // For example, event("ad_click_custom", "network" to "n", "format" to "banner") logs
        // "ad_click_custom {network=n, format=banner}". With no parameters the braces still
        // appear, as in "fulltext_chip_start_download {}".
        Log.i(TAG, name + params.joinToString(", ", " {", "}") { "${it.first}=${it.second}" })
    }

    fun viewItem(type: String, lang: String, name: String) =
        event("view_item", "type" to type, "lang" to lang, "name" to name)

    fun in_app_link_click(lang: String, articleName: String, url: String) =
        event("in_app_link_click", "lang" to lang, "article" to articleName, "url" to url)

    fun campaign_details(source: String, medium: String, campaign: String, term: String) =
        event("campaign_details", "source" to source, "medium" to medium, "campaign" to campaign, "term" to term)

    fun fulltextChipStartDownload() = event("fulltext_chip_start_download")

    fun fulltextChipCompleteDownload() = event("fulltext_chip_complete_download")

    fun fulltextChipErrorInDownload(code: Int) = event("fulltext_chip_error_in_download", "code" to code)

    fun rewarded_ads_dialog_premium_bay(placeId: String) = event("rewarded_ads_dialog_premium_bay", "place" to placeId)

    fun rewarded_ads_dialog_show_ads(placeId: String) = event("rewarded_ads_dialog_show_ads", "place" to placeId)

    fun ad_click_custom(network: String, format: String) =
        event("ad_click_custom", "network" to network, "format" to format)

    fun ad_failed_to_load(network: String, format: String, reason: String) =
        event("ad_failed_to_load", "network" to network, "format" to format, "reason" to reason)

    fun ad_show_failed(network: String, format: String, reason: String) =
        event("ad_show_failed", "network" to network, "format" to format, "reason" to reason)

    /**
     * PremiumBayActivity passes the text of a string resource here, already resolved, not its id.
     */
    fun premium_screen_start(event: String) = event("premium_screen_start", "event" to event)

    fun crosspromo_banner_close_ads_premium_bay() = event("crosspromo_banner_close_ads_premium_bay")
}
