/*
 * Wraps the Amplitude analytics client so screens can report user actions as named events with
 * JSON properties. The constructor sets up the shared Amplitude client with an API key from string
 * resources and turns on foreground and session tracking, so it must run before any Track call for
 * events to reach a set-up client. Each Track method that takes data builds a fresh JSONObject
 * from its arguments, adds the stored fan id through addFanId, and passes it to logEvent under an
 * event name; the no-argument methods send only an event name. The only state is the Context kept
 * for reading shared preferences, and exceptions thrown inside any public method are printed
 * rather than passed to the caller.
 */
package com.brilevik.Utility;

import android.app.Application;
import android.content.Context;

import com.amplitude.api.Amplitude;
import com.brilevik.Constant.AmplitudeParameter;
import com.brilevik.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no per-event state; logging goes through Amplitude.getInstance(), the library's
 * default client, so every instance of this class writes to that same client.
 */
public class amplitudeTracking {

    /**
     * Kept only so addFanId can read the stored "id" preference; it is assigned before the
     * Amplitude calls below, so it is set even if setting up the client throws.
     */
    private Context mContext;

    /**
     * fanApplication is handed to enableForegroundTracking so the library can follow the
     * application's activity lifecycle, while mContext both resolves the API key resource and
     * later backs the preference reads.
     */
    public amplitudeTracking(Context mContext, Application fanApplication) {
        try {
            this.mContext = mContext;
            // initialize returns the client, which lets enableForegroundTracking be chained on the
            // same instance; if this line throws, trackSessionEvents on the next line is skipped.
            Amplitude.getInstance().initialize(mContext, mContext.getString(R.string.api_key_amplitude)).enableForegroundTracking(fanApplication);
            // With session tracking on, the library emits its own session start and end events in
            // addition to the events logged by the Track methods.
            Amplitude.getInstance().trackSessionEvents(true);
        } catch (Exception e) {
            // Set-up errors are printed and swallowed, so construction completes and the Track
            // methods can still be called on the object.
            e.printStackTrace();
        }
    }

