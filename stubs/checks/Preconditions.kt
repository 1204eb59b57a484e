// Stands in for RxJava's ObjectHelper.requireNonNull
package checks

object Preconditions {
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
