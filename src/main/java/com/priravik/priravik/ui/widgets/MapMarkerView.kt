/*
 * Draws a map pin that can be raised and dropped: a marker icon above a line, with a point, a
 * shadow, an inner circle and a tariff text, all styled from XML attributes in the init block.
 * raise() slides the marker container to rest, then up by the line's measured height, then starts
 * an endless bob; drop() stops the bob and slides the container back to rest. The shown flag is
 * rechecked in each callback, so a later drop or raise stops the chain started by an earlier call.
 * Text and inner-circle changes wait on the pulse animator through pending and pendingAction:
 * runAfterAnimation clears pending, the next pulse frame cancels the animator, and the cancel
 * listener runs the stored action. Every animated change of the container's translation calls
 * updateShadowAndPoint, so the point and the shadow follow the marker's height.
 */
package com.priravik.priravik.ui.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.priravik.base.R
import com.priravik.base.binding.MapMarkerBinding as ViewMapMarkerBinding
import com.priravik.priravik.util.hide
import android.animation.AnimatorListenerAdapter as AnimatorCallbackAdapter
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kotlin.math.abs
import kotlin.math.max

class MapMarkerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    companion object

    /**
     * Pulses the inner circle's scale forever; it is built at the end of init because its end
     * value reads layout widths that the attributes may set.
     */
    private val pulseAnimator: ValueAnimator

    private var loopAnimator: ValueAnimator? = null
    private var slideAnimator: ValueAnimator? = null

    private lateinit var binding: ViewMapMarkerBinding

    /**
     * True between raise() and the next drop() or detach; raise() returns early while it is set,
     * and drop() returns early while it is clear.
     */
    private var shown = false

    /**
     * While true, the pulse keeps running; once false, the next pulse frame cancels the animator.
     */
    private var pending = false
    /**
     * Action run by the pulse's cancel listener and then cleared; startPulse also clears it.
     */
    private var pendingAction: Runnable? = null

    /**
     * Text that drop() copies into the label; setTariffInfo alone does not change what is
     * displayed.
     */
    private var tariffInfo: CharSequence? = null

    /**
     * Set on detach when the marker was raised, so onAttachedToWindow raises it again; drop()
     * clears it.
     */
    private var raiseOnAttach = false

    private fun getMarkerMovingDistance(): Float {
        // Measured height is 0 before the first measure pass, so slides then target 0 and
        // updateShadowAndPoint uses a fraction of 0.
        return binding.line.measuredHeight.toFloat()
    }

    // Runs the action now, or once the pulse animation has been cancelled
    private fun runAfterAnimation(doAfter: Runnable?) {
        // During the pulse's 2300 ms start delay, isRunning is false, so the action runs at once.
        if (pulseAnimator.isRunning) {
            pendingAction = doAfter
        } else {
            pendingAction = null
            doAfter?.run()
        }
        // Clearing pending after every call lets the next pulse frame cancel the animator and run
        // a stored action.
        pending = false
    }

    /**
     * Animates the container's translationY back to 0 over 300 ms; if it is already 0, onEnd runs
     * at once without animating.
     */
    private fun slideDown(onEnd: Runnable? = null) {
        // Cancels any slide in progress, so only one slide animator drives the translation at a
        // time.
        slideAnimator?.cancel()
        if (binding.markerContainer.translationY != 0F) {
            slideAnimator = ValueAnimator.ofFloat(binding.markerContainer.translationY, 0F).apply {
                duration = 300
                interpolator = FastOutSlowInInterpolator()
                addUpdateListener { animator ->
                    (animator.animatedValue as? Float)?.let {
                        binding.markerContainer.translationY = it
                        updateShadowAndPoint()
                    }
                }
                addListener(object : AnimatorCallbackAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        slideAnimator = null
                    }

                    // The two-argument end callback is the one that clears the animator and runs
                    // onEnd here.
                    override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                        slideAnimator = null
                        onEnd?.run()
                    }
                })
            }
            slideAnimator?.start()
        } else {
            slideAnimator = null
            onEnd?.run()
        }
    }

    private fun slideUp(onEnd: Runnable?) {
        slideAnimator?.cancel()
        if (binding.markerContainer.translationY != -1F * getMarkerMovingDistance()) {
            slideAnimator = ValueAnimator.ofFloat(binding.markerContainer.translationY, -1F * getMarkerMovingDistance())
                .apply {
                    duration = 300
                    interpolator = LinearOutSlowInInterpolator()
                    addUpdateListener { animator ->
                        (animator.animatedValue as? Float)?.let {
                            binding.markerContainer.translationY = it
                            updateShadowAndPoint()
                        }
                    }
                    addListener(object : AnimatorCallbackAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            slideAnimator = null
                            onEnd?.run()
                        }

                        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                            slideAnimator = null
                            onEnd?.run()
                        }
                    })
                }
            slideAnimator?.start()
        } else {
            slideAnimator = null
            onEnd?.run()
        }
    }

    /**
     * Returns a square ARGB bitmap with a filled circle of diameter size in the given color on a
     * transparent ground, or null if any Throwable is raised, such as when size is 0.
     */
    private fun makeCircleBitmap(size: Int, color: Int): Bitmap? {
        try {
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.isFilterBitmap = true
            paint.style = Paint.Style.FILL
            paint.color = Color.TRANSPARENT
            canvas.drawPaint(paint)
            canvas.drawBitmap(output, 0F, 0F, paint)
            paint.color = color
            // The radius is half the size, so the circle touches all four edges: size 30 gives
            // centre (15, 15) and radius 15.
            val radius = size / 2F
            canvas.drawCircle(radius, radius, radius, paint)
            return output
        } catch (ignored: Throwable) {
        }
        return null
    }

    private fun startPulse() {
        // pending is set after any runAfterAnimation in the same call, so the pulse keeps going
        // and no stored action stays queued.
        pending = true
        pendingAction = null
        // Starts the pulse only when it is not already past its start delay and running.
        if (!pulseAnimator.isRunning) {
            pulseAnimator.start()
        }
    }

    /**
     * Bobs between the current translation and half the line height lower; after slideUp with a 40
     * px line it runs from -40 to -20 and back, 2000 ms each way, forever.
     */
    private fun startBobbing() {
        stopBobbing()
        val bobHeight = getMarkerMovingDistance() / 2
        loopAnimator = ValueAnimator.ofFloat(
            binding.markerContainer.translationY, binding.markerContainer.translationY + bobHeight
        ).apply {
            duration = 2000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animator ->
                val value = animator.animatedValue as? Float ?: return@addUpdateListener
                binding.markerContainer.translationY = value
                updateShadowAndPoint()
            }
        }
        loopAnimator?.start()
    }

    private fun stopBobbing() {
        loopAnimator?.cancel()
        loopAnimator = null
    }

    private fun updateShadowAndPoint() {
        val distance = getMarkerMovingDistance()
        // Fraction is how far up the marker sits as a share of the line height: translationY -40
        // on a 40 px line gives 1, -20 gives 0.5, and a zero height gives 0.
        val fraction = if (distance > 0f) abs(binding.markerContainer.translationY) / distance else 0f
        // The point fades as the marker rises but never below 0.3 alpha; the shadow floors at 0.2.
        binding.point.alpha = max(1 - fraction, 0.3f)
        binding.shadow.alpha = max(1 - fraction, 0.2f)
        // The width ratio is integer division before the halving: icon 96 and shadow 24 give
        // 96/24/2 = 2, so a fraction of 0.5 scales the shadow to 1 + 0.5 + 1 = 2.5.
        binding.shadow.scaleX = max(
            1 + fraction + fraction * (binding.markerIcon.layoutParams.width / binding.shadow.layoutParams.width / 2),
            1f
        )
        binding.shadow.scaleY = max(
            1 + fraction + fraction * (binding.markerIcon.layoutParams.width / binding.shadow.layoutParams.width / 2),
            1f
        )
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates the layout and attaches it to this view, so every binding view exists before
        // the attributes are applied.
        binding = ViewMapMarkerBinding.inflate(inflater, this, true)

        if (attributeSet != null) {
            // Dimension attributes use -1 and colors use -2 as the unset marker; a value equal to
            // the marker leaves the layout default in place.
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.MapMarkerView, defStyleAttrs, 0)
            // setImageDrawable returns Unit, so the elvis only fires when the drawable is absent;
            // hide() is then called on the icon.
            array.getDrawable(R.styleable.MapMarkerView_markerSrc)
                ?.let { binding.markerIcon.setImageDrawable(it) } ?: binding.markerIcon.hide()
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerWidth, -1)
                .takeIf { it != -1 }
                ?.let { binding.markerIcon.layoutParams.width = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerHeight, -1)
                .takeIf { it != -1 }
                ?.let { binding.markerIcon.layoutParams.height = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextSize, -1)
                .takeIf { it != -1 }
                ?.let { binding.tariffInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            array.getColor(R.styleable.MapMarkerView_markerTextColor, -2).takeIf { it != -2 }
                ?.let { binding.tariffInfo.setTextColor(it) }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextTopMargin, -1)
                .takeIf { it != -1 }
                ?.let { (binding.tariffInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextWidth, -1)
                .takeIf { it != -1 }
                ?.let { binding.tariffInfo.layoutParams.width = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextHeight, -1)
                .takeIf { it != -1 }
                ?.let { binding.tariffInfo.layoutParams.height = it }
            array.getDrawable(R.styleable.MapMarkerView_circleSrc)
                ?.let { binding.innerCircle.setImageDrawable(it) } ?: binding.innerCircle.hide()
            array.getColor(R.styleable.MapMarkerView_circleTint, -2).takeIf { it != -2 }
                ?.let { binding.innerCircle.setColorFilter(it) }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_circleSize, -1)
                .takeIf { it != -1 }
                ?.let {
                    binding.innerCircle.layoutParams.width = it
                    binding.innerCircle.layoutParams.height = it
                }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_circleTopMargin, -1)
                .takeIf { it != -1 }
                ?.let { (binding.innerCircle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_circleBottomMargin, -1)
                .takeIf { it != -1 }
                ?.let { (binding.innerCircle.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = it }
            array.getDrawable(R.styleable.MapMarkerView_lineSrc)
                ?.let { binding.line.background = it } ?: binding.line.hide()
            array.getDimensionPixelSize(R.styleable.MapMarkerView_lineWidth, -1)
                .takeIf { it != -1 }
                ?.let { binding.line.layoutParams.width = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_lineHeight, -1)
                .takeIf { it != -1 }
                ?.let { binding.line.layoutParams.height = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_lineTranslateY, 0)
                .takeIf { it != 0 }
                ?.let { binding.line.translationY = it.toFloat() }
            array.getDrawable(R.styleable.MapMarkerView_pointSrc)
                ?.let { binding.point.background = it } ?: binding.point.hide()
            // The tint only applies when the point's current background layer is a
            // GradientDrawable; other drawables keep their colors.
            array.getColor(R.styleable.MapMarkerView_pointTint, -2).takeIf { it != -2 }
                ?.let {
                    (binding.point.background?.current as? GradientDrawable)?.setColor(it)
                }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_pointWidth, -1)
                .takeIf { it != -1 }
                ?.let { binding.point.layoutParams.width = it }
            array.getDimensionPixelSize(R.styleable.MapMarkerView_pointHeight, -1)
                .takeIf { it != -1 }
                ?.let { binding.point.layoutParams.height = it }
            // The shadow gets a bitmap only when its color, width and height are all given;
            // otherwise hide() is called on it.
            val shadowColor = array.getColor(R.styleable.MapMarkerView_shadowColor, -2)
            if (shadowColor != -2) {
                val shadowWidth = array.getDimensionPixelSize(R.styleable.MapMarkerView_shadowWidth, -1)
                val shadowHeight = array.getDimensionPixelSize(R.styleable.MapMarkerView_shadowHeight, -1)
                if (shadowWidth != -1 && shadowHeight != -1) {
                    binding.shadow.layoutParams.width = shadowWidth
                    binding.shadow.layoutParams.height = shadowHeight
                    // The circle bitmap uses the larger side as its diameter, so a 30 by 10 shadow
                    // gets a 30 px circle stretched into its bounds.
                    binding.shadow.background =
                        BitmapDrawable(resources, makeCircleBitmap(max(shadowWidth, shadowHeight), shadowColor))
                } else {
                    binding.shadow.hide()
                }
            } else {
                binding.shadow.hide()
            }
            // Recycled after the last read, as TypedArray requires.
            array.recycle()
        }

        // Ends at 0.5 plus half the integer ratio of icon width to circle width: icon 96 and
        // circle 32 give 96/32 = 3, so the circle pulses between scale 1 and 2.
        pulseAnimator = ValueAnimator.ofFloat(
            1f,
            0.5f + binding.markerIcon.layoutParams.width / binding.innerCircle.layoutParams.width / 2f
        )
        pulseAnimator.startDelay = 2300
        pulseAnimator.duration = 2000
        pulseAnimator.repeatCount = ValueAnimator.INFINITE
        pulseAnimator.repeatMode = ValueAnimator.REVERSE
        pulseAnimator.interpolator = AccelerateDecelerateInterpolator()
        pulseAnimator.addUpdateListener { animator ->
            (animator.animatedValue as? Float)?.takeIf { it > 0f && !it.isNaN() }?.let {
                binding.innerCircle.scaleX = it
                binding.innerCircle.scaleY = it
            }
            // Stops the pulse once the running flag has been cleared; cancelling runs the pending action
            if (!pending) {
                pulseAnimator.cancel()
            }
        }
        pulseAnimator.addListener(object : AnimatorCallbackAdapter() {
            // ValueAnimator.cancel calls this listener, so any stored action runs once and is then
            // cleared.
            override fun onAnimationCancel(animation: Animator) {
                pendingAction?.run()
                pendingAction = null
            }
        })

        TypefaceHelper.applyTypeface(binding.tariffInfo)

    }

    override fun onDetachedFromWindow() {
        // Records whether the marker was raised so it can be raised again on attach; shown is
        // cleared first, so the cancels below stop the raise chain at its next check.
        raiseOnAttach = shown
        shown = false
        stopBobbing()
        slideAnimator?.cancel()
        // Cancelling the pulse runs any stored action; at this point a drop action still passes
        // its check because shown is already false.
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (raiseOnAttach) {
            raiseOnAttach = false
            raise()
        }
    }

    /**
     * Chains three steps: slide to rest, slide up by the line height, then bob; each callback
     * returns early if shown has been cleared since.
     */
    fun raise() {
        if (shown) return
        shown = true
        slideDown(Runnable {
            if (!shown) return@Runnable
            slideUp(Runnable {
                if (!shown) return@Runnable
                startBobbing()
            })
        })
        // Hides the tariff text and restores the inner circle to full size over 300 ms, at once if
        // the pulse is not running or after the pulse is cancelled.
        runAfterAnimation(Runnable {
            if (!shown) return@Runnable
            binding.tariffInfo.animate().cancel()
            binding.tariffInfo.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).start()
            binding.innerCircle.animate().cancel()
            binding.innerCircle.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start()
        })
        // Called after runAfterAnimation, so pending ends up true, any stored action is cleared
        // and the pulse keeps running while raised.
        startPulse()
    }

    /**
     * Clearing raiseOnAttach first keeps a drop between detach and attach from raising the marker
     * again.
     */
    fun drop() {
        raiseOnAttach = false
        if (!shown) return
        shown = false
        // The bob is stopped before sliding down, so the two animators do not both write
        // translationY.
        stopBobbing()
        slideDown()
        runAfterAnimation(Runnable {
            if (shown) return@Runnable
            // The stored text is copied into the label here, so the latest setTariffInfo value
            // shows on each drop.
            binding.tariffInfo.text = tariffInfo
            binding.tariffInfo.animate().cancel()
            binding.tariffInfo.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start()
            binding.innerCircle.animate().cancel()
            if (binding.tariffInfo.text.isNullOrEmpty()) {

                binding.innerCircle.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300)
                    .start()
            } else {
                // With text present, the circle grows to the integer icon-to-circle width ratio
                // (96/32 gives 3) and fades out over 600 ms; with no text it stays at full size.
                binding.innerCircle.animate()
                    .scaleX((binding.markerIcon.layoutParams.width / binding.innerCircle.layoutParams.width).toFloat())
                    .scaleY((binding.markerIcon.layoutParams.width / binding.innerCircle.layoutParams.width).toFloat())
                    .alpha(0f).setDuration(600).start()
            }
        })
    }

    /**
     * Stores the text only; it is shown on the next drop().
     */
    fun setTariffInfo(tariffInfo: CharSequence?) {
        this.tariffInfo = tariffInfo
    }

}
