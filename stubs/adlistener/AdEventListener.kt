// Stands in for the ad SDK's event listener
package adlistener

fun interface AdEventListener {
    fun onEvent(event: String)
}
