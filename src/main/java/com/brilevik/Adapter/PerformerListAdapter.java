/*
 * Lists artists with an image, a name and a checkbox, and keeps each artist's selection as a
 * "0"/"1" string on the ArtistData itself. Binding sets the checkbox from that flag, and a click
 * flips the flag in the list passed to the constructor. A caller holding the same list sees the
 * selections afterwards.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Model.ArtistData;
import com.brilevik.R;

import java.util.ArrayList;

public class PerformerListAdapter extends RecyclerView.Adapter<PerformerListAdapter.ViewHolder> {
    private ArrayList<ArtistData> PerformerList;
    private Context appContext;
    /**
     * A single AQuery is built from the context in the constructor and reused for every bind.
     */
    private AQuery aq;

    public PerformerListAdapter(Context context, ArrayList<ArtistData> artistList) {
        this.PerformerList = artistList;
        this.appContext = context;
        aq = new AQuery(appContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_performer_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ArtistData artist = PerformerList.get(position);
        // A non-empty URL is loaded with memory and file caching at width 150, with avtar_user as
        // the fallback; an empty one shows avtar_user directly.
        if (artist.getArtistImage().length() > 0) {
            aq.id(holder.imvMain).image(artist.getArtistImage(), true, true, 150, R.mipmap.avtar_user);
        } else {
            holder.imvMain.setImageResource(R.mipmap.avtar_user);
        }

        holder.txtName.setText(artist.getArtistName());

        // Any value other than "0" counts as selected.
        if (artist.getIsSelected().equals("0")) {
            holder.CHK.setChecked(false);
        } else {
            holder.CHK.setChecked(true);
        }

        // Flips the model flag and the checkbox together, then notifyItemChanged rebinds the row
        // so the view is redrawn from the flag. E.g. "0" becomes "1" and the box is checked.
        holder.CHK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artist.getIsSelected().equals("0")) {
                    holder.CHK.setChecked(true);
                    PerformerList.get(position).setIsSelected("1");
                    notifyItemChanged(position);
                } else {
                    holder.CHK.setChecked(false);
                    PerformerList.get(position).setIsSelected("0");
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return PerformerList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox CHK;
        ImageView imvMain;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            CHK = itemView.findViewById(R.id.chkBox);

            imvMain = itemView.findViewById(R.id.profile_image);
            txtName = itemView.findViewById(R.id.txtName);

        }
    }
}
