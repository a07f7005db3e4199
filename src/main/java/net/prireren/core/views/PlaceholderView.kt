/*
 * Draws a shimmering skeleton placeholder: a column of rounded-rectangle or circle item shapes
 * with a light gray gradient sweeping across them. When the size changes, the view builds one
 * cached white mask bitmap with transparent holes for the item shapes. onDraw paints the faint
 * background, then the gradient, then the mask, so the moving gradient shows only inside the
 * holes. The ValueAnimator drives the sweep through updateGradient on each frame, visibility
 * changes start or cancel it, and detaching recycles the mask.
 */
package net.prireren.core.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import net.prireren.core.R
import net.prireren.core.extensions.dpToPx

@Suppress("MemberVisibilityCanPrivate")
class PlaceholderView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defRes: Int = 0
) : View(context, attrs, defStyle, defRes), ValueAnimator.AnimatorUpdateListener {
    /**
     * onMeasure uses this count. -1 keeps the height the parent measured, and any other value
     * fixes the height to that many strides.
     */
    var maxItems = -1
    var itemHeight = 90f
    var cornerRadius = 5f
    var animationDuration = 1500
    /**
     * These are in pixels. Once isSingleObject is set, the first stride or item-bitmap computation
     * zeroes both paddings for the rest of the instance's life.
     */
    private var horizontalPadding = dpToPx(16)
    private var verticalPadding = dpToPx(8)
    var isCircle = false
    var isSingleObject = false

    private lateinit var maskPaint: Paint
    private lateinit var shaderPaint: Paint

    private lateinit var gradientColors: IntArray

    /**
     * Built by buildPlaceholderBitmap: white where there is no item and transparent inside each
     * item shape. It is null before the first sized layout and after detach.
     */
    private var cachedBitmap: Bitmap? = null

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.PrirerenCorePlaceholderView, 0, 0)
                .apply {
                    maxItems = getInteger(R.styleable.PrirerenCorePlaceholderView_prireren_core_maxItems, maxItems)
                    itemHeight = getDimension(R.styleable.PrirerenCorePlaceholderView_prireren_core_itemHeight, dpToPx(90))
                    cornerRadius = getDimension(R.styleable.PrirerenCorePlaceholderView_prireren_core_cornerRadius, dpToPx(5))
                    animationDuration = getInteger(R.styleable.PrirerenCorePlaceholderView_prireren_core_animationDuration, animationDuration)
                    isCircle = getBoolean(R.styleable.PrirerenCorePlaceholderView_prireren_core_isCircle, isCircle)
                    isSingleObject = getBoolean(R.styleable.PrirerenCorePlaceholderView_prireren_core_isSingleObject, isSingleObject)
                }
                .recycle()
        }

        maskPaint = Paint()
        shaderPaint = Paint()
            .also { it.isAntiAlias = true }

        // The peak color sits in the middle and the background color at both ends, so the
        // brightest band is the gradient's center and it fades out on both sides.
        gradientColors = intArrayOf(
            backgroundColor,
            gradientColor,
            backgroundColor
        )
    }

    /**
     * Declared after init on purpose: property initializers run in order, so animationDuration
     * already holds the XML value here. -1 to 2 slides the gradient from one width left of the
     * view to two widths right, repeating forever.
     */
    private val animator = ValueAnimator
        .ofFloat(-1.0f, 2.0f).also {
            it.duration = animationDuration.toLong()
            it.interpolator = LinearInterpolator()
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener(this)
        }

    /**
     * This is the height of one tile, including the padding below the shape. For example, padding
     * 10 and itemHeight 90 give 100, truncated to Int.
     */
    private fun computeItemStride(): Int {
        if (isSingleObject) verticalPadding = 0f
        return (verticalPadding + itemHeight).toInt()
    }

    private fun createItemBitmap(w: Int): Bitmap {
        val itemStride = computeItemStride()
        val bitmap = Bitmap
            .createBitmap(w, itemStride, Bitmap.Config.ALPHA_8)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)

        val holePaint = Paint()
        holePaint.isAntiAlias = true
        holePaint.color = Color.TRANSPARENT
        // DST_IN scales the destination by the source alpha, and this paint is transparent, so
        // drawing a shape with it cuts a fully transparent hole in the opaque tile.
        holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        if (isSingleObject) horizontalPadding = 0f

        val rect = RectF(
            horizontalPadding,
            0f,
            canvas.width - horizontalPadding,
            itemHeight
        )

        if (isCircle) {
            canvas.drawCircle(
                (canvas.width - horizontalPadding) / 2, (canvas.width - horizontalPadding) / 2,
                (canvas.width - horizontalPadding) / 2, holePaint
            )
        } else {
            canvas.drawRoundRect(
                rect,
                cornerRadius,
                cornerRadius,
                holePaint
            )
        }

        return bitmap
    }

    private fun buildPlaceholderBitmap(
        width: Int,
        height: Int
    ) {
        val bitmap = Bitmap
            .createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cachedBitmap = bitmap

        val canvas = Canvas(bitmap)
        val itemBitmap = createItemBitmap(width)

        var tileTop = 0
        // The do-while draws at least one tile even when the height is less than one stride. For
        // example, height 250 with stride 100 draws tiles at 0, 100 and 200, and the last one is
        // clipped.
        do {
            canvas.drawBitmap(
                itemBitmap,
                0f, tileTop.toFloat(),
                maskPaint
            )

            tileTop += itemBitmap.height
        } while (tileTop < canvas.height)

        // SRC_IN recolors every pixel white but keeps its alpha. The opaque areas become white
        // cover and the holes stay transparent.
        canvas.drawColor(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun updateGradient(width: Float, value: Float) {
        // The gradient is one view width wide, shifted by width times value. At 0.5 on a 400-px
        // view it runs from 200 to 600, so its peak lands on the right edge. CLAMP fills the rest
        // with the background color.
        val xOffset = width * value
        shaderPaint.shader = LinearGradient(
            xOffset, 0f, width + xOffset, 0f,
            gradientColors,
            floatArrayOf(0f, 0.5f, 1.0f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Cancelling here means a detached view stops receiving frames and invalidations.
        if (isAttachedToWindow) {
            updateGradient(width.toFloat(), animation.animatedValue as Float)
            invalidate()
        } else {
            animator.cancel()
        }
    }

    /**
     * Rebuilds the mask recycled at detach when the view comes back at the same size, as
     * onSizeChanged is not called then.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null check avoids rebuilding an intact mask, and the size check avoids creating a
        // zero-sized bitmap.
        if (cachedBitmap == null && width > 0 && height > 0) buildPlaceholderBitmap(width, height)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Recycling frees the pixel memory at once. Clearing the reference tells
        // onAttachedToWindow to rebuild the mask and tells onDraw to skip it.
        cachedBitmap?.let {
            if (!it.isRecycled) {
                cachedBitmap?.recycle()
                cachedBitmap = null
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Order matters: the mask must come last so it hides the gradient everywhere except inside
        // the item holes.
        canvas.drawColor(backgroundColor)
        canvas.drawRect(
            0f, 0f,
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            shaderPaint
        )

        cachedBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, maskPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // For example, stride 100 and maxItems 3 give a height of 300, whatever the parent
        // allowed. The width stays as measured.
        if (maxItems > -1) {
            val itemStride = computeItemStride()
            setMeasuredDimension(measuredWidth, itemStride * maxItems)
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At -1 the gradient lies fully left of the view, so until the next frame only the clamped
        // background color shows.
        updateGradient(w.toFloat(), -1f)

        if (h > 0 && w > 0) {
            buildPlaceholderBitmap(w, h)
        } else {
            cachedBitmap = null
            animator.cancel()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (animator != null) {
            // start runs the sweep from its beginning, and the hidden states stop frame updates.
            if (visibility == VISIBLE) {
                animator.start()
            } else if (visibility == GONE || visibility == INVISIBLE) {
                animator.cancel()
            }
        }
    }

    companion object {
        /**
         * Both are translucent versions of the same gray. The alpha-50 highlight is brighter than
         * the alpha-12 base that fills the view.
         */
        val gradientColor: Int = Color.argb(50,
            170, 170, 170)
        val backgroundColor = Color.argb(12,
            170, 170, 170)
    }
}
