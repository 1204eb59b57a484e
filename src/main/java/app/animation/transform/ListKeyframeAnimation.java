/*
 * Interpolates a list of keyframes. valueAt scans for the first keyframe at or past the progress
 * and blends it with the keyframe before it. lerp picks how to blend from the value's runtime
 * type.
 */
package app.animation.transform;

import android.graphics.PointF;

import java.util.List;

import value.Keyframe;
import value.ScaleXY;

/**
 * Keyframes in progress order. Between two keyframes the value is interpolated linearly; before
 * the first and after the last it holds.
 */
public class ListKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {
    final List<Keyframe<T>> keyframes;

    public ListKeyframeAnimation(List<Keyframe<T>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    T valueAt(float progress) {
        // Starting from the first keyframe makes progress at or before it return that keyframe's
        // value, because span is then zero. The list must not be empty, since get(0) throws on an
        // empty list.
        Keyframe<T> from = keyframes.get(0);
        for (Keyframe<T> to : keyframes) {
            if (progress <= to.progress) {
                float span = to.progress - from.progress;
                // Example: with keyframes at 0.2 (10f) and 0.6 (30f), progress 0.4 gives f = 0.5
                // and a value of 20f.
                return span <= 0 ? to.value : lerp(from.value, to.value, (progress - from.progress) / span);
            }
            from = to;
        }
        return from.value;
    }

    public float getFloatValue() {
        return ((Number) getValue()).floatValue();
    }

    @SuppressWarnings("unchecked")
    static <T> T lerp(T a, T b, float f) {
        if (a instanceof PointF) {
            PointF p = (PointF) a, q = (PointF) b;
            return (T) new PointF(mix(p.x, q.x, f), mix(p.y, q.y, f));
        }
        if (a instanceof ScaleXY) {
            ScaleXY p = (ScaleXY) a, q = (ScaleXY) b;
            return (T) new ScaleXY(mix(p.scaleX, q.scaleX, f), mix(p.scaleY, q.scaleY, f));
        }
        if (a instanceof Integer) {
            return (T) Integer.valueOf(Math.round(mix((Integer) a, (Integer) b, f)));
        }
        return (T) Float.valueOf(mix((Float) a, (Float) b, f));
    }

    static float mix(float a, float b, float f) {
        return a + (b - a) * f;
    }
}
