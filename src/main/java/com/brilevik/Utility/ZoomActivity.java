/*
 * The layout is built in code: a black frame holding one image view that fills it, loaded through
 * AQuery. A touch listener on the frame passes each event to a scale detector and a gesture
 * detector. Both change the image view's scale and translation, share mScale, and end each change
 * with keepInside.
 */
package com.brilevik.Utility;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;

/**
 * Shows the image of the extra "URL" over the whole screen. Two fingers zoom it (up to four
 * times), one finger moves the zoomed image, and a double tap fits it again.
 */
public class ZoomActivity extends AppCompatActivity {

    private static final float MAX_SCALE = 4f;

    private ImageView imvZoom;
    /**
     * The current zoom, kept between 1 and MAX_SCALE; keepInside reads it to size how far the
     * image may move.
     */
    private float mScale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so the layout is built after
        // this call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imvZoom = new ImageView(this);
        imvZoom.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imvZoom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String url = getIntent().getStringExtra("URL");
        // Without a URL the image stays empty, but the gestures still work.
        if (url != null && url.length() > 0)
            new AQuery(this).id(imvZoom).image(url, true, true, 0, 0);

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current zoom and is then clamped: at 3.5 a pinch
                // factor of 1.5 gives 5.25, which is held to 4.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                imvZoom.setScaleX(mScale);
                imvZoom.setScaleY(mScale);
                keepInside();
                return true;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the image with the finger.
                imvZoom.setTranslationX(imvZoom.getTranslationX() - distanceX);
                imvZoom.setTranslationY(imvZoom.getTranslationY() - distanceY);
                keepInside();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With mScale back at 1, keepInside clamps both translations to 0, which centres
                // the image again.
                mScale = 1f;
                imvZoom.setScaleX(1f);
                imvZoom.setScaleY(1f);
                keepInside();
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event, and returning true keeps the frame receiving the
                // rest of the gesture.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Moving is limited to the part of the image outside the screen, so an edge never comes
     * further in than the screen's edge.
     */
    private void keepInside() {
        // Scaling is around the view's centre, so at scale s each side sticks out by (s-1)/2 of
        // the size; a 1000 px wide view at scale 2 may move at most 500 px either way.
        float maxX = imvZoom.getWidth() * (mScale - 1) / 2;
        float maxY = imvZoom.getHeight() * (mScale - 1) / 2;
        imvZoom.setTranslationX(Math.max(-maxX, Math.min(maxX, imvZoom.getTranslationX())));
        imvZoom.setTranslationY(Math.max(-maxY, Math.min(maxY, imvZoom.getTranslationY())));
    }
}
