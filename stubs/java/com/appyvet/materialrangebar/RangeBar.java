// Stand-in for the com.appyvet.materialrangebar range bar library (not served by any registry):
// a horizontal bar with two pins over the ticks of a value range (0 to 100 in steps of 1). A touch
// takes the nearer pin and drags it; the pins never cross.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    private static final int TICK_COUNT = 101;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int leftIndex = 0;
    private int rightIndex = TICK_COUNT - 1;
    private boolean draggingLeft;

    public RangeBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads these attributes, so the range is fixed at 0 to 100; the library sets tick
     * start, end and interval from attributes or setters.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xffcccccc);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xff0099cc);
        rangePaint.setStrokeWidth(4 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float xOf(int index) {
        float start = getPaddingLeft() + pinRadius();
        float span = getWidth() - getPaddingRight() - pinRadius() - start;
        return start + span * index / (TICK_COUNT - 1);
    }

    private int indexAt(float x) {
        float start = xOf(0);
        float span = xOf(TICK_COUNT - 1) - start;
        int index = span <= 0 ? 0 : Math.round((x - start) / span * (TICK_COUNT - 1));
        return Math.max(0, Math.min(TICK_COUNT - 1, index));
    }

    /**
     * Pins are plain circles with no value labels, unlike the library's pins.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(TICK_COUNT - 1), y, trackPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
        canvas.drawCircle(xOf(leftIndex), y, pinRadius(), rangePaint);
        canvas.drawCircle(xOf(rightIndex), y, pinRadius(), rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(event.getX() - xOf(leftIndex)) < Math.abs(event.getX() - xOf(rightIndex))
                        || (leftIndex == rightIndex && event.getX() < xOf(leftIndex));
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the pin jumps to the touch at once
            case MotionEvent.ACTION_MOVE:
                // No change listener is told of the new indexes, unlike the library.
                if (draggingLeft) leftIndex = Math.min(index, rightIndex);
                else rightIndex = Math.max(index, leftIndex);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
