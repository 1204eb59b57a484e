package app.animation.transform;

import value.LottieValueCallback;

/** One value: what the value callback gives, else the default. */
public class SimpleKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    final A defaultValue;

    public SimpleKeyframeAnimation(LottieValueCallback<A> callback, A defaultValue) {
        this.valueCallback = callback;
        this.defaultValue = defaultValue;
    }

    @Override
    A valueAt(float progress) {
        return defaultValue;
    }
}
