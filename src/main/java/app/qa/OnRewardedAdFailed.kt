/*
 * Search event carrying the message of a failed rewarded ad.
 */
package app.qa

import events.SearchEvent

data class OnRewardedAdFailed(
    val message: String
) : SearchEvent()
