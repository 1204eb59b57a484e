// Stands in for an ad SDK's error type
package errors

class AdError private constructor(val message: String) {
    companion object {
        fun create(message: String) = AdError(message)
    }
}
