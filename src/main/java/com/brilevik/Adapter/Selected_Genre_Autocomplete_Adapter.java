/*
 * Renders the genres picked from an autocomplete field as removable chips. Tapping a chip's cancel
 * icon reports the chip's adapter position to HomeActivity or EventListActivity, and that activity
 * then removes the entry. Unlike the two adapters above, the host is told an index rather than
 * given the genre object.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;

import java.util.ArrayList;

public class Selected_Genre_Autocomplete_Adapter extends RecyclerView.Adapter<Selected_Genre_Autocomplete_Adapter.ViewHolder> {

    private ArrayList<All_Genre> Genrelist;
    private Context appContext;

    public Selected_Genre_Autocomplete_Adapter(Context appContext, ArrayList<All_Genre> Genrelist) {
        this.Genrelist = Genrelist;
        this.appContext=appContext;
    }

    @Override
    public Selected_Genre_Autocomplete_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_autocomplete_selected_genre, parent, false);
        return new Selected_Genre_Autocomplete_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Selected_Genre_Autocomplete_Adapter.ViewHolder holder, final int position) {

        // The genre is only needed to set the text, because the click handler works from the
        // position alone.
        All_Genre genre = Genrelist.get(position);
        holder.name.setText(genre.getName());

        holder.imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are independent; a context that is neither activity makes the tap
                // do nothing.
                if(appContext instanceof HomeActivity){
                    ((HomeActivity)appContext).RemoveAutoComplete_selected_Genre(position);
                }
                // The position is the one captured when this row was bound, and the host uses it
                // as the index into its own list.
                if(appContext instanceof EventListActivity){
                    ((EventListActivity)appContext).RemoveAutoComplete_selected_Genre(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return Genrelist.size();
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
