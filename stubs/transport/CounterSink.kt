// Stands in for a counter callback and the OMID error logger under a second name
package transport

interface CounterSink {
    fun increment()
}

typealias SearchEvent = omidcore.Logger
