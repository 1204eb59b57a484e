// Stands in for the SDK's error reporting types
package reporting

interface ErrorSource

fun interface ErrorListener {
    fun onError(source: ErrorSource, t: Throwable?)
}
