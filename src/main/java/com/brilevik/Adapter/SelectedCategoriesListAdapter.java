/*
 * Shows the chosen genres as rows, each with a name and a cancel icon, and hands the genre of a
 * tapped row back to the hosting activity to remove. The adapter keeps the caller's list reference
 * rather than a copy, so rows disappear only after the owning activity edits that list and
 * notifies the adapter.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.CreateClassifiedActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;

import java.util.ArrayList;

public class SelectedCategoriesListAdapter extends RecyclerView.Adapter<SelectedCategoriesListAdapter.ViewHolder> {

    /**
     * Shared with the activity that built the adapter; every bind and getItemCount read it
     * directly.
     */
    private ArrayList<All_Genre> Categorieslist;
    private Context appContext;

    public SelectedCategoriesListAdapter(Context appContext, ArrayList<All_Genre> Categorieslist) {
        this.Categorieslist = Categorieslist;
        this.appContext=appContext;
    }

    @Override
    public SelectedCategoriesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the selected-performer row layout, so that layout must contain txtName and
        // imvCancel for the ViewHolder lookups.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_performer, parent, false);
        return new SelectedCategoriesListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SelectedCategoriesListAdapter.ViewHolder holder, int position) {

        // The genre is captured on each bind, so the cancel handler removes by item, not by position,
        // and still hits the right entry after other rows are removed.
        final All_Genre genre = Categorieslist.get(position);
        holder.name.setText(genre.getName());
        holder.imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context doubles as the removal target: a HomeArtistVenueActivity gets
                // DeleteCategoriesCreateEvent, and any other context is cast to
                // CreateClassifiedActivity. The adapter therefore has to be created with one of
                // those two activities.
                if (appContext instanceof HomeArtistVenueActivity) {
                    ((HomeArtistVenueActivity) appContext).DeleteCategoriesCreateEvent(genre);
                } else {
                    ((CreateClassifiedActivity) appContext).DeleteCatigories(genre);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Categorieslist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imvCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are found once per inflated row, and recycled holders reuse them on later
            // binds.
            name = (TextView) itemView.findViewById(R.id.txtName);
            imvCancel = (ImageView) itemView.findViewById(R.id.imvCancel);
        }
    }
}
