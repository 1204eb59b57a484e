/*
 * Three fixed feedback kinds, with ordinals following declaration order: HELPFUL 0, WRONG_ANSWER
 * 1, WRONG_CITATIONS 2.
 */
package feedback

enum class FeedbackType { HELPFUL, WRONG_ANSWER, WRONG_CITATIONS }
