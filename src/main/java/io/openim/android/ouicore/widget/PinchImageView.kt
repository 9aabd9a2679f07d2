/*
 * An image view that renders through a matrix built from two parts. baseMatrix fits the drawable
 * centred in the view, and userMatrix holds the pinch, double-tap and drag changes applied on top.
 * applyMatrix combines them into drawMatrix, then shifts both so the image is centred on any axis
 * where it is smaller than the view and leaves no gap at an edge where it is larger. While the
 * view is zoomed in, the parent is asked not to intercept the gesture.
 */
package io.openim.android.ouicore.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可双指缩放、拖动、双击放大/还原的图片视图；单击触发 click 监听。
 */
class PinchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private val baseMatrix = Matrix()
    private val userMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale is clamped between 1 and 4, and the applied factor is relative. For example, a
            // current scale of 3.5 with scaleFactor 1.5 targets 5.25, clamps to 4, and applies
            // 4/3.5 ≈ 1.14 about the focus point.
            val target = (currentScale() * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / currentScale()
            userMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // When zoomed in, a double tap resets to the fitted view; at base scale it zooms to 2×
            // about the tap point.
            if (currentScale() > MIN_SCALE) {
                userMatrix.reset()
            } else {
                userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.x, e.y)
            }
            applyMatrix()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // At base scale no drag is applied, and the parent is still free to intercept the
            // swipe.
            if (currentScale() <= MIN_SCALE) return false
            // GestureDetector gives distances as previous minus current position, so they are
            // negated to move the image with the finger.
            userMatrix.postTranslate(-dx, -dy)
            applyMatrix()
            return true
        }
    })

    init {
        // MATRIX mode is required for imageMatrix to take effect.
        scaleType = ScaleType.MATRIX
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The super constructor may set a drawable before this class's fields exist.
        if (userMatrix == null) return
        // A new drawable drops any previous zoom and is fitted again.
        userMatrix.reset()
        updateBaseMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBaseMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (currentScale() > MIN_SCALE) parent?.requestDisallowInterceptTouchEvent(true)
        // Every event is consumed so the detectors receive the whole gesture.
        return true
    }

    /**
     * Reads only the x scale of userMatrix. Every scale applied here is uniform, so this value
     * stands for both axes, and 1 means not zoomed.
     */
    private fun currentScale(): Float {
        userMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** 图片按 fitCenter 放入视图。 */
    private fun updateBaseMatrix() {
        val d = drawable ?: return
        val vw = (width - paddingLeft - paddingRight).toFloat()
        val vh = (height - paddingTop - paddingBottom).toFloat()
        // Without a laid-out size or an intrinsic size, the identity matrix is used and userMatrix
        // is not reapplied.
        if (vw <= 0f || vh <= 0f || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            imageMatrix = Matrix()
            return
        }
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, vw, vh),
            Matrix.ScaleToFit.CENTER,
        )
        applyMatrix()
    }

    /** 缩放后的图片不留出视图边缘之外的空白。 */
    private fun applyMatrix() {
        val d = drawable ?: return
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(userMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        val vw = width.toFloat()
        val vh = height.toFloat()
        // For example, in a 1080px-wide view with the image mapped to left -50 and width 1000, the
        // image is narrower than the view. So dx = (1080 - 1000) / 2 - (-50) = 90, which centres
        // it.
        val dx = when {
            rect.width() <= vw -> (vw - rect.width()) / 2 - rect.left
            // A wider image with a gap on the left is pulled left to 0, and a gap on the right is
            // closed by moving the image right.
            rect.left > 0 -> -rect.left
            rect.right < vw -> vw - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= vh -> (vh - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < vh -> vh - rect.bottom
            else -> 0f
        }
        // The correction also goes into userMatrix, so the next gesture starts from the corrected
        // position.
        userMatrix.postTranslate(dx, dy)
        drawMatrix.postTranslate(dx, dy)
        imageMatrix = drawMatrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
        const val DOUBLE_TAP_SCALE = 2f
    }
}
