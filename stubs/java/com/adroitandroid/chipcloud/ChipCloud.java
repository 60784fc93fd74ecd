// Stand-in for the com.adroitandroid.chipcloud chip library (not served by any registry):
// a flow layout of rounded text chips that the user selects and deselects by tapping, in
// single or multi selection mode, configured through ChipCloud.Configure.
package com.adroitandroid.chipcloud;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ChipCloud extends FlowLayout {

    /**
     * Only two selection modes exist here; the library also offers REQUIRED, where one chip must
     * stay selected, and NONE.
     */
    public enum Mode { SINGLE, MULTI }

    private Configure config = new Configure();

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the chip at index without telling the listener, as a restore of earlier state. */
    public void setSelectedChip(int index) {
        setChipSelected(index, true, false);
    }

    private void setChipSelected(int index, boolean selected, boolean notify) {
        if (config.mode == Mode.SINGLE && selected) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index && getChildAt(i).isSelected()) setChipSelected(i, false, notify);
            }
        }
        TextView chip = (TextView) getChildAt(index);
        if (chip.isSelected() == selected) return;
        chip.setSelected(selected);
        paint(chip, selected, selected ? config.selectTransitionMS : config.deselectTransitionMS);
        if (notify && config.chipListener != null) {
            if (selected) config.chipListener.chipSelected(index);
            else config.chipListener.chipDeselected(index);
        }
    }

    private void paint(final TextView chip, boolean selected, int durationMS) {
        final GradientDrawable background = (GradientDrawable) chip.getBackground();
        final int fromBack = selected ? config.deselectedColor : config.selectedColor;
        final int toBack = selected ? config.selectedColor : config.deselectedColor;
        final int fromFont = selected ? config.deselectedFontColor : config.selectedFontColor;
        final int toFont = selected ? config.selectedFontColor : config.deselectedFontColor;
        ValueAnimator back = ValueAnimator.ofArgb(fromBack, toBack);
        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setColor((Integer) animation.getAnimatedValue());
            }
        });
        ValueAnimator font = ValueAnimator.ofArgb(fromFont, toFont);
        font.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chip.setTextColor((Integer) animation.getAnimatedValue());
            }
        });
        back.setDuration(durationMS).start();
        font.setDuration(durationMS).start();
    }

    private void build(Configure configure) {
        config = configure;
        gravity = configure.gravity;
        minHorizontalSpacing = configure.minHorizontalSpacing;
        verticalSpacing = configure.verticalSpacing;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < configure.labels.length; i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(configure.labels[i]);
            chip.setAllCaps(configure.allCaps);
            if (configure.textSize > 0) chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, configure.textSize);
            if (configure.typeface != null) chip.setTypeface(configure.typeface);
            chip.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(100 * density);
            background.setColor(configure.deselectedColor);
            background.setStroke(Math.max(1, (int) density), configure.selectedColor);
            chip.setBackground(background);
            chip.setTextColor(configure.deselectedFontColor);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChipSelected(index, !v.isSelected(), true);
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Collects the look, labels and listener, then build() fills the cloud with new chips. */
    public static class Configure {
        private ChipCloud chipCloud;
        private int selectedColor = 0xff3f51b5;
        private int selectedFontColor = 0xffffffff;
        private int deselectedColor = 0xffe0e0e0;
        private int deselectedFontColor = 0xff333333;
        private int selectTransitionMS = 750;
        private int deselectTransitionMS = 500;
        private String[] labels = new String[0];
        private Mode mode = Mode.SINGLE;
        private boolean allCaps;
        private FlowLayout.Gravity gravity = FlowLayout.Gravity.LEFT;
        private int textSize;
        private int verticalSpacing;
        private int minHorizontalSpacing;
        private Typeface typeface;
        private ChipListener chipListener;

        public Configure chipCloud(ChipCloud chipCloud) { this.chipCloud = chipCloud; return this; }
        public Configure selectedColor(int color) { selectedColor = color; return this; }
        public Configure selectedFontColor(int color) { selectedFontColor = color; return this; }
        public Configure deselectedColor(int color) { deselectedColor = color; return this; }
        public Configure deselectedFontColor(int color) { deselectedFontColor = color; return this; }
        public Configure selectTransitionMS(int ms) { selectTransitionMS = ms; return this; }
        public Configure deselectTransitionMS(int ms) { deselectTransitionMS = ms; return this; }
        public Configure labels(String[] labels) { this.labels = labels; return this; }
        public Configure mode(Mode mode) { this.mode = mode; return this; }
        public Configure allCaps(boolean allCaps) { this.allCaps = allCaps; return this; }
        public Configure gravity(FlowLayout.Gravity gravity) { this.gravity = gravity; return this; }
        public Configure textSize(int px) { textSize = px; return this; }
        public Configure verticalSpacing(int px) { verticalSpacing = px; return this; }
        public Configure minHorizontalSpacing(int px) { minHorizontalSpacing = px; return this; }
        public Configure typeface(Typeface typeface) { this.typeface = typeface; return this; }
        public Configure chipListener(ChipListener listener) { chipListener = listener; return this; }

        public void build() {
            chipCloud.build(this);
        }
    }
}
