/*
 * Lists the chosen performers by name, with a cancel icon that passes the row's artist to
 * HomeArtistVenueActivity for removal. Whether a row can be cancelled depends on the USER_TYPE
 * stored in shared preferences, which is read again on every bind. As in the category adapter, the
 * list belongs to the caller and changes only through it.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Model.ArtistData;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;

public class SelectedPerformerListAdapter extends RecyclerView.Adapter<SelectedPerformerListAdapter.ViewHolder> {

    private ArrayList<ArtistData> Performerlist;
    private Context appContext;

    public SelectedPerformerListAdapter(Context appContext, ArrayList<ArtistData> Performerlist) {
        this.Performerlist = Performerlist;
        this.appContext=appContext;
    }

    @Override
    public SelectedPerformerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_performer, parent, false);
        return new SelectedPerformerListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SelectedPerformerListAdapter.ViewHolder holder, int position) {

        // The listener below captures this object instead of the position, so removal targets the
        // artist and not an index.
        final ArtistData artist = Performerlist.get(position);

        // Surrounding whitespace is trimmed, and a null name skips setText.
        if(artist.getArtistName() !=null){
            holder.name.setText(artist.getArtistName().trim());
        }

        // For user type "A", row 0 gets no cancel icon, so the first listed artist can't be
        // removed. Every other row, and every row for other user types, shows it. Both branches
        // set visibility because a recycled holder keeps whatever state it was last given.
        if(Utility.getSharedPreferencesString(appContext,"USER_TYPE").equalsIgnoreCase("A")){
            if(position == 0){
                holder.imvCancel.setVisibility(View.GONE);
            }else{
                holder.imvCancel.setVisibility(View.VISIBLE);
            }
        }else {
            holder.imvCancel.setVisibility(View.VISIBLE);
        }

        // The cast needs the adapter to be built with a HomeArtistVenueActivity context.
        holder.imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeArtistVenueActivity) appContext).DeletePerformerCreateEvent(artist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return Performerlist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imvCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            imvCancel = (ImageView) itemView.findViewById(R.id.imvCancel);
        }
    }
}
