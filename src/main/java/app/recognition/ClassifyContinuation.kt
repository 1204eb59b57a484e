/*
 * Holds the saved state of a suspended Shared.classify call: the repository, input and items
 * fields plus a label. On resume, invokeSuspend stores the result and sets the label's top bit. It
 * then calls classify again, passing only this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.recognition

import common.Shared
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ClassifyContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var repository: PhotoRecognitionRepository? = null
    var input: Any? = null
    var items: List<*>? = null

    // Result.success(null) leaves the backing field null until the first resume
    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = this.label or (Int.MIN_VALUE)
        return Shared.classify(null, null, null, this)
    }

}
