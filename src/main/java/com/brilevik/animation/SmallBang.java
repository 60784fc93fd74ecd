package com.brilevik.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;

/**
 * The burst played around a heart when it is liked: a ring opens around the view and breaks into
 * coloured dots flying out, while the view itself pops from small back to full size. It draws on
 * a transparent layer laid over the whole screen, which removes itself when the burst ends.
 */
public class SmallBang extends View {

    /**
     * Told when the burst is over.
     */
    public interface SmallBangListener {
        void onAnimationEnd();
    }

    private static final int DOTS = 12;
    private static final long DURATION = 700;
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF5722, 0xFFE91E63, 0xFF9C27B0, 0xFF03A9F4, 0xFF8BC34A};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX, mCenterY, mRadius, mProgress;

    private SmallBang(Context context) {
        super(context);
    }

    /**
     * Lays a new burst layer over the activity's content.
     */
    public static SmallBang attach2Window(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        SmallBang smallBang = new SmallBang(activity);
        content.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    /**
     * A burst as wide as the view.
     */
    public void bang(View view) {
        bang(view, Math.max(view.getWidth(), view.getHeight()), null);
    }

    /**
     * A burst reaching radius pixels from the view's centre. listener may be null.
     */
    public void bang(final View view, float radius, final SmallBangListener listener) {
        int[] viewOnScreen = new int[2];
        int[] layerOnScreen = new int[2];
        view.getLocationOnScreen(viewOnScreen);
        ((View) getParent()).getLocationOnScreen(layerOnScreen);
        mCenterX = viewOnScreen[0] - layerOnScreen[0] + view.getWidth() / 2f;
        mCenterY = viewOnScreen[1] - layerOnScreen[1] + view.getHeight() / 2f;
        mRadius = radius;

        view.setScaleX(0.1f);
        view.setScaleY(0.1f);
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(DURATION / 4).setDuration(DURATION / 2)
                .setInterpolator(new OvershootInterpolator(3f)).start();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(SmallBang.this);
                if (listener != null)
                    listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress < 0.4f) {
            // The ring: it grows to half the radius, its stroke thinning as it opens.
            float p = mProgress / 0.4f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mRadius / 2 * (1 - p) + 1);
            mPaint.setColor(COLORS[0]);
            canvas.drawCircle(mCenterX, mCenterY, mRadius / 2 * p, mPaint);
        } else {
            // The dots: they fly from half the radius to the full radius, shrinking and fading.
            float p = (mProgress - 0.4f) / 0.6f;
            float distance = mRadius / 2 + mRadius / 2 * p;
            float dotRadius = Math.max(1f, mRadius / 12 * (1 - p));
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < DOTS; i++) {
                double angle = 2 * Math.PI * i / DOTS;
                mPaint.setColor(COLORS[i % COLORS.length]);
                mPaint.setAlpha((int) (255 * (1 - p)));
                canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
                        mCenterY + (float) (distance * Math.sin(angle)), dotRadius, mPaint);
            }
        }
    }
}
