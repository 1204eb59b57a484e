/*
 * Holds an error message as a QAResult, printed as Error(message=...).
 */
package app.qa

data class ErrorResult(val message: String) : QAResult() {
    override fun toString(): String = "Error(message=$message)"
}
