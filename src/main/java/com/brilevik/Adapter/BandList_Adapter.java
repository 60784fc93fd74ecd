package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Model.ArtistDetail;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.util.ArrayList;

/**
 * Artist list on the event details screen. Each row opens that artist's profile.
 */
public class BandList_Adapter extends RecyclerView.Adapter<BandList_Adapter.ViewHolder> {

    private ArrayList<ArtistDetail> artistDetailArrayList;
    private Context appContext;
    private EventDetail mEventDetail;
    private AQuery aq;


    public BandList_Adapter(Context appContext, ArrayList<ArtistDetail> artistDetailArrayList, EventDetail mEventDetail) {
        this.artistDetailArrayList = artistDetailArrayList;
        this.mEventDetail = mEventDetail;
        this.appContext = appContext;
        aq = new AQuery(appContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_band_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

        final ArtistDetail mData = artistDetailArrayList.get(i);

        if (mData.getArtistImage().length() > 0) {
            // Loads with memory and file caching at a 300 px target width, falling back to
            // splash_background if loading fails. An empty URL clears the image so recycled rows
            // drop the old picture.
            aq.id(holder.imageBand).image(mData.getArtistImage(), true, true, 300, R.drawable.splash_background);
        } else {
            holder.imageBand.setImageResource(0);
        }

        holder.name.setText(mData.getArtistName());

        if (!mData.getGenreName().isEmpty()) {
            holder.Genre.setText(mData.getGenreName());
        } else {
            // Cleared so a recycled row drops the earlier artist's genre.
            holder.Genre.setText("");
        }

        holder.LayLinMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks must pass in order: login, then network, then
                // buttonClickTime(). When buttonClickTime() returns false the tap is ignored
                // without a message.
                if (Utility.getSharedPreferencesBoolean(appContext, "IS_LOGIN")) {
                    if (Utility.isNetworkAvailable(appContext)) {
                        if (Utility.buttonClickTime()) {
                            // This casts appContext to EventDetailsActivity, so the adapter must
                            // be built with that activity as its context or the tap throws
                            // ClassCastException.
                            amplitudeTracking objectSkeeto = new amplitudeTracking(appContext, ((EventDetailsActivity) appContext).getApplication());
                            // Tracking takes the 1-based row, so the first artist is reported as
                            // 1.
                            objectSkeeto.TrackArtistClickEventDetails(mEventDetail.getEventTitle(), mData.getArtistName(), mData.getId(), i + 1, mEventDetail.getId());
                            Intent intent = new Intent(appContext, ArtistVenueAboutActivity.class);
                            intent.putExtra("user_type", "A");
                            intent.putExtra("user_id", mData.getId());
                            appContext.startActivity(intent);
                        }
                    } else {
                        Utility.showToast(appContext, appContext.getResources().getString(R.string.check_network));
                    }
                } else {
                    Utility.ShowLoginPopup(appContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return artistDetailArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageBand,imvDefault;
        TextView name, Genre;
        LinearLayout LayLinMain;


        public ViewHolder(View itemView) {
            super(itemView);
            imageBand = itemView.findViewById(R.id.imvBand);
            imvDefault = itemView.findViewById(R.id.imv_default);
            name = itemView.findViewById(R.id.txtName);
            Genre = itemView.findViewById(R.id.txtGenre);
            LayLinMain = itemView.findViewById(R.id.LayLinMain);
            // Styling is chosen once when the holder is created, so a later change to
            // USER_LOGIN_TYPE affects only holders created afterwards. Type 1 gets the black
            // background and green name; any other value gets the blue style.
            if(Utility.getSharedPreferencesInteger(appContext,"USER_LOGIN_TYPE")==1){
                imvDefault.setBackground(appContext.getResources().getDrawable(R.drawable.rounded_corner_black));
                name.setTextColor(appContext.getResources().getColor(R.color.app_green));

            }else{
                imvDefault.setBackground(appContext.getResources().getDrawable(R.drawable.rounded_corner_other));
                name.setTextColor(appContext.getResources().getColor(R.color.app_blue));

            }
        }
    }
}
