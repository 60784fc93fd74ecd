package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.ArtistProfileAddEditActivity;
import com.brilevik.Activity.VenueProfileAddEditActivity;
import com.brilevik.Model.soundClip;
import com.brilevik.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the device's audio clips by name and length (m:ss). A tapped row is handed by position to
 * the host profile screen's selectSoundClip; the host must be the artist or the venue profile
 * screen.
 */
public class SoundClipAdapter extends RecyclerView.Adapter<SoundClipAdapter.ViewHolder> {

    private ArrayList<soundClip> clipList;
    private Context appContext;

    public SoundClipAdapter(Context appContext, ArrayList<soundClip> clipList) {
        this.appContext = appContext;
        this.clipList = clipList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sound_clip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        soundClip clip = clipList.get(position);
        holder.txtName.setText(clip.getName());
        long seconds = Long.parseLong(clip.getDuration()) / 1000;
        holder.txtDuration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        holder.LayMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appContext instanceof ArtistProfileAddEditActivity)
                    ((ArtistProfileAddEditActivity) appContext).selectSoundClip(position);
                else
                    ((VenueProfileAddEditActivity) appContext).selectSoundClip(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return clipList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout LayMain;
        TextView txtName, txtDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            this.LayMain = itemView.findViewById(R.id.LayLinSoundClip);
            this.txtName = itemView.findViewById(R.id.txtClipName);
            this.txtDuration = itemView.findViewById(R.id.txtClipDuration);
        }
    }
}
