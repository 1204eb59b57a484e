/*
 * Builds one optional keyframe animation per transform property from TransformData and combines
 * their current values into a single android.graphics.Matrix. After construction,
 * addAnimationsToLayer and addListeners connect the animations to a layer and to a listener.
 * applyValueCallback can later drive a property from a callback, and creates a fixed-default
 * animation when that property was absent. getMatrix composes the full transform, skew included,
 * while getMatrixAtProgress composes a partial one from position, scale and rotation only. Both
 * methods write into the same matrix field and scratch arrays, so each call overwrites the matrix
 * that an earlier call returned.
 */
package app.animation.transform;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import property.PropertyKeys;

import java.util.Collections;

import layer.BaseLayer;
import model.TransformData;
import value.Keyframe;
import value.LottieValueCallback;
import value.ScaleXY;

public final class MatrixTransform {
    /**
     * Reused result of getMatrix and getMatrixAtProgress. Callers receive this same instance, so
     * they must copy it if they need it after the next call.
     */
    public final Matrix matrix = new Matrix();

    @Nullable
    public BaseKeyframeAnimation<PointF, PointF> anchor;
    @Nullable
    public BaseKeyframeAnimation<?, PointF> position;
    @Nullable
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    @Nullable
    public BaseKeyframeAnimation<Float, Float> rotation;
    @Nullable
    public ListKeyframeAnimation<Float> skew;
    @Nullable
    public ListKeyframeAnimation<Float> skewAngle;
    @Nullable
    public BaseKeyframeAnimation<Integer, Integer> opacity;
    @Nullable public BaseKeyframeAnimation<Float, Float> startOpacity;
    @Nullable public BaseKeyframeAnimation<Float, Float> endOpacity;

    /**
     * Scratch matrices for the skew step of getMatrix, refilled on every call: X rotates, Y shears
     * and T rotates back.
     */
    public final Matrix skewMatrixX = new Matrix();
    public final Matrix skewMatrixY = new Matrix();
    public final Matrix skewMatrixT = new Matrix();
    /**
     * Scratch array of nine entries in Matrix.setValues order, shared by the three skew matrices.
     */
    public final float[] matrixValues = new float[9];

