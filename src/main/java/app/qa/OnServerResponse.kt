/*
 * Search event wrapping the error message returned by the server.
 */
package app.qa

import events.SearchEvent

data class OnServerResponse(
    val response: ErrorMessage
) : SearchEvent()
