/*
 * Wraps an untyped list as a successful QAResult, printed as Success(...).
 */
package app.qa

data class SuccessResult(val questionsWithAnswers: List<*>) : QAResult() {
    override fun toString(): String = "Success(questionsWithAnswers=$questionsWithAnswers)"
}
