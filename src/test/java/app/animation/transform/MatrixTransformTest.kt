/*
 * Checks that MatrixTransform folds keyframed anchor, position, scale and rotation into one matrix
 * at a chosen progress, and that value callbacks add or replace the animations behind transform
 * properties. A BaseLayer gathers the transform's animations, progress is set on each of them, and
 * a listener counts the change notifications. The matrix is then rebuilt with getMatrix or
 * getMatrixAtProgress before assertMaps reads it, so that call must always come first.
 */
package app.animation.transform

import android.graphics.PointF
import layer.BaseLayer
import model.TransformData
import model.TransformData.Value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import property.PropertyKeys
import value.Keyframe
import value.LottieValueCallback
import value.ScaleXY

@RunWith(RobolectricTestRunner::class)
class MatrixTransformTest {
    /**
     * Reads the matrix field as it stands rather than rebuilding it, so a stale matrix would pass
     * old values through; the 1e-3 tolerance absorbs the rounding that the rotation adds.
     */
    private fun assertMaps(t: MatrixTransform, x: Float, y: Float, toX: Float, toY: Float) {
        val p = floatArrayOf(x, y).also { t.matrix.mapPoints(it) }
        assertEquals(toX, p[0], 1e-3f)
        assertEquals(toY, p[1], 1e-3f)
    }

    @Test
    fun composesKeyframesAtProgress() {
        val t = MatrixTransform(TransformData().apply {
            anchorPoint = Value(listOf(Keyframe(PointF(10f, 0f))))
            position = Value(listOf(Keyframe(PointF(5f, 5f))))
            scale = Value(listOf(Keyframe(ScaleXY(2f, 2f))))
            rotation = Value(listOf(Keyframe(0f), Keyframe(180f, 1f)))
        })
        val layer = BaseLayer()
        t.addAnimationsToLayer(layer)
        var changes = 0
        t.addListeners { changes++ }
        // Four keyframed properties give four animations on the layer, and the test expects one
        // listener call for each setProgress.
        layer.animations.forEach { it.setProgress(0.5f) }
        assertEquals(4, layer.animations.size)
        assertEquals(4, changes)
        // (11,0) less the anchor is (1,0), scaled (2,0), rotated by 90 (0,2), moved (5,7)
        t.getMatrix()
        assertMaps(t, 11f, 0f, 5f, 7f)
        // half way: rotation 45 about the anchor, scale sqrt(2), position (2.5,2.5)
        t.getMatrixAtProgress(0.5f)
        assertMaps(t, 10f, 0f, 10f * Math.sqrt(2.0).toFloat() + 2.5f, 2.5f)
    }

    @Test
    fun valueCallbacksCreateMissingAnimations() {
        // The transform starts with no skew in its data, so the skew callback below has to create
        // that animation for the 45 degree check to hold.
        val t = MatrixTransform(TransformData()) // no skew in the data: the callback creates it
        assertTrue(t.applyValueCallback(PropertyKeys.TRANSFORM_POSITION, LottieValueCallback(PointF(3f, 4f))))
        assertTrue(t.applyValueCallback(PropertyKeys.TRANSFORM_SKEW, LottieValueCallback(45f)))
        // The raw key 3 is accepted, and its 50 ends up as the opacity value asserted below.
        assertTrue(t.applyValueCallback(3, LottieValueCallback(50)))
        // A null callback still returns true, and start opacity then reads 100.
        assertTrue(t.applyValueCallback(PropertyKeys.TRANSFORM_START_OPACITY, null))
        // Both position start and an unknown string key return false, so nothing is installed for
        // them.
        assertFalse(t.applyValueCallback(PropertyKeys.TRANSFORM_POSITION_START, LottieValueCallback(PointF())))
        assertFalse(t.applyValueCallback("other", LottieValueCallback("x")))
        assertEquals(50, t.opacity!!.value)
        assertEquals(100f, t.startOpacity!!.value)
        // The skew angle takes the callback value at once, and a later null callback is accepted
        // as well.
        assertTrue(t.applyValueCallback(PropertyKeys.TRANSFORM_SKEW_ANGLE, LottieValueCallback(30f)))
        assertEquals(30f, t.skewAngle!!.floatValue)
        assertTrue(t.applyValueCallback(PropertyKeys.TRANSFORM_SKEW_ANGLE, null))
        // a 45 degree skew moves x by -y: (0,1) to (-1,1), then by the position
        t.getMatrix()
        assertMaps(t, 0f, 1f, 2f, 5f)

        // A path position from (0,0) to (10,0) whose end callback moves it to (10,20) is at (5,10)
        // halfway.
        val path = MatrixTransform(TransformData().apply { position = TransformData.Path(PointF(), PointF(10f, 0f)) })
        assertTrue(path.applyValueCallback(PropertyKeys.TRANSFORM_POSITION_END, LottieValueCallback(PointF(10f, 20f))))
        path.position!!.setProgress(0.5f)
        assertEquals(PointF(5f, 10f), path.position!!.value)
    }
}
