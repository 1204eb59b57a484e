/*
 * Runs a two-step suspend operation by hand. classify takes its Continuation explicitly and
 * returns either COROUTINE_SUSPENDED or the finished list. A ClassifyContinuation carries the
 * arguments, the label and the result from the first call to the resumed call, so a resumed call
 * goes straight to building the list.
 */
package common

import app.recognition.ClassifyContinuation
import app.recognition.PhotoRecognitionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object Shared {
    // PhotoRecognitionRepository.classify(input, items) as a state machine: step 0 recognizes the image
    // on the IO dispatcher, step 1 puts the saved row ahead of items
    @JvmStatic
    fun classify(repository: PhotoRecognitionRepository?, input: Any?, items: List<*>?, continuation: Continuation<*>): Any? {
        // A ClassifyContinuation whose label has the sign bit set is reused after that bit is
        // cleared. For example, a label of Int.MIN_VALUE + 1 becomes 1, which skips to step 1. Any
        // other continuation is wrapped in a new state that stores the three arguments.
        val state = if (continuation is ClassifyContinuation && continuation.label and Int.MIN_VALUE != 0) {
            continuation.apply { label -= Int.MIN_VALUE }
        } else {
            @Suppress("UNCHECKED_CAST")
            ClassifyContinuation(continuation as Continuation<Any?>).apply {
                this.repository = repository
                this.input = input
                this.items = items
            }
        }
        if (state.label == 0) {
            // label is set before the work starts, so a resume of this state never runs
            // recognition twice.
            state.label = 1
            val saved = suspend {
                // input must be a ByteArray and repository must be non-null; otherwise this throws
                // ClassCastException or NullPointerException.
                withContext(Dispatchers.IO) { state.repository!!.recognize(state.input as ByteArray) }
            }.startCoroutineUninterceptedOrReturn(state)
            // On suspension the marker goes back to the caller; the resumed call then reads the
            // recognized row from state.result.
            if (saved === COROUTINE_SUSPENDED) return saved
            state.result = Result.success(saved)
        }
        // getOrThrow rethrows a stored failure. For example, row r with items [a, b] gives [r, a,
        // b], and null items give [r].
        return listOf(state.result.getOrThrow()) + state.items.orEmpty()
    }
}
