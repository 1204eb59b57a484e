// Stands in for the Appodeal IAB adapter's callback holder and url-opened callback
package callbacks

class CallbackHolder(val target: Any?)

class TaggedCallback(val listener: com.appodeal.ads.adapters.iab.utils.b, val kind: Int) : Runnable {
    override fun run() = listener.b()
}
