// Stands in for Lottie's BaseLayer: a layer that collects the animations of its transform
package layer

import app.animation.transform.BaseKeyframeAnimation

open class BaseLayer {
    @JvmField val animations = ArrayList<BaseKeyframeAnimation<*, *>>()

    fun addAnimation(animation: BaseKeyframeAnimation<*, *>?) {
        if (animation != null) animations.add(animation)
    }
}
