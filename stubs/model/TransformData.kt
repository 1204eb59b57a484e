// Stands in for Lottie's AnimatableTransform: a layer's transform given as keyframe lists
package model

import android.graphics.PointF
import app.animation.transform.BaseKeyframeAnimation
import app.animation.transform.ListKeyframeAnimation
import app.animation.transform.ValueCallbackAnimation
import value.Keyframe
import value.ScaleXY

class TransformData {
    @JvmField var anchorPoint: Value<PointF>? = null
    @JvmField var position: Value<PointF>? = null
    @JvmField var scale: Value<ScaleXY>? = null
    @JvmField var rotation: Value<Float>? = null
    @JvmField var skew: Value<Float>? = null
    @JvmField var skewAngle: Value<Float>? = null
    @JvmField var opacity: Value<Int>? = null
    @JvmField var startOpacity: Value<Float>? = null
    @JvmField var endOpacity: Value<Float>? = null

    /** The keyframes of one property; each created animation runs over them. */
    open class Value<T>(@JvmField val keyframes: List<Keyframe<T>>) {
        open fun createAnimation(): BaseKeyframeAnimation<T, T> = ListKeyframeAnimation(keyframes)
    }

    /** A position moving from start to end, whose ends can take value callbacks. */
    class Path(private val start: PointF, private val end: PointF) :
        Value<PointF>(listOf(Keyframe(start), Keyframe(end, 1f))) {
        override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> = ValueCallbackAnimation(start, end)
    }
}
