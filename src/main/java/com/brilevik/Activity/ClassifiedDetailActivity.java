package com.brilevik.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilevik.Model.Classified;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

/**
 * Shows a Classified passed in the intent: Image, Time of event, Category, Description.
 */
public class ClassifiedDetailActivity extends AppCompatActivity {
    private ImageView mImvBackGround, mImvBack;
    private TextView mTxtTitle, mTxtScheduleDetails, mTxtCategoryDetails, mTxtDescriptionDetails;
    private Classified mClassified;              // Classified shown on this screen
    private Context mContext;

    /**
     * Method called on Activity creation and set  ContentView of activity and Override transition effect.
     *
     * @param savedInstanceState Saved state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the right; finish() plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_classified_detail);
        mContext = this;
        initView();
    }

    /**
     * Used to initialize Widgets, put Click Listener Over back button and show the Classified data.
     */
    private void initView() {
        mImvBack = (ImageView) findViewById(R.id.imvBack);
        mImvBackGround = (ImageView) findViewById(R.id.imvBackGround);
        mTxtScheduleDetails = (TextView) findViewById(R.id.txtScheduleDetails);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtCategoryDetails = (TextView) findViewById(R.id.txtCategoryDetails);
        mTxtDescriptionDetails = (TextView) findViewById(R.id.txtDescriptionDetails);

        mImvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the overridden finish(), so the slide-back transition plays.
                finish();
            }
        });

        // Without a "classified" extra the screen closes at once. A null parcelable under that key
        // leaves an empty screen open.
        if (getIntent().hasExtra("classified")) {
            mClassified = getIntent().getExtras().getParcelable("classified");
            if (mClassified != null) {
                Utility.setTextData(mContext, mTxtTitle, mClassified.getTitle());
                Utility.setTextData(mContext, mTxtCategoryDetails, mClassified.getGenre());
                Utility.setTextData(mContext, mTxtDescriptionDetails, mClassified.getDescription());
                // Both times are passed as UTC; Utility.setTime formats the range shown.
                Utility.setTime(mContext, mTxtScheduleDetails, mClassified.getStartDateTimeUtc(), mClassified.getEndDateTimeUtc());
                Utility.setImage(mContext, mImvBackGround, mClassified.getCoverImage());
            }
        } else {
            // Finishing inside onCreate means the screen is never shown.
            finish();
        }
    }


    /**
     * Used to finish Activity on back button click.
     * Override transition effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
