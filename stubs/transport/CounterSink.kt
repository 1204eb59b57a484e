// Stands in for a counter callback
package transport

interface CounterSink {
    fun increment()
}