    /**
     * Each animation is created only when TransformData carries that property. Absent ones stay
     * null and are skipped by getMatrix.
     */
    public MatrixTransform(TransformData transform) {
        anchor = transform.anchorPoint == null ? null : transform.anchorPoint.createAnimation();
        position = transform.position == null ? null : transform.position.createAnimation();
        scale = transform.scale == null ? null : transform.scale.createAnimation();
        rotation = transform.rotation == null ? null : transform.rotation.createAnimation();
        // The casts require createAnimation to return a ListKeyframeAnimation for skew and skew
        // angle, because getMatrix reads them with getFloatValue; any other type fails here with a
        // ClassCastException.
        skew = transform.skew == null ? null : (ListKeyframeAnimation<Float>) transform.skew.createAnimation();
        skewAngle = transform.skewAngle == null ?
                null : (ListKeyframeAnimation<Float>) transform.skewAngle.createAnimation();

        if (transform.opacity != null) {
            opacity = transform.opacity.createAnimation();
        }

        if (transform.startOpacity != null) {
            startOpacity = transform.startOpacity.createAnimation();
        } else {
            startOpacity = null;
        }

        if (transform.endOpacity != null) {
            endOpacity = transform.endOpacity.createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Hands every field to the layer in a fixed order, null ones included: the opacities first,
     * then the geometric properties.
     */
    public final void addAnimationsToLayer(BaseLayer layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
        layer.addAnimation(anchor);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAngle);
    }

    /**
     * Unlike addAnimationsToLayer, this skips null fields, so only properties that exist get the
     * listener.
     */
    public final void addListeners(AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchor != null) {
            anchor.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAngle != null) {
            skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Returns true when the key names a transform property and the callback was installed, and
     * false otherwise. A missing animation is replaced by a SimpleKeyframeAnimation driven by the
     * callback, with a default of a new PointF, a new ScaleXY, 0 degrees or opacity 100. The
     * position start and end keys match only when position is a ValueCallbackAnimation; otherwise
     * they fall through to the later checks.
     */
    @SuppressWarnings("all")
    public final <T> boolean applyValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        if (property == PropertyKeys.TRANSFORM_ANCHOR_POINT) {
            if (anchor == null) {
                anchor = new SimpleKeyframeAnimation(callback, new PointF());
            } else {
                anchor.setValueCallback((LottieValueCallback<PointF>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_POSITION) {
            if (position == null) {
                position = new SimpleKeyframeAnimation(callback, new PointF());
            } else {
                position.setValueCallback((LottieValueCallback<PointF>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_POSITION_START && position instanceof ValueCallbackAnimation) {
            ((ValueCallbackAnimation) position).startValueCallback = (LottieValueCallback) callback;
        } else if (property == PropertyKeys.TRANSFORM_POSITION_END && position instanceof ValueCallbackAnimation) {
            ((ValueCallbackAnimation) position).endValueCallback = (LottieValueCallback) callback;
        } else if (property == PropertyKeys.TRANSFORM_SCALE) {
            if (scale == null) {
                scale = new SimpleKeyframeAnimation(callback, new ScaleXY());
            } else {
                scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_ROTATION) {
            if (rotation == null) {
                rotation = new SimpleKeyframeAnimation(callback, 0f);
            } else {
                rotation.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == Integer.valueOf(3)) {
            if (opacity == null) {
                opacity = new SimpleKeyframeAnimation(callback, 100);
            } else {
                opacity.setValueCallback((LottieValueCallback<Integer>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new SimpleKeyframeAnimation(callback, 100f);
            } else {
                startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new SimpleKeyframeAnimation(callback, 100f);
            } else {
                endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
            }
        } else if (property == PropertyKeys.TRANSFORM_SKEW) {
            // Skew animations must stay ListKeyframeAnimation for getFloatValue, so a missing one
            // is built from a single keyframe at 0. It then receives the callback the same way an
            // existing one does.
            if (skew == null) {
                skew = new ListKeyframeAnimation<>(Collections.singletonList(new Keyframe<>(0f)));
            }
            skew.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == PropertyKeys.TRANSFORM_SKEW_ANGLE) {
            if (skewAngle == null) {
                skewAngle = new ListKeyframeAnimation<>(Collections.singletonList(new Keyframe<>(0f)));
            }
            skewAngle.setValueCallback((LottieValueCallback<Float>) callback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Zeroes all nine entries so that a value set for one skew matrix, such as MSKEW_X, does not
     * carry over into the next.
     */
    public final void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0f;
        }
    }

    /**
     * Matrix pre-operations apply to points in the reverse order of the calls. A point is
     * therefore first shifted by minus the anchor, then scaled, skewed and rotated, and finally
     * moved by position. Example: with anchor (10, 0), scale 2, position (5, 5) and nothing else,
     * the point (10, 0) goes to (0, 0), stays at (0, 0) through the scale, and then moves to (5,
     * 5).
     */
    public final Matrix getMatrix() {
        matrix.reset();

        if (position != null) {
            PointF position = this.position.getValue();
            // Zero translations are skipped, and a null value from the animation is handled the
            // same way.
            if (position != null && (position.x != 0 || position.y != 0)) {
                matrix.preTranslate(position.x, position.y);
            }
        }

        if (rotation != null) {
            float rotationValue;
            // A simple animation returns its value directly. Any other rotation animation is read
            // as a ListKeyframeAnimation, and a different type would fail the cast.
            if (rotation instanceof SimpleKeyframeAnimation) {
                rotationValue = rotation.getValue();
            } else {
                ListKeyframeAnimation<Float> rotationKA = (ListKeyframeAnimation<Float>) rotation;
                rotationValue = rotationKA.getFloatValue();
            }
            if (rotationValue != 0) {
                matrix.preRotate(rotationValue);
            }
        }

        if (skew != null) {
            // mSin and mCos hold the sine and cosine of the skew angle, because cos(90 - a) = sin
            // a and sin(90 - a) = cos a. With no skew angle they are 0 and 1, which makes
            // skewMatrixX a quarter-turn rotation and skewMatrixT its reverse.
            float mSin = skewAngle == null ?
                    0 : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90));
            float mCos = skewAngle == null ?
                    1 : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90));
            // Shear factor: a skew of 45 degrees gives tan = 1, so skewMatrixY maps (1, 0) to (1,
            // 1).
            float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));
            resetMatrixValues();
            matrixValues[Matrix.MSCALE_X] = mSin;
            matrixValues[Matrix.MSKEW_Y] = -mCos;
            matrixValues[Matrix.MSKEW_X] = mCos;
            matrixValues[Matrix.MSCALE_Y] = mSin;
            matrixValues[Matrix.MPERSP_2] = 1;
            // The rows of skewMatrixX are (mSin, mCos) and (-mCos, mSin), which is a pure
            // rotation.
            skewMatrixX.setValues(matrixValues);

            resetMatrixValues();
            matrixValues[Matrix.MSCALE_X] = 1;
            matrixValues[Matrix.MSKEW_Y] = tan;
            matrixValues[Matrix.MSCALE_Y] = 1;
            matrixValues[Matrix.MPERSP_2] = 1;
            skewMatrixY.setValues(matrixValues);

            // skewMatrixT is the transpose of skewMatrixX. Since mSin² + mCos² = 1, it is also its
            // inverse and undoes the rotation after the shear.
            resetMatrixValues();
            matrixValues[Matrix.MSCALE_X] = mSin;
            matrixValues[Matrix.MSKEW_Y] = mCos;
            matrixValues[Matrix.MSKEW_X] = -mCos;
            matrixValues[Matrix.MSCALE_Y] = mSin;
            matrixValues[Matrix.MPERSP_2] = 1;
            skewMatrixT.setValues(matrixValues);
            // After these two preConcats skewMatrixT holds T·Y·X. Points are rotated by X, sheared
            // along y by Y, then rotated back by T, which gives a shear along the direction set by
            // the skew angle.
            skewMatrixY.preConcat(skewMatrixX);
            skewMatrixT.preConcat(skewMatrixY);

            // In the point order, the combined skew comes after scale and before rotation.
            matrix.preConcat(skewMatrixT);
        }

        // A scale of exactly (1, 1) changes nothing and is skipped.
        if (scale != null) {
            ScaleXY scale = this.scale.getValue();
            if (scale.scaleX != 1f || scale.scaleY != 1f) {
                matrix.preScale(scale.scaleX, scale.scaleY);
            }
        }

        // The anchor is subtracted so that scale, skew and rotation pivot around it.
        if (anchor != null) {
            PointF anchor = this.anchor.getValue();
            if (anchor != null && (anchor.x != 0 || anchor.y != 0)) {
                matrix.preTranslate(-anchor.x, -anchor.y);
            }
        }

        return matrix;
    }

    /**
     * Multiplies position by progress and raises scale to the power of progress: progress 0.5 with
     * scale 4 gives 2, and progress 0 gives 1. Rotation is multiplied by progress and pivots on
     * the anchor point, or on the origin when there is none. Skew and opacity are ignored, and the
     * anchor is not subtracted.
     */
    public final Matrix getMatrixAtProgress(float progress) {
        PointF position = this.position == null ? null : this.position.getValue();
        ScaleXY scale = this.scale == null ? null : this.scale.getValue();
        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scale != null) {
            // Raising to a power keeps the scale change geometric, so progress 1 gives the full
            // scale.
            double progressInitialScaleX = Math.pow(scale.scaleX, progress);
            double progressInitialScaleY = Math.pow(scale.scaleY, progress);
            matrix.preScale((float) progressInitialScaleX, (float) progressInitialScaleY);
        }
        // Rotation applies to points first, before scale and position, and it is read with
        // getValue alone, without the list-type branch used in getMatrix.
        if (rotation != null) {
            float rotation = this.rotation.getValue();
            PointF anchorPoint = this.anchor == null ? null : this.anchor.getValue();
            matrix.preRotate(rotation * progress, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
        }
        return matrix;
    }
}
