/*
 * Binds a list of All_Genre items to cells that each show a cover image and a name. The cover is
 * loaded by AQuery, and an empty name falls back to a placeholder string. Tapping a cover opens a
 * screen that depends on the context type. From HomeActivity it logs the category with
 * amplitudeTracking and opens EventListActivity. From FestivalGenreActivity it opens
 * FestivalActivity. Both pass the genre as the "genre" extra.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.festival.activity.FestivalActivity;
import com.brilevik.festival.activity.FestivalGenreActivity;

import java.util.LinkedList;

public class All_Genre_Adapter extends RecyclerView.Adapter<All_Genre_Adapter.ViewHolder> {
    private AQuery aq;
    /**
     * The list is held by reference, so a caller that changes it must notify the adapter.
     */
    private LinkedList<All_Genre> Genrelist;
    private Context appContext;

    public All_Genre_Adapter(Context context, LinkedList<All_Genre> Genrelist) {
        this.Genrelist = Genrelist;
        this.appContext = context;
        // One AQuery instance serves every cell in this adapter.
        aq = new AQuery(appContext);
    }

    @Override
    public All_Genre_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_genre, parent, false);
        return new All_Genre_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final All_Genre_Adapter.ViewHolder holder, int position) {
        final All_Genre genre = Genrelist.get(position);
        // A null or empty image clears the view with resource 0. Without that, a recycled cell
        // would keep the previous genre's picture.
        if (genre.getImage() != null && genre.getImage().length() > 0) {
            // Memory and file caching are both on, and the zeros mean no target width and no
            // fallback image.
            aq.id(holder.imageBack).image(genre.getImage(), true, true, 0, 0);
        } else {
            holder.imageBack.setImageResource(0);
        }

        // An empty name shows the R.string.na text instead of a blank cell.
        if (genre.getName().length() > 0) {
            holder.name.setText(genre.getName());
        } else {
            holder.name.setText(R.string.na);
        }

        // A new listener is set on every bind, replacing the old one on a recycled holder. It
        // captures the genre bound at this position.
        holder.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {
                    if (Utility.isNetworkAvailable(appContext)) {
                        // Only these two context types react to a tap. From any other context, a
                        // tap passes the checks but opens nothing.
                        if (appContext instanceof HomeActivity) {
                            new amplitudeTracking(appContext, ((HomeActivity)appContext).getApplication()).TrackBrowseCategory(genre.getName());
                            // Passing genre with putExtra requires All_Genre to be Serializable or
                            // Parcelable.
                            appContext.startActivity(new Intent(appContext, EventListActivity.class).putExtra("genre", genre));
                        }else if (appContext instanceof FestivalGenreActivity) {
                            // the context is of type Activity
                            appContext.startActivity(new Intent(appContext, FestivalActivity.class).putExtra("genre", genre));
                        }
                    } else {
                        // With no network, a toast is shown and nothing is opened.
                        Utility.showToast(appContext, appContext.getString(R.string.check_network));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Genrelist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageBack;
        TextView name;
        RelativeLayout LayRelMain;

        public ViewHolder(View itemView) {
            super(itemView);
            imageBack = (ImageView) itemView.findViewById(R.id.imv_cover);
            name = (TextView) itemView.findViewById(R.id.txtName);
            LayRelMain = (RelativeLayout) itemView.findViewById(R.id.LayRelMain);
        }
    }
}
