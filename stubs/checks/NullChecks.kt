// stands in for RxJava's ObjectHelper null check
package checks

object NullChecks {
    fun requireNonNull(o: Any?, message: String): Any = o ?: throw NullPointerException(message)
}
