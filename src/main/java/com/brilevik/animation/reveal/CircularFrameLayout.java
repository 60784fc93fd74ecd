/*
 * createCircularReveal calls setTarget and setRevealRadius, and its animator then calls
 * setRevealRadius each frame. Each change invalidates the frame, and drawChild clips only the
 * target to the circle built from the stored centre and radius.
 */
package com.brilevik.animation.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that shows its reveal target only inside a circle, whose centre (in this frame's
 * coordinates) and radius CircularAnimationUtils animates. Children never revealed draw whole.
 */
public class CircularFrameLayout extends FrameLayout {

    private final Path mPath = new Path();
    private View mTarget;
    private float mCenterX, mCenterY, mRadius;

    public CircularFrameLayout(Context context) {
        super(context);
    }

    public CircularFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The centre is set once for each reveal; only the radius is animated afterwards.
     */
    void setTarget(View target, float centerX, float centerY) {
        mTarget = target;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    void setRevealRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    float getRevealRadius() {
        return mRadius;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Other children, and every child before any target is set, draw without a clip.
        if (child != mTarget)
            return super.drawChild(canvas, child, drawingTime);
        // The clip is saved and restored around the target alone, so children drawn after it are
        // not clipped; a radius of 0 hides the target completely.
        int save = canvas.save();
        mPath.reset();
        mPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }
}
