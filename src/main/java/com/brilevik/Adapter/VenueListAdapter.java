/*
 * Shows venues as rows with an image and a name; tapping a row passes that VenueData to
 * HomeArtistVenueActivity.setVenueCreateEvent. The context is cast to that activity on every tap,
 * so the adapter works only when that activity hosts it; any other context throws a
 * ClassCastException on click.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Model.VenueData;
import com.brilevik.R;

import java.util.ArrayList;

public class VenueListAdapter extends RecyclerView.Adapter<VenueListAdapter.ViewHolder> {

    /**
     * The caller's list, stored by reference; rows and the count are read from it directly.
     */
    private ArrayList<VenueData> VenueList;
    private Context appContext;
    private AQuery aq;

    public VenueListAdapter(Context appContext, ArrayList<VenueData> venueList) {
        this.VenueList = venueList;
        this.appContext = appContext;
        this.aq = new AQuery(this.appContext);
    }

    @Override
    public VenueListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_venue_list, parent, false);
        return new VenueListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VenueListAdapter.ViewHolder holder, final int position) {
        final VenueData venue = VenueList.get(position);

        // Loads with memory and file caching at a 150-pixel target width, with the default avatar
        // as the fallback. An empty URL shows the avatar right away, which also clears a recycled
        // row's old image.
        if (venue.getVenueImage().length() > 0) {
            aq.id(holder.imvMain).image(venue.getVenueImage(), true, true, 150, R.mipmap.avtar_user);
        } else {
            holder.imvMain.setImageResource(R.mipmap.avtar_user);
        }
        holder.txtName.setText(venue.getVenueName());
        holder.LayMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeArtistVenueActivity) appContext).setVenueCreateEvent(venue);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it matches whatever the caller holds
        // now.
        return VenueList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout LayMain;
        ImageView imvMain;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.LayMain = itemView.findViewById(R.id.LayLinMain);
            this.imvMain = itemView.findViewById(R.id.profile_image);
            this.txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
