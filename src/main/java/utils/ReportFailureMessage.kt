package utils

// The log message for a failure that could not be reported
class ReportFailureMessage(val t: Throwable, val name: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = "$name: $t"
}
