/*
 * Shows an artist's or venue's public profile to the viewing user and lets them open social links
 * and play an audio clip. init wires the views, reads the account type and id from the host
 * ArtistVenueAboutActivity and calls getData, which posts a profile request; a non-empty response
 * goes to setUserData. setUserData fills or hides each section and pushes the name, images and
 * favourite state up to the activity. It also stores the link URLs and the audio clip in fields
 * that onClick and playAudio read later, so those taps only act once a response has arrived. The
 * stored login type (1 or any other value) picks the green or blue theme, which loading dialog is
 * used, and whether link taps are tracked.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Adapter.Show_GalleryImagesAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.Model.GalleryImages;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One onClick serves every social link icon and the play button; the share button gets its own
 * listener inside setUserData.
 */
public class AboutArtistVenueForUserFragment extends Fragment implements View.OnClickListener {
    private View view;
    private AQuery aq;
    private Context context;

    private MyLoading_User myLoading_user;
    private MyLoading_Other myLoading_other;
    /**
     * These start empty and are filled only by setUserData. The website URL stays empty when the
     * response has no website key, so the length checks on these fields never meet null.
     */
    private String spotifyURL = "", facebookURL = "", twitterURL = "", soundcloudURL = "", instagramURL = "";
    /**
     * audioClip stays empty until a response arrives; onClick checks its length before calling
     * playAudio.
     */
    private String LAT = "", LONG = "", audioClip = "", webURL ="";
    /**
     * Null until the first tap on play; playAudio uses that null to choose between creating a
     * player and toggling the existing one.
     */
    private MediaPlayer mediaPlayer;
    private ImageView imvPlay,webLink;
    private LinearLayout ll_main;
    /**
     * type comes from the host activity, and "V" (any case) is treated as a venue throughout.
     * userName is copied from the response and used only in tracking events.
     */
    private String userName, type;
    private Show_GalleryImagesAdapter ImageAdapter;
    private ArrayList<GalleryImages> ImagesList;
    private TextView txtAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_about_artist_venue_for_user, container, false);
        // Every cast to ArtistVenueAboutActivity in this class depends on this fragment being
        // hosted by that activity.
        context = getActivity();
        init();
        return view;
    }

    private void init() {
        myLoading_user = new MyLoading_User(context);
        myLoading_other = new MyLoading_Other(context);

        imvPlay = (ImageView) view.findViewById(R.id.imvPlay);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        aq = new AQuery(context);
        imvPlay.setOnClickListener(this);
        view.findViewById(R.id.TwitterLink).setOnClickListener(this);
        view.findViewById(R.id.SpotifyLink).setOnClickListener(this);
        view.findViewById(R.id.FacebookLink).setOnClickListener(this);
        view.findViewById(R.id.SoundCloudLink).setOnClickListener(this);
        view.findViewById(R.id.InstagramLink).setOnClickListener(this);
        webLink = ((ImageView) view.findViewById(R.id.webLink));
        webLink.setOnClickListener(this);

        txtAbout = view.findViewById(R.id.txtAbout);

        // type must not be null here. "V" selects the venue heading and any other value selects
        // the bio heading.
        type = ((ArtistVenueAboutActivity) context).getmUserType();
        if(type.equalsIgnoreCase("V"))
        {
            txtAbout.setText(getString(R.string.about_venue));
        }else{
            txtAbout.setText(getString(R.string.bio));
        }
        // The request is sent from init, so each time the view is created the profile is fetched
        // again.
        getData(((ArtistVenueAboutActivity) context).getUserId_2(), type);

        // Login type 1 keeps the green layout. Any other value recolours the view through
        // ChangeTheme, which needs ll_main and so must run after it is looked up above.
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            ((TextView) view.findViewById(R.id.txtAboutDetails)).setLinkTextColor(getResources().getColor(R.color.app_green));
        }else
        {
            ChangeTheme();
            ((TextView) view.findViewById(R.id.txtAboutDetails)).setLinkTextColor(getResources().getColor(R.color.app_blue));
        }
    }

    /**
     * Shows the loading dialog that matches the login type and posts {id, accountType} to the
     * profile endpoint with the token. A non-empty success goes to setUserData. An empty success,
     * an error or a failure shows a toast and closes the host activity. A token expiry or an admin
     * block shows an alert and leaves the activity open.
     */
    private void getData(final String userId, String accountType) {
        try {
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1)
                myLoading_user.show(getString(R.string.wait));
            else
                myLoading_other.show(getString(R.string.wait));
            JSONObject object = new JSONObject();
            object.put("id", userId);
            object.put("accountType", accountType);

            // Every callback calls closeProgressBar, so the dialog opened above is dismissed
            // whatever the outcome.
            new API_Call(context).post_json_with_token(API.PROFILE_DETAILS, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String statuscode) {
                    closeProgressBar();
                    if (response.length() > 0 && response != null) {
                        setUserData(response);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        ((ArtistVenueAboutActivity) context).finish();
                    }
                }

                @Override
                public void onError(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    closeProgressBar();
                    ((ArtistVenueAboutActivity) context).finish();
                }

                @Override
                public void onFailed(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    closeProgressBar();
                    ((ArtistVenueAboutActivity) context).finish();

                }

                // The same alert helper handles both token expiry and an admin block, passing the
                // login type so it can match the theme.
                @Override
                public void onToken_expire(String message, String statuscode) {
                    closeProgressBar();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {
                    closeProgressBar();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
            });
        } catch (Exception e) {
            // Reaching here, for example when JSONObject.put throws, means no callback will close
            // the dialog, so it is dismissed here.
            e.printStackTrace();
            closeProgressBar();
        }
    }

    /**
     * The preference is read again here. It picks the same dialog that getData showed as long as
     * the login type has not changed in between.
     */
    private void closeProgressBar() {
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1)
            myLoading_user.dismiss();
        else
            myLoading_other.dismiss();
    }

    /**
     * Fills the profile sections from the response. Each section either shows its data and sets
     * iscontentData, or hides its heading, body and divider line. A missing required key makes
     * getString throw, which jumps to the catch at the end. Any sections after that point keep
     * their layout state, and the share listener is never attached.
     */
    private void setUserData(final JSONObject UserOBJ) {
        try {
            boolean iscontentData=false;

            // The main content layout is made visible only once data has arrived.
            view.findViewById(R.id.layRelMain).setVisibility(View.VISIBLE);

            // The cover image and the user image are passed to the activity only when they are
            // non-empty; name and favourite state are always passed.
            if (UserOBJ.getString("coverImage").trim().length() > 0) {
                ((ArtistVenueAboutActivity) context).setBannerImage(UserOBJ.getString("coverImage").trim());
            }

            ((ArtistVenueAboutActivity) context).setName(UserOBJ.getString("name").trim());
            userName = UserOBJ.getString("name").trim();
            ((ArtistVenueAboutActivity) context).setFavourite(UserOBJ.getString("isFavourite").trim());

            if (UserOBJ.getString("userImage").trim().length() > 0) {
                ((ArtistVenueAboutActivity) context).setImage(UserOBJ.getString("userImage").trim());
            }


            // Only accounts of type "V" in the response with a non-empty location show the
            // address. For every other case the address heading, text and divider are hidden.
            if (UserOBJ.getString("accountType").trim().equals("V")) {
                if (UserOBJ.getString("userLocation").trim().length() > 0) {
                    ((TextView) view.findViewById(R.id.txtAddressDetails)).setText(UserOBJ.getString("userLocation").trim());
                    LAT = UserOBJ.getString("userLat").trim();
                    LONG = UserOBJ.getString("userLng").trim();
                    iscontentData=true;
                } else {
                    ((TextView) view.findViewById(R.id.txtAddress)).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.txtAddressDetails)).setVisibility(View.GONE);
                    view.findViewById(R.id.lineAddress).setVisibility(View.GONE);
                }

            } else {
                ((TextView) view.findViewById(R.id.txtAddress)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtAddressDetails)).setVisibility(View.GONE);
                view.findViewById(R.id.lineAddress).setVisibility(View.GONE);
            }

            if (UserOBJ.getString("about").trim().length() > 0) {

                int color;
                if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1)
                    color=R.color.app_green;
                else
                    color=R.color.app_blue;


                // Text longer than 500 characters goes to Utility.addReadMore with the limit 500;
                // for example a 620-character text goes there, while a 480-character one is set
                // directly.
                if (UserOBJ.getString("about").trim().length() > 500) {
                    Utility.addReadMore(context,color,UserOBJ.getString("about").trim(),(TextView) view.findViewById(R.id.txtAboutDetails),500);
                } else {
                    ((TextView) view.findViewById(R.id.txtAboutDetails)).setText(UserOBJ.getString("about").trim());
                }
                iscontentData=true;
            } else {
                ((TextView) view.findViewById(R.id.txtAbout)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtAboutDetails)).setVisibility(View.GONE);
                view.findViewById(R.id.lineAbout).setVisibility(View.GONE);
            }

            // The gallery section shows a horizontal list of the parsed images, or is hidden when
            // the array is empty.
            if (UserOBJ.getJSONArray("gallaryImages").length() > 0 && UserOBJ.getJSONArray("gallaryImages") != null) {

                ImagesList = new ArrayList<>();
                ImagesList.clear();

                // The anonymous TypeToken subclass keeps the generic type ArrayList<GalleryImages>
                // at runtime, so Gson builds GalleryImages objects from the array.
                Type listType = new TypeToken<ArrayList<GalleryImages>>() {}.getType();
                ArrayList<GalleryImages> images = new Gson().fromJson(UserOBJ.getJSONArray("gallaryImages").toString(), listType);
                ImagesList.addAll(images);

                LinearLayoutManager HorizontalLayout = new LinearLayoutManager(context);
                HorizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((RecyclerView) view.findViewById(R.id.recy_view_Gallery)).setLayoutManager(HorizontalLayout);
                ImageAdapter = new Show_GalleryImagesAdapter(context, ImagesList);
                ((RecyclerView) view.findViewById(R.id.recy_view_Gallery)).setAdapter(ImageAdapter);
                ImageAdapter.notifyDataSetChanged();

                iscontentData=true;
            } else {
                ((TextView) view.findViewById(R.id.txtGallery)).setVisibility(View.GONE);
                ((RecyclerView) view.findViewById(R.id.recy_view_Gallery)).setVisibility(View.GONE);
                view.findViewById(R.id.lineGallery).setVisibility(View.GONE);
            }

            // A clip URL containing the server base URL shows a file name cut from the URL; any
            // other non-empty clip shows the Spotify label instead. For example, if the last slash
            // is at index 40, the name shown starts at index 56.
            audioClip = UserOBJ.getString("audioClip").trim();
            if (audioClip.length() > 0) {

                if(audioClip.contains(API.BASE_URL_SERVER))
                {
                    int index = audioClip.lastIndexOf("/");
                    if (index != -1)
                    {
                          // Skips the slash and the fixed-length prefix of the stored file name
                          String audioName = audioClip.substring(index+16, audioClip.length());
                        ((TextView) view.findViewById(R.id.txtSoundClipDetails)).setText(audioName);
                    }

                }else{
                    ((TextView) view.findViewById(R.id.txtSoundClipDetails)).setText(R.string.powered_spotify);
                }

                iscontentData=true;
            } else {
                ((TextView) view.findViewById(R.id.txtSoundClip)).setVisibility(View.GONE);
                ((RelativeLayout) view.findViewById(R.id.LayRelSoundClip)).setVisibility(View.GONE);
                view.findViewById(R.id.lineSoundClip).setVisibility(View.GONE);
            }

            // All five of these keys are required, and getString throws if any is absent; website
            // is optional and is read only when present.
            spotifyURL = UserOBJ.getString("spotify").trim();
            facebookURL = UserOBJ.getString("facebook").trim();
            twitterURL = UserOBJ.getString("tweeter").trim();
            soundcloudURL = UserOBJ.getString("soundcloud").trim();
            instagramURL = UserOBJ.getString("instagram").trim();

            if(UserOBJ.has("website")){
                webURL = UserOBJ.getString("website").trim();
            }

            // With at least one link, the container and each icon whose URL is non-empty are made
            // visible. Icons with an empty URL are not touched in this branch.
            if (spotifyURL.length() > 0 || facebookURL.length() > 0 || twitterURL.length() > 0 || soundcloudURL.length() > 0 || instagramURL.length() > 0 || webURL.length() > 0) {

                if (twitterURL.length() > 0)
                    view.findViewById(R.id.TwitterLink).setVisibility(View.VISIBLE);

                if (spotifyURL.length() > 0)
                    view.findViewById(R.id.SpotifyLink).setVisibility(View.VISIBLE);

                if (facebookURL.length() > 0)
                    view.findViewById(R.id.FacebookLink).setVisibility(View.VISIBLE);

                if (soundcloudURL.length() > 0)
                    view.findViewById(R.id.SoundCloudLink).setVisibility(View.VISIBLE);

                if (instagramURL.length() > 0)
                    view.findViewById(R.id.InstagramLink).setVisibility(View.VISIBLE);

                if(webURL.length() > 0)
                    view.findViewById(R.id.webLink).setVisibility(View.VISIBLE);

                view.findViewById(R.id.ll_social_link).setVisibility(View.VISIBLE);

                iscontentData=true;

            } else {
                view.findViewById(R.id.TwitterLink).setVisibility(View.GONE);
                view.findViewById(R.id.SpotifyLink).setVisibility(View.GONE);
                view.findViewById(R.id.FacebookLink).setVisibility(View.GONE);
                view.findViewById(R.id.SoundCloudLink).setVisibility(View.GONE);
                view.findViewById(R.id.InstagramLink).setVisibility(View.GONE);

                webLink.setVisibility(View.GONE);

                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll_main.getLayoutParams();
                p.setMargins(0, 0, 0, 5);

                view.findViewById(R.id.ll_social_link).setVisibility(View.GONE);

            }

            // This runs after the link section and overrides it by account type. Venues never show
            // the sound clip or the Twitter, Spotify and SoundCloud icons, even when those URLs
            // are set. Other accounts never show the website icon.
            if(type.equalsIgnoreCase("V")){
                ((TextView) view.findViewById(R.id.txtSoundClip)).setVisibility(View.GONE);
                ((RelativeLayout) view.findViewById(R.id.LayRelSoundClip)).setVisibility(View.GONE);
                view.findViewById(R.id.lineSoundClip).setVisibility(View.GONE);
                view.findViewById(R.id.TwitterLink).setVisibility(View.GONE);
                view.findViewById(R.id.SpotifyLink).setVisibility(View.GONE);
                view.findViewById(R.id.SoundCloudLink).setVisibility(View.GONE);

            }else{
                webLink.setVisibility(View.GONE);
            }

            // With no section filled, the share button is hidden and the no-record message is
            // shown instead.
            if (!iscontentData) {
                ((TextView) view.findViewById(R.id.txtShare)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
            }else
            {
                ((TextView) view.findViewById(R.id.txtnoRecord)).setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.txtShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // A slug is appended with a leading slash only when the key exists and is
                        // non-empty. For example, slug "blue-room" gives hashValue + "/blue-room",
                        // while no slug gives hashValue alone.
                        String slug="";
                        if(UserOBJ.has("slug")){
                            if(!UserOBJ.getString("slug").isEmpty()){
                                slug = "/"+UserOBJ.getString("slug");
                            }
                        }

                        // The name gets "'s" appended and is formatted into the share text. Venues
                        // pass link type 3 to CreateSharableLink and all other accounts pass 4.
                        String txt_data = UserOBJ.getString("name").trim() + "'s";
                        if (UserOBJ.getString("accountType").trim().equals("V")) {
                            Utility.CreateSharableLink(context, 3, context.getString(R.string.txt_share_profile, txt_data), UserOBJ.getString("hashValue").trim()+ slug);
                        }else {
                            Utility.CreateSharableLink(context, 4, context.getString(R.string.txt_share_profile, txt_data), UserOBJ.getString("hashValue").trim() + slug);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the blue theme for login types other than 1. It changes the share button, the card
     * and page backgrounds, the play icon tint and the four section divider lines.
     */
    private void ChangeTheme() {

        ((TextView) view.findViewById(R.id.txtShare)).setBackgroundResource(R.drawable.rounded_all_blue);
        ll_main.setBackground(getResources().getDrawable(R.drawable.rounded_bg_profile_other));
        ((RelativeLayout) view.findViewById(R.id.layRelMain)).setBackgroundColor(getResources().getColor(R.color.edit_profile_bg_other));
        Utility.change_view__Color(context, (ImageView) view.findViewById(R.id.imvPlay), R.color.app_blue);

        view.findViewById(R.id.lineAddress).setBackgroundColor(getResources().getColor(R.color.edit_profile_image_bg_other));
        view.findViewById(R.id.lineAbout).setBackgroundColor(getResources().getColor(R.color.edit_profile_image_bg_other));
        view.findViewById(R.id.lineGallery).setBackgroundColor(getResources().getColor(R.color.edit_profile_image_bg_other));
        view.findViewById(R.id.lineSoundClip).setBackgroundColor(getResources().getColor(R.color.edit_profile_image_bg_other));
    }

    @Override
    public void onClick(View v) {
        // Without a network connection, no tap does anything except show a toast, and that
        // includes the play button.
        if (Utility.isNetworkAvailable(context)) {

            // Each link icon opens its stored URL and then records a tracking event with a fixed
            // label for that link.
            if (v.getId() == R.id.SpotifyLink) {
                Utility.openURL(context, spotifyURL);
                TrackLinkAmplitude("spotify",spotifyURL);
            } else if (v.getId() == R.id.FacebookLink) {
                Utility.openURL(context, facebookURL);
                TrackLinkAmplitude("facebook",facebookURL);
            } else if (v.getId() == R.id.TwitterLink) {
                Utility.openURL(context, twitterURL);
                TrackLinkAmplitude("bandcamp",twitterURL);
            } else if (v.getId() == R.id.SoundCloudLink) {
                Utility.openURL(context, soundcloudURL);
                TrackLinkAmplitude("soundcloud",soundcloudURL);
            }  else if (v.getId() == R.id.webLink) {
                Utility.openURL(context, webURL);
                TrackLinkAmplitude("website",webURL);
            } else if (v.getId() == R.id.InstagramLink) {
                Utility.openURL(context, instagramURL);
                TrackLinkAmplitude("instagram",instagramURL);
            }else if (v.getId() == R.id.imvPlay) {
                // The play tap is ignored when the profile has no audio clip.
                if (audioClip.length() > 0)
                {
                    playAudio();
                }
            }

        } else {
            Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Link taps are tracked only for login type 1. Venues send a venue-link event and all other
     * types send an artist-link event, using the stored name, the activity's user id, the URL and
     * the label. A new tracking object is built on each call.
     */
    private void TrackLinkAmplitude(String link,String url){
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1)
        {
            if(type.equalsIgnoreCase("V")){
                new amplitudeTracking(context,((ArtistVenueAboutActivity) context).getApplication()).TrackVenueLink(userName,((ArtistVenueAboutActivity) context).getUserId_2(),url,link);
            }
            else {
                new amplitudeTracking(context,((ArtistVenueAboutActivity) context).getApplication()).TrackArtistLink(userName,((ArtistVenueAboutActivity) context).getUserId_2(),url,link);
            }
        }
    }

    /**
     * The first tap records an audio event, switches the icon to pause and creates the player. Its
     * completion callback switches the icon back to play. Later taps hand the existing player to
     * Utility.playPause.
     */
    private void playAudio() {

        if (mediaPlayer == null) {
            new amplitudeTracking(context,((ArtistVenueAboutActivity) context).getApplication()).TrackAudioArtistAbout(audioClip,userName,"",((ArtistVenueAboutActivity) context).getUserId_2());
            imvPlay.setImageResource(R.mipmap.pause_icon);
            mediaPlayer = Utility.createMusicPlayer(audioClip, new UpdateStatus() {
                @Override
                public void onSuccess(boolean isComplete) {
                    imvPlay.setImageResource(R.mipmap.play_white);
                }
            });
        } else {
            Utility.playPause(imvPlay, mediaPlayer);

            // The check comes after the toggle, so an audio event is recorded only when the tap
            // resumed playback, not when it paused it.
            if(mediaPlayer.isPlaying())
            {
                new amplitudeTracking(context,((ArtistVenueAboutActivity) context).getApplication()).TrackAudioArtistAbout(audioClip,userName,"",((ArtistVenueAboutActivity) context).getUserId_2());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and updates the play icon through the shared helper.
        Utility.pause(imvPlay, mediaPlayer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped when the fragment is destroyed; the field is not cleared here.
        Utility.stopMusicPlayer(mediaPlayer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback is paused whenever this page stops being the visible one. This hint can arrive
        // before onCreateView, while imvPlay and mediaPlayer are still null.
        if (!isVisibleToUser) {
            Utility.pause(imvPlay, mediaPlayer);
        }
    }
}
