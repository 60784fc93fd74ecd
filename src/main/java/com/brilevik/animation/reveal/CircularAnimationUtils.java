package com.brilevik.animation.reveal;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * A circular reveal of a view held by a CircularFrameLayout: the view shows inside a circle that
 * grows (or, reversed, shrinks) around a point.
 */
public class CircularAnimationUtils {

    private static final Property<CircularFrameLayout, Float> REVEAL_RADIUS =
            new Property<CircularFrameLayout, Float>(Float.class, "revealRadius") {
                @Override
                public Float get(CircularFrameLayout layout) {
                    return layout.getRevealRadius();
                }

                @Override
                public void set(CircularFrameLayout layout, Float radius) {
                    layout.setRevealRadius(radius);
                }
            };

    /**
     * The length of the diagonal of a dx by dy rectangle.
     */
    public static float hypo(int dx, int dy) {
        return (float) Math.hypot(dx, dy);
    }

    /**
     * The centre of target in the coordinates of relativeTo.
     */
    public static int[] getCenter(View target, View relativeTo) {
        int[] targetOnScreen = new int[2];
        int[] relativeOnScreen = new int[2];
        target.getLocationOnScreen(targetOnScreen);
        relativeTo.getLocationOnScreen(relativeOnScreen);
        return new int[]{targetOnScreen[0] - relativeOnScreen[0] + target.getWidth() / 2,
                targetOnScreen[1] - relativeOnScreen[1] + target.getHeight() / 2};
    }

    /**
     * child's parent must be a CircularFrameLayout; (centerX, centerY) is in the parent's
     * coordinates. The animator is not started.
     */
    public static ObjectAnimator createCircularReveal(View child, int centerX, int centerY, float startRadius, float endRadius) {
        CircularFrameLayout parent = (CircularFrameLayout) child.getParent();
        parent.setTarget(child, centerX, centerY);
        parent.setRevealRadius(startRadius);
        return ObjectAnimator.ofFloat(parent, REVEAL_RADIUS, startRadius, endRadius);
    }
}
