// Stands in for Lottie's value classes: Keyframe, LottieValueCallback and ScaleXY
package value

/** A value reached at [progress] (0..1) of an animation. */
class Keyframe<T> @JvmOverloads constructor(@JvmField val value: T, @JvmField val progress: Float = 0f)

/** Replaces an animated value: by default with [value] when set, else the animated value stays. */
open class LottieValueCallback<T> @JvmOverloads constructor(@JvmField var value: T? = null) {
    open fun getValue(animated: T?, progress: Float): T? = value ?: animated
}

class ScaleXY @JvmOverloads constructor(@JvmField var scaleX: Float = 1f, @JvmField var scaleY: Float = 1f)
