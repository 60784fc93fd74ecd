package com.brilevik.Adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Constant.OTHER;
import com.brilevik.Interface.UpdateFavoriate;
import com.brilevik.Model.ArtistDetail;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.RoundCornersImageView;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.text.DecimalFormat;

import org.json.JSONArray;

/**
 * Lists one event as a card row followed by its artist rows. Row 0 binds the event itself. Every
 * other row uses its row index directly as an index into getArtistDetail(), so rows 1 to size-1
 * show artists 1 to size-1. mPosition is this event's position in the outer list and is passed on
 * to tracking, the details screen and the favourite callback.
 */
public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ViewHolder> {

    private EventDetail mEventDetail;
    private Context appContext;
    /**
     * Gives at most two fraction digits and no forced leading zero, so 2.456 formats as "2.46" and
     * 0.5 as ".5".
     */
    private DecimalFormat df2 = new DecimalFormat(".##");
    private int mPosition;
    private AQuery aq;
    private UpdateFavoriate updateFavoriate;

    /**
     * appContext also serves as the host activity. Tracking and the event details screen are
     * reached only when it is a HomeActivity or EventListActivity.
     */
    public ArtistListAdapter(Context appContext, EventDetail mEventDetail, int mPosition, UpdateFavoriate updateFavoriate) {
        this.mEventDetail = mEventDetail;
        this.appContext = appContext;
        this.mPosition = mPosition;
        aq = new AQuery(appContext);
        this.updateFavoriate = updateFavoriate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_detail, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holders are recycled between the event row and artist rows, so visibility is set explicitly
     * in both branches.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position == 0) {
            holder.ivFav.setVisibility(View.VISIBLE);
            holder.txtDateTime.setVisibility(View.VISIBLE);
            holder.txtName.setVisibility(View.GONE);
            if (!mEventDetail.getEventDate().isEmpty()) {
                holder.txtDateTime.setText(mEventDetail.getEventDate());
            }
            if (!mEventDetail.getEventPrice().isEmpty()) {
                holder.txtPrice.setText(appContext.getString(R.string.dollar) + (mEventDetail.getEventPrice()));
            }
            if (!mEventDetail.getGenreName().isEmpty()) {
                holder.txtGenre.setText(mEventDetail.getGenreName());
            }

            if (!mEventDetail.getEventTitle().isEmpty()) {
                holder.txtTitle.setText(mEventDetail.getEventTitle());
            }

            if (!mEventDetail.getVenueName().isEmpty()) {
                holder.txtAddress.setText(mEventDetail.getVenueName());
            }

            if (!mEventDetail.getDistance().isEmpty()) {

                // A non-empty distance must parse as a float, otherwise NumberFormatException
                // escapes from binding.
                float distanceValue = Float.parseFloat(mEventDetail.getDistance());
                holder.txtDistance.setText(df2.format(distanceValue) + " miles away");
                holder.imvPin.setVisibility(View.VISIBLE);

                holder.txtDistance.setVisibility(View.VISIBLE);
                holder.txtAddress.setPadding(0, 0, 0, 0);
            } else {
                holder.imvPin.setVisibility(View.GONE);
                holder.txtDistance.setVisibility(View.GONE);
                // Without the distance line the address gets 8 px of top and bottom padding.
                // setPadding takes pixels, not dp.
                holder.txtAddress.setPadding(0, 8, 0, 8);
            }

            if (!mEventDetail.getEventImage().isEmpty()) {
                aq = new AQuery(appContext);
                // Event artwork is requested with memory and file caching at a 400 px target
                // width, while artist rows use 300 px. A fallback id of 0 means no fallback image.
                aq.id(holder.imvTheme).image(mEventDetail.getEventImage(), true, true, 400, 0);
            } else {
                // Clearing the image keeps a recycled holder from showing an earlier row's
                // picture.
                holder.imvTheme.setImageResource(0);
            }
            // Only the string "0" (case ignored) means not favourite. Any other value shows the
            // filled heart.
            if (mEventDetail.getIsFavourite().equalsIgnoreCase("0")) {
                holder.ivFav.setImageResource(R.drawable.favorite_white);
            } else {
                holder.ivFav.setImageResource(R.drawable.favorite_fill);
            }
        } else {
            holder.txtName.setVisibility(View.GONE);
            holder.ivFav.setVisibility(View.GONE);
            holder.txtDateTime.setVisibility(View.GONE);
            if (!mEventDetail.getVenueName().isEmpty()) {
                holder.txtAddress.setText(mEventDetail.getVenueName());
            }
            if (!mEventDetail.getDistance().isEmpty()) {
                float distanceValue = Float.parseFloat(mEventDetail.getDistance());
                holder.txtDistance.setText(df2.format(distanceValue) + " miles away");
                holder.imvPin.setVisibility(View.VISIBLE);
                holder.txtDistance.setVisibility(View.VISIBLE);
            } else {
                holder.imvPin.setVisibility(View.GONE);
            }

            holder.txtDistance.setVisibility(View.GONE);
            // This and the following lookups read the artist at the row index. They are valid only
            // because position is at least 1 and below getItemCount().
            if (!mEventDetail.getArtistDetail().get(position).getArtistImage().isEmpty()) {

                aq = new AQuery(appContext);
                aq.id(holder.imvTheme).image(mEventDetail.getArtistDetail().get(position).getArtistImage(), true, true, 300, 0);
            } else {
                holder.imvTheme.setImageResource(0);

            }
            if (!mEventDetail.getArtistDetail().get(position).getGenreName().isEmpty()) {
                holder.txtGenre.setText(mEventDetail.getArtistDetail().get(position).getGenreName());
            }
            if (!mEventDetail.getEventTitle().isEmpty()) {
                holder.txtTitle.setText(mEventDetail.getArtistDetail().get(position).getArtistName());
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Row 0 opens event details with no login check. Other rows open the artist
                // profile and require login.
                if (Utility.buttonClickTime()) {
                    if (position == 0) {
                        // Tracking receives every artist of the event, index 0 included, as
                        // parallel name and id arrays in list order.
                        JSONArray artistName = new JSONArray();
                        JSONArray artistId = new JSONArray();
                        if (mEventDetail.getArtistDetail().size() > 0) {
                            for (int i = 0; i < mEventDetail.getArtistDetail().size(); i++) {
                                artistName.put(mEventDetail.getArtistDetail().get(i).getArtistName());
                                artistId.put(mEventDetail.getArtistDetail().get(i).getId());
                            }
                        }

                        // Any other host context leaves application null, so the event is not
                        // tracked.
                        Application application = null;

                        if (appContext instanceof HomeActivity) {
                            application = ((HomeActivity) appContext).getApplication();
                        } else if (appContext instanceof EventListActivity) {
                            application = ((EventListActivity) appContext).getApplication();
                        }

                        if (application != null) {
                            amplitudeTracking objSkeetoTracking = new amplitudeTracking(appContext, application);
                            objSkeetoTracking.TrackEventDetailsFromCard(
                                    mEventDetail.getEventTitle(),
                                    mPosition + 1,
                                    artistName,
                                    artistId,
                                    mEventDetail.getId(),
                                    mEventDetail.getVenueName(),
                                    mEventDetail.getVenueId(),
                                    Utility.getSharedPreferencesBoolean(appContext, "IS_LOGIN"));
                        }

                        // Tracking gets 1-based positions (mPosition + 1) while the "position"
                        // extra stays 0-based. For the third card, tracking sees 3 and the extra
                        // holds 2.
                        Intent intent = new Intent(appContext, EventDetailsActivity.class);
                        intent.putExtra("eventId", mEventDetail.getId());
                        intent.putExtra("data", mEventDetail);
                        intent.putExtra("position", mPosition);
                        intent.putExtra("eventType", 0);
                        // The details screen opens only for the two known hosts, with request code
                        // 10000 so the result returns to that activity. Any other context gets no
                        // navigation.
                        if (appContext instanceof HomeActivity) {
                            ((HomeActivity) appContext).startActivityForResult(intent, OTHER.ARTIST_HOME_CALLBACK);


                        } else if (appContext instanceof EventListActivity) {
                            ((EventListActivity) appContext).startActivityForResult(intent, OTHER.ARTIST_HOME_CALLBACK);


                        }

                    } else {

                        if (Utility.getSharedPreferencesBoolean(appContext, "IS_LOGIN")) {
                            // Because || short-circuits, buttonClickTime() runs here only when no
                            // network is reported. A true result from it still opens the profile.
                            if (Utility.isNetworkAvailable(appContext) || Utility.buttonClickTime()) {
                                Application application = null;

                                if (appContext instanceof HomeActivity) {
                                    application = ((HomeActivity) appContext).getApplication();
                                } else if (appContext instanceof EventListActivity) {
                                    application = ((EventListActivity) appContext).getApplication();
                                }

                                if (application != null) {
                                    amplitudeTracking objSkeetoTracking = new amplitudeTracking(appContext, application);
                                    objSkeetoTracking.TrackArtistCardClick(mEventDetail.getEventTitle(),
                                            mEventDetail.getArtistDetail().get(position).getArtistName(),
                                            position + 1,
                                            mPosition + 1,
                                            mEventDetail.getArtistDetail().get(position).getId(),
                                            mEventDetail.getId());
                                }

                                Intent intent = new Intent(appContext, ArtistVenueAboutActivity.class);
                                intent.putExtra("user_type", "A");
                                intent.putExtra("user_id", mEventDetail.getArtistDetail().get(position).getId());
                                intent.putExtra("data", mEventDetail.getArtistDetail().get(position));
                                appContext.startActivity(intent);
                            } else {
                                Utility.showToast(appContext, appContext.getString(R.string.check_network));
                            }
                        } else {
                            Utility.ShowLoginPopup(appContext);
                        }
                    }
                }
            }
        });
        // Row 0 hides the play button and shows the route button instead. Its colour is still set
        // from the event's own audio clip.
        if (position == 0) {
            if (mEventDetail.getAudioClip().isEmpty()) {
                Utility.changeColor(appContext, holder.imvPlay, 1);
            } else {
                Utility.changeColor(appContext, holder.imvPlay, 2);
            }
            holder.imvPlay.setVisibility(View.GONE);
            holder.imvRoute.setVisibility(View.VISIBLE);
        } else {
            holder.imvPlay.setVisibility(View.VISIBLE);
            holder.imvRoute.setVisibility(View.GONE);
            if (mEventDetail.getArtistDetail().get(position).getAudioClip().isEmpty()) {

                Utility.changeColor(appContext, holder.imvPlay, 1);
            } else {
                Utility.changeColor(appContext, holder.imvPlay, 2);

            }
            // The pause icon appears only when the remembered event id, outer position and row all
            // match this row. Any other row resets to the play icon.
            if (Utility.oldEventDetail != null) {
                if (mEventDetail.getId().equalsIgnoreCase(Utility.oldEventDetail.getId())) {
                    if (mPosition == Utility.mOldParentPosition && position == Utility.mOldChildPosition) {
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
        }

        holder.imvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only artist rows show the play button, so position here indexes an artist. Rows
                // with no clip ignore the tap.
                if (!mEventDetail.getArtistDetail().get(position).getAudioClip().isEmpty()) {

                    if (Utility.buttonClickTime()) {
                        if (Utility.isNetworkAvailable(appContext)) {
                            Utility.createMusicPlayerHome(appContext, mEventDetail.getArtistDetail().get(position).getAudioClip(), mEventDetail, position, mPosition, holder.imvPlay);

                            // Audio tracking fires only if Utility.oldEventDetail is non-null once
                            // createMusicPlayerHome has returned.
                            if (Utility.oldEventDetail != null) {
                                Application application = null;

                                if (appContext instanceof HomeActivity) {
                                    application = ((HomeActivity) appContext).getApplication();
                                } else if (appContext instanceof EventListActivity) {
                                    application = ((EventListActivity) appContext).getApplication();
                                }

                                if (application != null) {
                                    amplitudeTracking obj = new amplitudeTracking(appContext, application);
                                    obj.TrackAudioBrowse(
                                            mEventDetail.getArtistDetail().get(position).getAudioClip(),
                                            mPosition + 1,
                                            position + 1,
                                            mEventDetail.getArtistDetail().get(position).getArtistName(),
                                            mEventDetail.getArtistDetail().get(position).getId(),
                                            "",
                                            mEventDetail.getEventTitle(),
                                            mEventDetail.getId(),
                                            Utility.getSharedPreferencesBoolean(appContext, "IS_LOGIN"));
                                }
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
            public void onClick(View view) {
                if (Utility.getSharedPreferencesBoolean(appContext, "IS_LOGIN")) {
                    // The favourite call goes out only with network, and only when buttonClickTime()
                    // lets the tap through.
                    if (Utility.isNetworkAvailable(appContext)) {
                        if (Utility.buttonClickTime())
                            apiFavouirate(mEventDetail, holder.ivFav);
                    } else {
                        Utility.showToast(appContext, appContext.getString(R.string.check_network));
                    }
                } else {
                    Utility.ShowLoginPopup(appContext);
                }
            }
        });

        holder.layAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be non-empty before the map opens, otherwise the tap and
                // its tracking are dropped. layAddress and imvRoute share this behaviour.
                if (mEventDetail.getVenueLat().length() > 0 && mEventDetail.getVenueLng().length() > 0) {
                    TrackMap(position + 1);
                    Utility.openMap(appContext, mEventDetail.getVenueLat(), mEventDetail.getVenueLng(), mEventDetail.getVenueAddress());
                }
            }
        });

        holder.imvRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventDetail.getVenueLat().length() > 0 && mEventDetail.getVenueLng().length() > 0) {
                    TrackMap(position + 1);
                    Utility.openMap(appContext, mEventDetail.getVenueLat(), mEventDetail.getVenueLng(), mEventDetail.getVenueAddress());
                }
            }
        });
    }

    /**
     * position arrives already 1-based (row index + 1).
     */
    private void TrackMap(int position) {
        JSONArray artistName = new JSONArray();
        JSONArray artistId = new JSONArray();
        if (mEventDetail.getArtistDetail().size() > 0) {
            for (int i = 0; i < mEventDetail.getArtistDetail().size(); i++) {
                artistName.put(mEventDetail.getArtistDetail().get(i).getArtistName());
                artistId.put(mEventDetail.getArtistDetail().get(i).getId());

            }
        }

        Application application = null;

        if (appContext instanceof HomeActivity) {
            application = ((HomeActivity) appContext).getApplication();
        } else if (appContext instanceof EventListActivity) {
            application = ((EventListActivity) appContext).getApplication();
        }

        if (application != null) {
            amplitudeTracking objSkeetoTracking = new amplitudeTracking(appContext, application);
            objSkeetoTracking.TrackMapFromCard(
                    mEventDetail.getEventTitle(),
                    mEventDetail.getId(),
                    mEventDetail.getVenueName(),
                    mEventDetail.getVenueId(),
                    position,
                    artistName,
                    artistId);
        }
    }

    /**
     * The favourite API gets the 1-based card position. The outer listener later receives the
     * 0-based mPosition, not the position reported to this callback.
     */
    private void apiFavouirate(final EventDetail mData, ImageView imageView) {
        Utility.isFavoriateApi(appContext, mPosition + 1, mData, imageView, new UpdateFavoriate() {
            @Override
            public void onSuccess(int position, final EventDetail eventDetail) {


                // new Handler() binds to the calling thread's Looper and throws if there is none,
                // so onSuccess must arrive on a Looper thread. The outer listener is notified 1000
                // ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        updateFavoriate.onSuccess(mPosition, eventDetail);
                    }
                }, 1000);
            }

        });
    }

    /**
     * An event with no artists yields no rows at all, not even the event row 0.
     */
    @Override
    public int getItemCount() {
        if (mEventDetail.getArtistDetail().size() > 0) {
            return mEventDetail.getArtistDetail().size();
        }
        return 0;

    }

    /**
     * This is an inner, non-static holder so it can read the adapter's appContext when tinting
     * icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundCornersImageView imvTheme;
        private LinearLayout layAddress;
        private ImageView imvPlay, imvRoute, imvPin;
        private TextView txtDateTime, txtPrice, txtTitle, txtGenre, txtDistance, txtAddress, txtName;
        private ImageView ivFav;


        public ViewHolder(View itemView) {
            super(itemView);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtGenre = itemView.findViewById(R.id.txtGenre);
            txtName = itemView.findViewById(R.id.txtName);
            layAddress = itemView.findViewById(R.id.LayLinAddress);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            ivFav = itemView.findViewById(R.id.iv_fav);
            imvRoute = itemView.findViewById(R.id.imvRoute);
            imvPlay = itemView.findViewById(R.id.imvPlay);
            imvTheme = itemView.findViewById(R.id.imvTheme);
            imvPin = itemView.findViewById(R.id.imv_pin);
            imvPlay = itemView.findViewById(R.id.imvPlay);
            txtPrice.setVisibility(View.GONE);
            // Pin and route icons are tinted once per holder, not on every bind.
            Utility.ChangeImageViewColor(appContext, imvPin, R.color.app_green);
            Utility.ChangeImageViewColor(appContext, imvRoute, R.color.app_green);
        }
    }
}
