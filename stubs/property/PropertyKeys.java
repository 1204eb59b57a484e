// Stands in for Lottie's LottieProperty: keys of animatable properties, compared by identity
package property;

import android.graphics.PointF;

import value.ScaleXY;

public interface PropertyKeys {
    PointF TRANSFORM_ANCHOR_POINT = new PointF();
    PointF TRANSFORM_POSITION = new PointF();
    PointF TRANSFORM_POSITION_START = new PointF();
    PointF TRANSFORM_POSITION_END = new PointF();
    ScaleXY TRANSFORM_SCALE = new ScaleXY();
    Float TRANSFORM_ROTATION = 1f;
    Float TRANSFORM_START_OPACITY = 2f;
    Float TRANSFORM_END_OPACITY = 3f;
    Float TRANSFORM_SKEW = 4f;
    Float TRANSFORM_SKEW_ANGLE = 5f;
}
