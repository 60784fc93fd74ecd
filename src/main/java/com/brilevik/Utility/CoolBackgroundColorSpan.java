/*
 * A replacement span whose getSize reserves the text width plus the left and right padding, so the
 * line leaves room for the badge, and whose draw paints the rounded rectangle first and then the
 * text over it, offset by the left padding.
 */
package com.brilevik.Utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: the text in textColor on a rounded rectangle of backgroundColor,
 * padded on each side. A corner radius larger than half the height gives a pill.
 */
public class CoolBackgroundColorSpan extends ReplacementSpan {

    private final int mBackgroundColor;
    private final int mTextColor;
    private final float mCornerRadius;
    private final float mPaddingLeft;
    private final float mPaddingRight;
    private final float mPaddingVertical;

    public CoolBackgroundColorSpan(int backgroundColor, int textColor, float cornerRadius, float paddingLeft, float paddingRight, float paddingVertical) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mCornerRadius = cornerRadius;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        mPaddingVertical = paddingVertical;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics of plain text are copied, so the line keeps its normal height and the
        // vertical padding is not reserved here.
        if (fm != null)
            paint.getFontMetricsInt(fm);
        // Padding of 8 and 6 around text measuring 40.4 gives round(54.4), which is 54.
        return Math.round(mPaddingLeft + paint.measureText(text, start, end) + mPaddingRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // The rectangle is measured from the baseline y, not from top and bottom: it reaches half
        // of mPaddingVertical above the ascent and half below the descent.
        RectF rect = new RectF(x, y + paint.ascent() - mPaddingVertical / 2, x + mPaddingLeft + width + mPaddingRight, y + paint.descent() + mPaddingVertical / 2);
        // The paint is shared with the rest of the line, so its colour is restored once the badge
        // is drawn.
        int oldColor = paint.getColor();
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mPaddingLeft, y, paint);
        paint.setColor(oldColor);
    }
}