    /**
     * Reports an audio card play with placement and card position as integers and RegisteredUser
     * as a JSON boolean; for example placement 2 and card 5 with all nine arguments non-null and a
     * stored fan id give nine keys from here plus FanID, ten in all.
     */
    public void TrackAudioBrowse(String AudioLink, int EventPlacement, int CardPosition, String ArtistName, String ArtistID, String SongTitle, String EventName, String EventID, boolean RegisteredUser) {
        try {
            JSONObject eventProperties = new JSONObject();
            // JSONObject.put removes the key when the value is null, so a null string argument
            // leaves that property out of the event instead of failing.
            eventProperties.put(AmplitudeParameter.AudioLink, AudioLink);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.CardPosition, CardPosition);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.SongTitle, SongTitle);
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.RegisteredUser, RegisteredUser);

            // FanID is added after all argument-derived keys, so it replaces any FanID already
            // present; it runs inside this try, so an exception from the preference read skips
            // logEvent for this event.
            addFanId(eventProperties);

            // logEvent receives the object built above under the AmplitudeParameter constant, so
            // changing that constant changes the event name recorded for every caller.
            Amplitude.getInstance().logEvent(AmplitudeParameter.FanAudioCard, eventProperties);
        } catch (Exception e) {
            // Failures while building or logging are printed and discarded; the caller gets no
            // signal that the event was lost.
            e.printStackTrace();
        }
    }

    /**
     * Logs audio played from an artist profile; unlike TrackAudioBrowse it sends no placement,
     * position, event or registration fields, only link, artist and song.
     */
    public void TrackAudioArtistAbout(String AudioLink, String ArtistName, String SongTitle, String ArtistID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.AudioLink, AudioLink);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.SongTitle, SongTitle);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanAudioProfile, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a tap on an artist card; CardPosition and EventPlacement are stored as separate integer
     * properties so both positions survive in the event.
     */
    public void TrackArtistCardClick(String EventName, String ArtistName, int CardPosition, int EventPlacement, String ArtistID, String EventID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.CardPosition, CardPosition);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanArtistProfileCard, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the artist chosen from an event's details, using ArtistPosition rather than
     * CardPosition for the index within that list.
     */
    public void TrackArtistClickEventDetails(String EventName, String ArtistName, String ArtistID, int ArtistPosition, String EventID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.ArtistPosition, ArtistPosition);
            eventProperties.put(AmplitudeParameter.EventID, EventID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanArtistProfileEventDetails, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Artist names and ids arrive as JSONArray so an event with several performers carries them as
     * lists; for instance names ["A","B"] and ids ["7","9"] become two array-valued properties,
     * and with a stored fan id the object has nine keys. Nothing here checks that the two arrays
     * have equal length.
     */
    public void TrackEventDetailsFromCard(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID, boolean RegisteredUser) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            // The array becomes a nested JSON array in the event properties rather than a joined
            // string.
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);
            eventProperties.put(AmplitudeParameter.RegisteredUser, RegisteredUser);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsCard, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as TrackEventDetailsFromCard minus RegisteredUser, plus ArtistPageName naming
     * the artist whose upcoming list was browsed.
     */
    public void TrackEventDetailsFromArtistUpcoming(String EventName, int EventPlacement, String ArtistPageName, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistPageName, ArtistPageName);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsArtistUpcoming, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields in the same order as TrackEventDetailsFromArtistUpcoming; only the logged event
     * name differs, so keep both in step if the payload changes.
     */
    public void TrackEventDetailsFromArtistPast(String EventName, int EventPlacement, String ArtistPageName, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistPageName, ArtistPageName);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsArtistPast, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs saving an event from its card with seven event, artist and venue keys;
     * TrackFavoriteEventFromDetails and TrackUnFavoriteEvent build the same seven keys and differ
     * only by event name.
     */
    public void TrackFavoriteEventFromCard(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanSaveEventCard, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same seven properties as the card save, logged under the event-details favorite name so the
     * two save paths can be told apart.
     */
    public void TrackFavoriteEventFromDetails(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanFavoriteEventEventDetails, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One event name covers unfavoriting from any caller, with a payload that matches the two
     * favorite methods key for key.
     */
    public void TrackUnFavoriteEvent(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanUnfavoriteEvent, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an external artist link; LinkURL is stored under LinkUrl and ArtistDetailsLinkType
     * under ArtistLinkType, so argument names and property keys differ.
     */
    public void TrackArtistLink(String ArtistName, String ArtistID, String LinkURL, String ArtistDetailsLinkType) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.LinkUrl, LinkURL);
            eventProperties.put(AmplitudeParameter.ArtistLinkType, ArtistDetailsLinkType);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanArtistExternallink, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Venue counterpart of TrackArtistLink, with the link type stored under VenueLinkType.
     */
    public void TrackVenueLink(String VenueName, String VenueID, String LinkURL, String VenueDetailsLinkType) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);
            eventProperties.put(AmplitudeParameter.LinkUrl, LinkURL);
            eventProperties.put(AmplitudeParameter.VenueLinkType, VenueDetailsLinkType);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanVenueExternalLink, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FanID is first set here to the FanID argument, then addFanId, running later, replaces it
     * with the stored id whenever that is non-empty; for example argument "55" with stored id "12"
     * is sent as "12", while an empty stored id keeps "55".
     */
    public void TrackEventDetailsFromFanUpcoming(String EventName, int EventPlacement, String FanName, String FanID, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.FanName, FanName);
            eventProperties.put(AmplitudeParameter.FanID, FanID);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsFanUpcoming, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Past-events twin of TrackEventDetailsFromFanUpcoming with the same nine argument keys and
     * the same FanID replacement by addFanId; only the event name differs.
     */
    public void TrackEventDetailsFromFanPast(String EventName, int EventPlacement, String FanName, String FanID, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.FanName, FanName);
            eventProperties.put(AmplitudeParameter.FanID, FanID);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsFanPast, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen category is the single argument-derived property, plus FanID when one is stored.
     */
    public void TrackBrowseCategory(String BrowseCategory) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.BrowseCategory, BrowseCategory);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanBrowseCategory, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SearchInput is logged as passed; nothing here trims or checks it, so an empty query is still
     * recorded.
     */
    public void TrackSearchBar(String SearchInput) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.SearchInput, SearchInput);
            // NumberOfResults receives a fixed literal rather than a count, so this method does
            // not report how many results the search produced.
            eventProperties.put(AmplitudeParameter.NumberOfResults, "");

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanSearchBar, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs opening a venue profile from an event, carrying both the event and venue identifiers.
     */
    public void TrackVenueProfile(String EventName, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanVenueProfile, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same seven keys as the favorite methods, logged when an event is opened from a venue's
     * upcoming list.
     */
    public void TrackEventDetailsFromVenueUpcoming(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsVenueUpcoming, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twin of TrackEventDetailsFromVenueUpcoming for the venue's past list; only the event name
     * differs.
     */
    public void TrackEventDetailsFromVenuePast(String EventName, int EventPlacement, JSONArray ArtistName, JSONArray ArtistID, String EventID, String VenueName, String VenueID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventPlacement, EventPlacement);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventDetailsVenuePast, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map taps from a card add CardPosition to the six keys that TrackMapFromDetails sends, giving
     * seven argument keys.
     */
    public void TrackMapFromCard(String EventName, String EventID, String VenueName, String VenueID, int CardPosition, JSONArray ArtistName, JSONArray ArtistID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);
            eventProperties.put(AmplitudeParameter.CardPosition, CardPosition);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanMapLinkCard, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as TrackMapFromCard without CardPosition, giving six argument keys.
     */
    public void TrackMapFromDetails(String EventName, String EventID, String VenueName, String VenueID, JSONArray ArtistName, JSONArray ArtistID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanMapLinkEventDetails, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MenuButtonName identifies which side-menu entry was chosen; it is the only property apart
     * from FanID.
     */
    public void TrackNavigationDrawer(String MenuButtonName) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.MenuButtonName, MenuButtonName);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.SideMenuButtons, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the logout event with no properties and without calling addFanId, so no FanID key is
     * attached whatever is stored.
     */
    public void TrackLogout() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.Logout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share events carry the same six keys as TrackMapFromDetails under a separate event name.
     */
    public void TrackShareEvent(String EventName, String EventID, String VenueName, String VenueID, JSONArray ArtistName, JSONArray ArtistID) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.EventName, EventName);
            eventProperties.put(AmplitudeParameter.EventID, EventID);
            eventProperties.put(AmplitudeParameter.VenueName, VenueName);
            eventProperties.put(AmplitudeParameter.VenueID, VenueID);
            eventProperties.put(AmplitudeParameter.ArtistName, ArtistName);
            eventProperties.put(AmplitudeParameter.ArtistID, ArtistID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanEventShare, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only an event name, with no property object and no FanID.
     */
    public void TrackLocationScreen() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.LocationScreenInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a location change with both the previous and the new value; a null in either drops
     * that key.
     */
    public void TrackChangeLocationDropDown(String OriginalLocation, String NewLocation) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put(AmplitudeParameter.OriginalLocation, OriginalLocation);
            eventProperties.put(AmplitudeParameter.NewLocation, NewLocation);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent(AmplitudeParameter.FanLocationHome, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method from here through TrackLoginRequired logs a bare event name with no property
     * object and no FanID, so this class does not tie these events to a stored fan id.
     */
    public void TrackSignupButton() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.SignUpButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook, Google and Spotify logins each get their own event name rather than one event with
     * a provider property.
     */
    public void TrackLoginFacebook() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.FBLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TrackLoginGoogle() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.GoogleLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TrackLoginSpotify() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.SpotifyLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TrackSkipForNow() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.SkipForNow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TrackForgotPassword() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.ForgotPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged as a bare event name, so nothing in it identifies which action required the login.
     */
    public void TrackLoginRequired() {
        try {
            Amplitude.getInstance().logEvent(AmplitudeParameter.LoginRequired);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Festival Events

    public void TrackFestival(String FestivalName, String FestivalID, String HeartValue, String FestivalOrder, String FestivalSearch,
                              String BrowseGenreFilter, String FestivalDateFilter) {
        // The festival methods use string literals for keys and event names instead of
        // AmplitudeParameter constants, so changing a constant does not affect them.
        // FestivalSearch and BrowseGenreFilter must be non-null: isEmpty on null throws, the catch
        // prints it and the event is dropped.
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("FestivalID", FestivalID);
            eventProperties.put("FestivalName", FestivalName);
            eventProperties.put("HeartValue", HeartValue);
            eventProperties.put("FestivalOrder", FestivalOrder);
            // An empty search leaves the key out entirely; with "" for both optional filters the
            // object has five argument keys, FestivalID, FestivalName, HeartValue, FestivalOrder
            // and FestivalDateFilter, plus FanID when stored, and seven argument keys when both
            // filters are set.
            if (!FestivalSearch.isEmpty()) {
                eventProperties.put("FestivalSearch", FestivalSearch);
            }
            if (!BrowseGenreFilter.isEmpty()) {
                eventProperties.put("BrowseGenreFilter", BrowseGenreFilter);
            }
            // FestivalDateFilter has no emptiness check, so it is always sent as a key even when
            // empty, unlike the two filters above.
            eventProperties.put("FestivalDateFilter", FestivalDateFilter);

            addFanId(eventProperties);

            // The event name is a literal here rather than an AmplitudeParameter constant.
            Amplitude.getInstance().logEvent("FestivalNavigation", eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs festival audio plays with SongLink and Date as plain strings, using the literal key
     * "SongLink" rather than AmplitudeParameter.AudioLink.
     */
    public void TrackFestivalAudio(String FestivalName, String FestivalID, String SongLink, int CardPosition, String ArtistName, String ArtistID, String Date) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("FestivalID", FestivalID);
            eventProperties.put("FestivalName", FestivalName);
            eventProperties.put("CardPosition", CardPosition);
            eventProperties.put("ArtistName", ArtistName);
            eventProperties.put("ArtistID", ArtistID);
            eventProperties.put("SongLink", SongLink);
            eventProperties.put("Date", Date);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent("FestivalArtistAudio", eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name is supplied by the caller, so one method serves several favorite events with
     * the same payload.
     */
    public void trackFestivalFavorite(String FestivalName, String FestivalID, int CardPosition, String ArtistName, String ArtistID, String EventName) {
        try {
            JSONObject eventProperties = new JSONObject();
            // Festival id and name are optional here: an empty string omits the key, while a null
            // throws in isEmpty and the event is not logged.
            if (!FestivalID.isEmpty()) {
                eventProperties.put("FestivalID", FestivalID);
            }
            if (!FestivalName.isEmpty()) {
                eventProperties.put("FestivalName", FestivalName);
            }
            eventProperties.put("CardPosition", CardPosition);
            eventProperties.put("ArtistName", ArtistName);
            eventProperties.put("ArtistID", ArtistID);

            addFanId(eventProperties);

            // Unlike the other methods, the event name is taken directly from the EventName
            // argument, so the caller decides what name is recorded.
            Amplitude.getInstance().logEvent(EventName, eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload rules as trackFestivalFavorite, but the event name is fixed instead of passed
     * in.
     */
    public void trackFestivalUnFavorite(String FestivalName, String FestivalID, int CardPosition, String ArtistName, String ArtistID) {
        try {
            JSONObject eventProperties = new JSONObject();
            if (!FestivalID.isEmpty()) {
                eventProperties.put("FestivalID", FestivalID);
            }
            if (!FestivalName.isEmpty()) {
                eventProperties.put("FestivalName", FestivalName);
            }
            eventProperties.put("CardPosition", CardPosition);
            eventProperties.put("ArtistName", ArtistName);
            eventProperties.put("ArtistID", ArtistID);

            addFanId(eventProperties);

            Amplitude.getInstance().logEvent("FestivalArtistUnfavorite", eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by each Track method that builds properties; it changes the passed object in place
     * and returns nothing, so callers must call it before logEvent for the id to be included.
     */
    private void addFanId(JSONObject eventProperties) {
        // The preference is read twice, once here for the emptiness test and again in the put
        // below, both times with the "id" key.
        String fanId = Utility.getSharedPreferencesString(mContext, "id");

        // An empty stored value leaves FanID out. A null value makes isEmpty throw outside the try
        // below; the exception reaches the calling method's catch, which then skips logEvent.
        if (!fanId.isEmpty()) {
            try {
                // The JSONException catch covers only this put, so a failure here leaves the event
                // without FanID but still lets the caller log it.
                eventProperties.put(AmplitudeParameter.FanID, Utility.getSharedPreferencesString(mContext, "id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
