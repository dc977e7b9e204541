/*
 * dispatchTouchEvent starts a ripple on each press, startRipple animates the radius from zero to
 * the distance of the farthest corner, and dispatchDraw paints the circle after the children. They
 * share the centre, the radius and a single animator, which each new press cancels and replaces.
 * Colour and alpha reach the Paint only through initPaint.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a growing circle over its children where it is touched, or from
 * its centre when centered. Clicks go on as usual.
 */
public class RippleView extends RelativeLayout {
    private int rippleColor = Color.WHITE;
    private int rippleAlpha = 90;
    private int rippleDuration = 400;
    private boolean centered = false;
    private Paint paint;
    private float x, y, radius;
    private ValueAnimator animator;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Layouts are marked by default not to draw themselves; this clears that flag.
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * Applies the current colour and alpha; call again after changing them.
     */
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    /**
     * 0 (invisible) to 255.
     */
    public void setRippleAlpha(int rippleAlpha) {
        this.rippleAlpha = rippleAlpha;
    }

    /**
     * In milliseconds.
     */
    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN on an enabled view starts a ripple; moves and releases leave the
        // running one alone.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            // Centred on a 200x100 view, the ripple starts at (100, 50).
            startRipple(centered ? getWidth() / 2f : event.getX(), centered ? getHeight() / 2f : event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        this.x = x;
        this.y = y;
        // Cancelling stops the old animator's updates, so only the new ripple changes radius.
        if (animator != null) {
            animator.cancel();
        }
        // Grows until the circle covers the farthest corner, then disappears.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        // For a touch at (30, 40) in a 200x100 view, the farthest corner is (200, 100), so
        // maxRadius = hypot(170, 60) ≈ 180.3.
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(rippleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                if (animation.getAnimatedFraction() >= 1f) {
                    // On the last frame the radius goes back to 0, so the circle vanishes instead
                    // of staying over the view.
                    radius = 0;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the circle covers the children; a radius of 0 means no ripple is
        // running.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
