/*
 * A FrameLayout that centres a 48 dp indeterminate ProgressBar and, when the image attribute is
 * set, a 24 dp image drawn above it, over a background that can be switched off. The spinner is
 * drawn by an IndeterminateDrawable turned by its own ValueAnimator. Showing toggles visibility,
 * and show and hide post that change to the activity's UI thread.
 */
package com.priravik.priravik.ui.widgets;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.priravik.base.R;

/**
 * The loading panel: a spinning arc in the accent colour, with the styleable image in its middle,
 * on a panel in the loader background colour. While shown as an overlay the panel takes the
 * touches meant for the views under it.
 */
public class PriravikProgressBar extends FrameLayout {

    /**
     * showBackground and loaderBackgroundColor together decide the background. Both setters go
     * through applyBackground, so either can be changed first.
     */
    private boolean showBackground = true;
    private boolean overlay = true;
    private int loaderBackgroundColor;

    public PriravikProgressBar(Context context) {
        this(context, null);
    }

    public PriravikProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriravikProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        loaderBackgroundColor = ContextCompat.getColor(context, R.color.LoaderBackgroundColor);
        int color = ContextCompat.getColor(context, R.color.Accent);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // The track uses the accent colour at alpha 26 of 255, about 10% opaque, so it shows as a
        // faint full ring under the solid arc. The stroke is 4 dp, e.g. 8 px at density 2.
        spinner.setIndeterminateDrawable(new IndeterminateDrawable(color, ColorUtils.setAlphaComponent(color, 26), (int) (4 * density)));
        int size = (int) (48 * density);
        // The spinner must stay the first child, because setAnimated finds it with getChildAt(0)
        // and casts it.
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PriravikProgressBar, defStyleAttr, 0);
        int image = a.getResourceId(R.styleable.PriravikProgressBar_image, 0);
        a.recycle();
        // A resource id of 0 means the attribute was absent, so no image view is added.
        if (image != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(image);
            int imageSize = (int) (24 * density);
            addView(imageView, new LayoutParams(imageSize, imageSize, Gravity.CENTER));
        }
        applyBackground();
    }

    private void applyBackground() {
        // 0 is a fully transparent colour, so turning the background off keeps the children but
        // lets the views behind show through.
        setBackgroundColor(showBackground ? loaderBackgroundColor : 0);
    }

    public void setLoaderBackgroundColor(int color) {
        loaderBackgroundColor = color;
        applyBackground();
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        applyBackground();
    }

    /** Whether the shown panel blocks the touches of the views under it. */
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /** Whether the spinner turns; a still one shows its arc without motion. */
    public void setAnimated(boolean animated) {
        ProgressBar spinner = (ProgressBar) getChildAt(0);
        IndeterminateDrawable drawable = (IndeterminateDrawable) spinner.getIndeterminateDrawable();
        drawable.setAnimated(animated);
        // isShown is false while this view or any ancestor is not visible, or while it is
        // detached, so a spinner that is off screen is not started here.
        if (animated && spinner.isShown()) {
            drawable.start();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setShowing(boolean showing) {
        // GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        setVisibility(showing ? VISIBLE : GONE);
    }

    /** Shows the panel on the activity's UI thread; a finishing or missing activity shows nothing. */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> setShowing(true));
        }
    }

    /**
     * Unlike show, hide also runs for a finishing activity.
     */
    public void hide(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(() -> setShowing(false));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child consumed. Returning true for them stops
        // them from falling through to the views underneath.
        return overlay || super.onTouchEvent(event);
    }

    /**
     * An arc of a quarter turn in color going round a full circle in secondColor, turning once a
     * second while running.
     */
    public static class IndeterminateDrawable extends Drawable implements Animatable {

        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float strokeWidth;
        /**
         * One run goes from 0 to 360 degrees. With the 1000 ms duration, infinite repeat and
         * linear interpolator set below, the arc turns at an even 360 degrees per second.
         */
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        private final RectF bounds = new RectF();
        private float angle;
        private boolean animated = true;

        public IndeterminateDrawable(int color, int secondColor, int strokeWidth) {
            this.strokeWidth = strokeWidth;
            for (Paint paint : new Paint[]{arcPaint, trackPaint}) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            arcPaint.setColor(color);
            trackPaint.setColor(secondColor);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                // Each animation frame stores the angle and requests a redraw, and draw reads that
                // angle.
                angle = (float) a.getAnimatedValue();
                invalidateSelf();
            });
        }

        @Override
        public void draw(Canvas canvas) {
            bounds.set(getBounds());
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the bounds. With a 48 px box and an 8 px stroke, the oval spans 4 to 44.
            bounds.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawOval(bounds, trackPaint);
            // Canvas angles start at 3 o'clock and run clockwise. Angle 0 therefore gives a start
            // of -90, and the arc runs from 12 o'clock to 3 o'clock.
            canvas.drawArc(bounds, angle - 90, 90, false, arcPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            arcPaint.setAlpha(alpha);
            trackPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            arcPaint.setColorFilter(colorFilter);
            trackPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /** Whether start turns the arc; a still one keeps its arc where it stands. */
        public void setAnimated(boolean animated) {
            this.animated = animated;
            if (!animated) {
                animator.cancel();
            }
        }

        @Override
        public void start() {
            // With animated false, start does nothing, so a spinner stilled by setAnimated cannot
            // be turned again from here.
            if (animated) {
                animator.start();
            }
        }

        @Override
        public void stop() {
            animator.cancel();
        }

        @Override
        public boolean isRunning() {
            return animator.isRunning();
        }
    }
}
