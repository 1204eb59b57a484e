package app.animation.transform;

import android.graphics.PointF;

import value.LottieValueCallback;

/** Moves a point from start to end over the progress; a callback may replace either end. */
public class ValueCallbackAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    final PointF start;
    final PointF end;
    public LottieValueCallback<PointF> startValueCallback;
    public LottieValueCallback<PointF> endValueCallback;

    public ValueCallbackAnimation(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    @Override
    PointF valueAt(float progress) {
        PointF a = startValueCallback == null ? start : startValueCallback.getValue(start, progress);
        PointF b = endValueCallback == null ? end : endValueCallback.getValue(end, progress);
        return ListKeyframeAnimation.lerp(a, b, progress);
    }
}
