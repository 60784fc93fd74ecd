/*
 * Applies a font loaded from the app's assets to a material text view, taking the asset path from
 * the first attribute of the CustomEditText styleable when the view is inflated from XML. Code can
 * also switch fonts later through the public string overload.
 */
package com.brilevik.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rey.material.widget.TextView;
import com.brilevik.R;

public class CustomTextView extends TextView
{

    /**
     * Holds the last typeface that loaded. A failed load leaves it and the view's current font
     * unchanged.
     */
    private Typeface tf = null;
    private String customFont;

    /**
     * When the view is built in code, no custom font is applied.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFontTextView(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFontTextView(context, attrs);
    }

    /**
     * Returns false when the asset cannot be loaded; returns true once the font is set.
     */
    public boolean setCustomFontTextView(Context ctx, String mFont) {
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), mFont);
        }
        catch (Exception e) {
            return (false);
        }
        this.setTypeface(tf);

        return (true);
    }

    private void setCustomFontTextView(Context mContext, AttributeSet attrs) {
        TypedArray styledAttributes = mContext.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        customFont = styledAttributes.getString(0);
        setCustomFontTextView(mContext, customFont);
        styledAttributes.recycle();
    }

}
