/*
 * Binds festival artist cards: image, name, schedule, stage, a play button for the artist's audio
 * clip, and a favourite heart. Playback state is kept in Utility statics, oFestivalId and
 * mOldFesChildPosition, which binding reads to decide which row shows the pause icon. Favourite
 * taps go through Utility.isFavouriteApi. Its callback either replaces the row with the returned
 * model or removes it when only favourites are listed, and reports an emptied list through
 * updateStatus. The host context, HomeActivity or FestivalActivity, decides which static festival
 * name and favourites flag are read.
 */
package com.brilevik.festival.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.R;
import com.brilevik.Utility.SquareImageView;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.festival.activity.FestivalActivity;
import com.brilevik.festival.fragment.FestivalFragment;
import com.brilevik.festival.model.ArtistModel;

import java.util.ArrayList;

public class FestivalArtistListAdapter extends RecyclerView.Adapter<FestivalArtistListAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so removals here also change that
     * caller's list.
     */
    private ArrayList<ArtistModel> mArtistList = new ArrayList<>();
    private Context appContext;
    /**
     * festivalName is re-read from the host's static field before each tracking or favourite call;
     * it stays "" for any other host.
     */
    private String festivalName = "", mFestivalId;
    private final UpdateStatus updateStatus;
    /**
     * "1" means the screen lists only favourites, which turns unfavouriting into removing the row.
     */
    private String mIsFavorite = "";

    public FestivalArtistListAdapter(Context appContext, ArrayList<ArtistModel> mArtistList, UpdateStatus updateStatus, String mFestivalId) {
        this.mArtistList = mArtistList;
        this.appContext = appContext;
        this.updateStatus = updateStatus;
        this.mFestivalId = mFestivalId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_festival_artist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ArtistModel artistModel = mArtistList.get(position);

        // An empty URL clears the image with resource 0, so a recycled card doesn't keep the
        // previous artist's picture.
        if (!artistModel.getArtistImage().isEmpty()) {
            AQuery aq = new AQuery(appContext);
            // AQuery loads the URL with memory and file caching and a 400-pixel target width, with
            // no fallback image.
            aq.id(holder.imvBackGround).image(artistModel.getArtistImage(), true, true, 400, 0);
        } else {
            holder.imvBackGround.setImageResource(0);
        }

        // "0" means not a favourite and gives the white heart; any other value gives the red
        // heart.
        if (artistModel.getIsFavourite().equalsIgnoreCase("0")) {
            holder.ivFav.setImageResource(R.drawable.ic_small_white_heart);
        } else {
            holder.ivFav.setImageResource(R.drawable.ic_small_red_heart);
        }

        if (!artistModel.getArtistName().isEmpty()) {
            holder.tvName.setText(artistModel.getArtistName());
        } else {
            // Cleared explicitly because view holders are reused across rows.
            holder.tvName.setText("");
        }

        if (!artistModel.getSchduled().isEmpty()) {
            holder.tvDates.setText(artistModel.getSchduled());
        } else {
            // An empty schedule shows the TBD label.
            holder.tvDates.setText(appContext.getString(R.string.label_tbd));
        }

        if (!artistModel.getStageName().isEmpty()) {
            holder.tvStage.setText(artistModel.getStageName());
            holder.tvStage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the stage line keeps its space and cards stay the
            // same height.
            holder.tvStage.setVisibility(View.INVISIBLE);
        }

        holder.imvPlay.setVisibility(View.VISIBLE);

        if (artistModel.getAudioClip().isEmpty()) {
            // changeColor gets 1 when the artist has no clip and 2 when there is one.
            Utility.changeColor(appContext, holder.imvPlay, 1);
        } else {
            Utility.changeColor(appContext, holder.imvPlay, 2);
        }

        // The pause icon is set only when this artist's id equals Utility.oFestivalId and the row
        // position equals Utility.mOldFesChildPosition. Every other row gets the play icon.
        if (Utility.oFestivalId != null) {
            if (artistModel.getArtistId().equalsIgnoreCase(Utility.oFestivalId)) {
                if (position == Utility.mOldFesChildPosition) {
                    holder.imvPlay.setImageResource(R.mipmap.pause_icon);
                } else {
                    holder.imvPlay.setImageResource(R.mipmap.play_white);
                }
            } else {
                holder.imvPlay.setImageResource(R.mipmap.play_white);
            }
        } else {
            holder.imvPlay.setImageResource(R.mipmap.play_white);
        }

        holder.imvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a card with no clip do nothing.
                if (!artistModel.getAudioClip().isEmpty()) {
                    if (Utility.buttonClickTime()) {
                        if (Utility.isNetworkAvailable(appContext)) {
                            // Utility receives the artist id, row position and button so it can
                            // record what is playing; binding compares against that record to
                            // choose the pause icon.
                            Utility.createMusicPlayerFes(appContext, artistModel.getAudioClip(), artistModel.getArtistId(), position, holder.imvPlay);

                            Application application = null;

                            // Only these two hosts supply an Application; with any other context,
                            // tracking is skipped.
                            if (appContext instanceof HomeActivity) {
                                festivalName = HomeActivity.mFestivalName;
                                application = ((HomeActivity) appContext).getApplication();
                            }

                            if (appContext instanceof FestivalActivity) {
                                festivalName = FestivalActivity.mFestivalName;
                                application = ((FestivalActivity) appContext).getApplication();
                            }

                            if (application != null) {
                                amplitudeTracking tracking = new amplitudeTracking(appContext, application);
                                // The tracked position is one-based, so row 0 is sent as 1.
                                tracking.TrackFestivalAudio(festivalName, mFestivalId, artistModel.getAudioClip(), position + 1, artistModel.getArtistName(), artistModel.getArtistId(), "");
                            }

                        } else {
                            Utility.showToast(appContext, appContext.getString(R.string.check_network));
                        }
                    }
                }
            }
        });

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {

                    if (appContext instanceof HomeActivity) {
                        festivalName = HomeActivity.mFestivalName;
                    }

                    if (appContext instanceof FestivalActivity) {
                        festivalName = FestivalActivity.mFestivalName;
                    }

                    if (Utility.isNetworkAvailable(appContext)) {
                        apiFavouirate(artistModel, position, holder.ivFav, festivalName, mFestivalId);
                    } else {
                        Utility.showToast(appContext, appContext.getString(R.string.check_network));
                    }
                }
            }
        });
    }

    /**
     * Uses a 500 ms tap guard, then opens the profile screen as type "A" for this artist's id.
     */
    private void handleClick(ArtistModel artistModel) {
        if (Utility.buttonClickTime(500)) {
            if (Utility.isNetworkAvailable(appContext)) {
                Intent intent = new Intent(appContext, ArtistVenueAboutActivity.class);
                intent.putExtra("user_type", "A");
                intent.putExtra("user_id", artistModel.getArtistId());
                appContext.startActivity(intent);
            } else {
                Utility.showToast(appContext, appContext.getString(R.string.check_network));
            }
        }
    }

    /**
     * Passes the row and heart to Utility.isFavouriteApi, which calls back with the updated model.
     */
    private void apiFavouirate(final ArtistModel artistModel, final int position, final ImageView ivFav, String festivalName, String mFestivalId) {
        Utility.isFavouriteApi(appContext, artistModel, position, ivFav, new UpdateUniversal() {
            @Override
            public void onSuccess(int position, int type, Object objects) {
                try {
                    // The row is looked up again, as an earlier removal may have moved it since the
                    // tap; a list refetched meanwhile no longer holds it.
                    position = mArtistList.indexOf(artistModel);

                    if (appContext instanceof HomeActivity) {
                        // Read at callback time, so a favourites filter switched during the
                        // request is already taken into account.
                        mIsFavorite = FestivalFragment.mIsFavorite;
                    }

                    if (appContext instanceof FestivalActivity) {
                        mIsFavorite = FestivalActivity.mIsFavorite;
                    }

                    // Does nothing if no model came back or the artist is no longer in the list.
                    if (objects != null && position != -1) {

                        // When only favourites are listed, an artist that was unfavourited is removed
                        if (mIsFavorite.equalsIgnoreCase("1") && ((ArtistModel) objects).getIsFavourite().equalsIgnoreCase("0")) {
                            mArtistList.remove(position);
                            notifyItemRemoved(position);
                            // A full refresh follows the removal because each row's click
                            // listeners keep the position they were bound with; rebinding gives
                            // them the shifted positions.
                            notifyDataSetChanged();

                            if (mArtistList.size() == 0) {
                                // Tells the host the favourites list is now empty.
                                updateStatus.onSuccess(true);
                            }

                        } else {
                            // Puts the server's model in place so the heart and other fields match
                            // the new state.
                            mArtistList.set(position, (ArtistModel) objects);
                            notifyItemChanged(position);
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }, festivalName, mFestivalId);
    }

    @Override
    public int getItemCount() {
        return mArtistList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView imvBackGround;
        private ImageView imvPlay, ivDefault, ivFav;
        private RelativeLayout LayRelMain;
        private CardView cvFooter;
        private TextView tvName, tvDates, tvStage;

        public ViewHolder(View v) {
            super(v);
            ivFav = v.findViewById(R.id.ivFav);
            imvBackGround = v.findViewById(R.id.imvBackGround);
            imvPlay = v.findViewById(R.id.imvPlay);
            tvName = v.findViewById(R.id.tvName);
            tvDates = v.findViewById(R.id.tvDates);
            tvStage = v.findViewById(R.id.tvStage);
            ivDefault = v.findViewById(R.id.ivDefault);
            cvFooter = v.findViewById(R.id.cvFooter);
            LayRelMain = v.findViewById(R.id.LayRelMain);

            // A tap anywhere on the card opens the profile. The empty check keeps get() from
            // running on an empty list, and the position check from running for a card that has
            // no position while the list changes under it (a row being removed).
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mArtistList != null && !mArtistList.isEmpty() && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        handleClick(mArtistList.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Cards tapped through any of these four views open the profile, with the same empty-list
         * and position guards as the root listener.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvFooter:
                case R.id.imvBackGround:
                case R.id.LayRelMain:
                case R.id.ivDefault:

                    if (mArtistList != null && !mArtistList.isEmpty() && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        handleClick(mArtistList.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }
}
