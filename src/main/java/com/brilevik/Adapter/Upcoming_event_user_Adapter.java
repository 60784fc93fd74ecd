/*
 * Shows a list of events as cards with date, genre, title, venue name, distance and a cover image,
 * and turns taps on a card into analytics tracking plus navigation. A tap on the cover overlay
 * goes ahead only when the network is up and the click gate allows it. It first sends an analytics
 * event chosen by the hosting activity, the adapter's type and, on the artist/venue about screen,
 * that screen's user type, then opens EventDetailsActivity with the whole event. Taps on the
 * address row or the route icon open a map at the venue's coordinates. Each ViewHolder tints its
 * icons once, when it is created, from the hosting activity and the stored login type.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Constant.OTHER;
import com.brilevik.Model.ArtistDetail;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Upcoming_event_user_Adapter extends RecyclerView.Adapter<Upcoming_event_user_Adapter.ViewHolder> {

    /**
     * The caller's list, stored by reference rather than copied, so getItemCount and
     * onBindViewHolder always read its current contents.
     */
    private ArrayList<EventDetail> eventList;
    private AQuery aq;
    private Context appContext;
    /**
     * 1 marks the list as upcoming events; any other value takes the "past" analytics calls. It is
     * also forwarded unchanged as the "eventType" extra.
     */
    private int type = 1;

    /**
     * The context is used for casts and instanceof checks in the listeners and the ViewHolder, so
     * it must be the hosting activity, not the application context.
     */
    public Upcoming_event_user_Adapter(Context appContext, ArrayList<EventDetail> DataList, int type) {
        this.eventList = DataList;
        this.appContext = appContext;
        this.type = type;
        this.aq = new AQuery(this.appContext);
    }

    @Override
    public Upcoming_event_user_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upcoming_event_user, parent, false);
        return new Upcoming_event_user_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Upcoming_event_user_Adapter.ViewHolder holder, final int position) {
        // The event is captured as a final local, so every listener below acts on the event bound
        // at this moment.
        final EventDetail event = eventList.get(position);

        // Each getter must return a non-null string, because isEmpty() is called on it directly.
        // An empty value clears that view, so a recycled holder drops the earlier row's text.
        if (!event.getEventDate().isEmpty()) {
            holder.DateTime.setText(event.getEventDate());
        } else {
            holder.DateTime.setText("");
        }
        if (!event.getGenreName().isEmpty()) {
            holder.genre.setText(event.getGenreName());
        } else {
            holder.genre.setText("");
        }
        if (!event.getEventTitle().isEmpty()) {
            holder.title.setText(event.getEventTitle());
        } else {
            holder.title.setText("");
        }
        if (!event.getVenueName().isEmpty()) {
            holder.address.setText(event.getVenueName());
        } else {
            holder.address.setText("");
        }
        if (!event.getDistance().isEmpty()) {
            // The distance string is shown with a fixed suffix, so "2.5" displays as "2.5 miles
            // away".
            holder.distance.setText(event.getDistance() + " miles away");
        } else {
            holder.distance.setText("");
        }
        if (!event.getEventImage().isEmpty()) {
            AQuery aq = new AQuery(appContext);
            // The progress bar is made visible only when there is an image URL to load, and
            // AQuery hides it again once the image is set or has failed.
            holder.progress.setVisibility(View.VISIBLE);
            // AQuery loads the URL into imageBack with memory and file caching on, a target width
            // of 300 pixels for downsampling and 0 as the fallback resource, meaning no
            // placeholder image.
            aq.id(holder.imageBack).progress(holder.progress).image(event.getEventImage(), true, true, 300, 0);
        } else {
            // Resource id 0 clears any drawable left from an earlier row when a recycled holder
            // has no image URL.
            holder.imageBack.setImageResource(0);
            holder.progress.setVisibility(View.GONE);
        }

        // The overlay view catches taps on the card, so this listener handles opening the event.
        holder.imageHover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(appContext)) {
                    // Nothing happens unless Utility.buttonClickTime() returns true; the play
                    // button listener uses the same gate.
                    if (Utility.buttonClickTime()) {
                        amplitudeTracking amplitude;
                        // Only HomeActivity and ArtistVenueAboutActivity send analytics; from any
                        // other context the event screen still opens, but nothing is tracked.
                        if (appContext instanceof HomeActivity) {
                            //Collect names and ids of all artists except the first
                            JSONArray artistIds = new JSONArray();
                            JSONArray artistNames = new JSONArray();
                            // Example: artists [A, B, C] give names [B, C] and ids [idB, idC].
                            // With one artist or none, both arrays stay empty.
                            if (event.getArtistDetail().size() > 0) {
                                for (int i = 0; i < event.getArtistDetail().size(); i++) {
                                    if (i != 0) {
                                        artistNames.put(event.getArtistDetail().get(i).getArtistName());
                                        artistIds.put(event.getArtistDetail().get(i).getId());
                                    }
                                }
                            }
                            try {
                                // USER_INFORMATION must be stored JSON with "name" and "id" keys.
                                // A missing key or unparsable text throws, the catch below logs
                                // it, the tracking call is skipped and navigation still goes
                                // ahead.
                                JSONObject jsonObject = new JSONObject(Utility.getSharedPreferencesString(appContext, "USER_INFORMATION"));

                                if (type == 1) {
                                    amplitude = new amplitudeTracking(appContext, ((HomeActivity) appContext).getApplication());
                                    // position + 1 sends a 1-based rank, so the third card is
                                    // reported as 3.
                                    amplitude.TrackEventDetailsFromFanUpcoming(event.getEventTitle(), position + 1, jsonObject.getString("name").trim(), jsonObject.getString("id").trim(), artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                } else {
                                    amplitude = new amplitudeTracking(appContext, ((HomeActivity) appContext).getApplication());
                                    amplitude.TrackEventDetailsFromFanPast(event.getEventTitle(), position + 1, jsonObject.getString("name").trim(), jsonObject.getString("id").trim(), artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (appContext instanceof ArtistVenueAboutActivity) {
                            //Collect names and ids of all artists except the first
                            JSONArray artistIds = new JSONArray();
                            JSONArray artistNames = new JSONArray();
                            if (event.getArtistDetail().size() > 0) {
                                for (int i = 0; i < event.getArtistDetail().size(); i++) {
                                    if (i != 0) {
                                        artistNames.put(event.getArtistDetail().get(i).getArtistName());
                                        artistIds.put(event.getArtistDetail().get(i).getId());
                                    }
                                }
                            }
                            // A user type of "V", in any case, picks venue tracking. Every other
                            // value picks artist tracking, which also sends the static
                            // ArtistVenueAboutActivity.userName.
                            if (((ArtistVenueAboutActivity) appContext).getmUserType().equalsIgnoreCase("V")) {
                                if (type == 1) {
                                    amplitude = new amplitudeTracking(appContext, ((ArtistVenueAboutActivity) appContext).getApplication());
                                    amplitude.TrackEventDetailsFromVenueUpcoming(event.getEventTitle(), position + 1, artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                } else {
                                    amplitude = new amplitudeTracking(appContext, ((ArtistVenueAboutActivity) appContext).getApplication());
                                    amplitude.TrackEventDetailsFromVenuePast(event.getEventTitle(), position + 1, artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                }
                            } else {
                                if (type == 1) {
                                    amplitude = new amplitudeTracking(appContext, ((ArtistVenueAboutActivity) appContext).getApplication());
                                    amplitude.TrackEventDetailsFromArtistUpcoming(event.getEventTitle(), position + 1, ArtistVenueAboutActivity.userName, artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                } else {
                                    amplitude = new amplitudeTracking(appContext, ((ArtistVenueAboutActivity) appContext).getApplication());
                                    amplitude.TrackEventDetailsFromArtistPast(event.getEventTitle(), position + 1, ArtistVenueAboutActivity.userName, artistNames, artistIds, event.getId(), event.getVenueName(), event.getVenueId());
                                }
                            }
                        }
                        // The whole EventDetail goes into the "data" extra, which requires the
                        // model to be Serializable or Parcelable. The position and type go with it
                        // so the details screen can refer back to this row.
                        Intent mIntent = new Intent(appContext, EventDetailsActivity.class);
                        mIntent.putExtra("eventId", event.getId());
                        mIntent.putExtra("data", event);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("ANIMATION", 1);
                        mIntent.putExtra("BOOK", 1);
                        mIntent.putExtra("eventType", type);
                        // Only HomeActivity starts the screen for a result under
                        // OTHER.UPCOMING_CALLBACK, so only it gets a result back; other hosts
                        // start it as a plain activity.
                        if (appContext instanceof HomeActivity) {
                            ((HomeActivity) appContext).startActivityForResult(mIntent, OTHER.UPCOMING_CALLBACK);
                        } else {
                            appContext.startActivity(mIntent);
                        }
                    }
                } else {
                    // When offline, only the toast is shown: no tracking and no navigation.
                    Toast.makeText(appContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.imvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty clip URL makes the tap do nothing. Otherwise the clip plays with the
                // stored login type, passed through the same click gate.
                if (!event.getAudioClip().isEmpty()) {
                    if (Utility.buttonClickTime()) {
                        Utility.PlayAudio(appContext, event.getAudioClip(), Utility.getSharedPreferencesInteger(appContext, "USER_LOGIN_TYPE"));
                    }
                }
            }
        });

        holder.layAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-empty strings before the map opens. The route icon
                // below repeats this same check and call, so both views behave alike.
                if (event.getVenueLat().length() > 0 && event.getVenueLng().length() > 0) {
                    Utility.openMap(appContext, event.getVenueLat(), event.getVenueLng(), event.getVenueAddress());
                }
            }
        });
        holder.imvRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event.getVenueLat().length() > 0 && event.getVenueLng().length() > 0) {
                    Utility.openMap(appContext, event.getVenueLat(), event.getVenueLng(), event.getVenueAddress());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it changes whenever the caller changes
        // that list.
        return eventList.size();
    }

    /**
     * Non-static inner class, so its constructor can read the adapter's appContext to pick the
     * tint.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageBack, imageHover;
        TextView DateTime, title, name, price, genre, distance, address;
        ImageView imvPlay;
        RelativeLayout LayRelMain;
        private LinearLayout layAddress;
        ImageView imvRoute, imvPin;
        ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);
            this.LayRelMain = itemView.findViewById(R.id.LayRelMain);
            this.imageBack = itemView.findViewById(R.id.imv_cover);
            this.imageHover = itemView.findViewById(R.id.imv_hover);
            this.DateTime = itemView.findViewById(R.id.txtDateTime);
            this.price = itemView.findViewById(R.id.txtPrice);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.name = itemView.findViewById(R.id.txtName);
            this.genre = itemView.findViewById(R.id.txtGenre);
            this.layAddress = itemView.findViewById(R.id.LayLinAddress);
            this.distance = itemView.findViewById(R.id.txtDistance);
            this.address = itemView.findViewById(R.id.txtAddress);
            this.imvRoute = itemView.findViewById(R.id.imvRoute);
            this.imvPlay = itemView.findViewById(R.id.imvPlay);
            this.imvPin = itemView.findViewById(R.id.imv_pin);
            this.progress = itemView.findViewById(R.id.progress);
            // HomeArtistVenueActivity always gets blue icons. ArtistVenueAboutActivity gets green
            // when USER_LOGIN_TYPE is 1, otherwise blue. Any other host gets green. The tint is
            // set only when the holder is created, not on each bind.
            if (appContext instanceof HomeArtistVenueActivity) {
                Utility.ChangeImageViewColor(appContext, imvRoute, R.color.app_blue);
                Utility.ChangeImageViewColor(appContext, imvPin, R.color.app_blue);
                Utility.changeBg(appContext, R.drawable.circle_blue, imvPlay, R.color.app_blue);
            } else if (appContext instanceof ArtistVenueAboutActivity) {
                if (Utility.getSharedPreferencesInteger(appContext, "USER_LOGIN_TYPE") == 1) {
                    Utility.ChangeImageViewColor(appContext, imvRoute, R.color.app_green);
                    Utility.ChangeImageViewColor(appContext, imvPin, R.color.app_green);
                    Utility.changeBg(appContext, R.drawable.circle_green, imvPlay, R.color.app_green);
                } else {
                    Utility.ChangeImageViewColor(appContext, imvRoute, R.color.app_blue);
                    Utility.ChangeImageViewColor(appContext, imvPin, R.color.app_blue);
                    Utility.changeBg(appContext, R.drawable.circle_blue, imvPlay, R.color.app_blue);
                }
            } else {
                Utility.ChangeImageViewColor(appContext, imvRoute, R.color.app_green);
                Utility.ChangeImageViewColor(appContext, imvPin, R.color.app_green);
                Utility.changeBg(appContext, R.drawable.circle_green, imvPlay, R.color.app_green);
            }

            //Price and play button are hidden
            price.setVisibility(View.GONE);
            imvPlay.setVisibility(View.GONE);
        }
    }
}
