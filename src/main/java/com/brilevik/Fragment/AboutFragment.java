/*
 * Shows a profile's About page, built from the user JSON stored in shared preferences under
 * "USER_INFORMATION". onCreateView inflates the layout, and init wires the link icons, the play
 * button, the share text and a horizontal gallery list. onResume then calls SetAboutData, which
 * shows or hides each section from the JSON and keeps the link URLs and the audio clip in fields.
 * onClick reads those fields, so it depends on SetAboutData having run: a tap opens a URL, plays
 * or pauses the clip, or builds a share link. The MediaPlayer is created on the first play, paused
 * in onPause or when the fragment is hidden, and stopped in onDestroy.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.Adapter.Show_GalleryImagesAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.Model.GalleryImages;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class AboutFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout; every findViewById in this class goes through it, so it must be set in
     * onCreateView before init or SetAboutData run.
     */
    private ViewGroup root;
    private Context context;

    private RecyclerView recy_view_Gallery;
    private ArrayList<GalleryImages> ImagesList;
    private Show_GalleryImagesAdapter ImageAdapter;

    /**
     * Parsed user JSON, null until SetAboutData succeeds; the share branch of onClick reads it
     * inside its own try/catch.
     */
    private JSONObject UserOBJ;
    /**
     * These default to empty strings, so checks such as audioClip.length() in onClick work before
     * any data has loaded.
     */
    private String spotifyURL = "", facebookURL = "", twitterURL = "", soundcloudURL = "", instagramURL = "",
            LAT = "", LONG = "", audioClip = "", webURL = "";
    private ImageView TwitterLink, SpotifyLink, FacebookLink, SoundCloudLink, InstagramLink, webLink;
    /**
     * Null means no player has been created yet; playAudio uses that to choose between creating a
     * player and toggling one.
     */
    private MediaPlayer mediaPlayer;
    private ImageView imvPlay;

    @Override
    public void onResume() {
        super.onResume();
        // getActivity and getView are non-null here because onResume runs after onCreateView has
        // returned the root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Runs on every resume rather than once in onCreateView, so the screen is rebuilt from
        // whatever JSON is stored at that moment.
        SetAboutData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_about, container, false);
        context = getContext();

        init();
        return root;
    }

    private void init() {
        imvPlay = root.findViewById(R.id.imvPlay);
        imvPlay.setOnClickListener(this);

        root.findViewById(R.id.txtShare).setOnClickListener(this);
        TwitterLink = root.findViewById(R.id.TwitterLink);
        TwitterLink.setOnClickListener(this);
        SpotifyLink = root.findViewById(R.id.SpotifyLink);
        SpotifyLink.setOnClickListener(this);
        FacebookLink = root.findViewById(R.id.FacebookLink);
        FacebookLink.setOnClickListener(this);
        SoundCloudLink = root.findViewById(R.id.SoundCloudLink);
        SoundCloudLink.setOnClickListener(this);
        InstagramLink = root.findViewById(R.id.InstagramLink);
        InstagramLink.setOnClickListener(this);
        webLink = root.findViewById(R.id.webLink);
        webLink.setOnClickListener(this);

        // The adapter keeps this same list instance; SetAboutData refills it in place and
        // notifies, so it must not be reassigned.
        ImagesList = new ArrayList<>();
        ImagesList.clear();

        recy_view_Gallery = root.findViewById(R.id.recy_view_Gallery);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recy_view_Gallery.setLayoutManager(layoutManager);
        ImageAdapter = new Show_GalleryImagesAdapter(context, ImagesList);
        recy_view_Gallery.setAdapter(ImageAdapter);

    }

    /**
     * Each section follows one pattern: if its field is non-empty, show the heading, details and
     * divider and set isDataAvailable; otherwise hide all three. getString throws if a key is
     * absent, and the catch at the end then skips every step after the failing one.
     */
    private void SetAboutData() {
        try {
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            boolean isDataAvailable = false;

            // The address is shown only for account type "V" with a non-empty location; every
            // other account type hides it.
            if (UserOBJ.getString("accountType").trim().equals("V")) {
                if (UserOBJ.getString("userLocation").trim().length() > 0) {
                    ((TextView) root.findViewById(R.id.txtAddress)).setVisibility(View.VISIBLE);
                    ((TextView) root.findViewById(R.id.txtAddressDetails)).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.lineAddress).setVisibility(View.VISIBLE);
                    ((TextView) root.findViewById(R.id.txtAddressDetails)).setText(UserOBJ.getString("userLocation").trim());
                    LAT = UserOBJ.getString("userLat").trim();
                    LONG = UserOBJ.getString("userLng").trim();

                    isDataAvailable = true;
                } else {
                    ((TextView) root.findViewById(R.id.txtAddress)).setVisibility(View.GONE);
                    ((TextView) root.findViewById(R.id.txtAddressDetails)).setVisibility(View.GONE);
                    root.findViewById(R.id.lineAddress).setVisibility(View.GONE);
                }
            } else {
                ((TextView) root.findViewById(R.id.txtAddress)).setVisibility(View.GONE);
                ((TextView) root.findViewById(R.id.txtAddressDetails)).setVisibility(View.GONE);
                root.findViewById(R.id.lineAddress).setVisibility(View.GONE);
            }


            if (UserOBJ.getString("about").trim().length() > 0) {
                ((TextView) root.findViewById(R.id.txtAbout)).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.txtAboutDetails)).setVisibility(View.VISIBLE);
                root.findViewById(R.id.lineAbout).setVisibility(View.VISIBLE);

                // Text longer than 150 characters after trimming goes to Utility.addReadMore with
                // a limit of 150. For example, 200 characters take that path, while exactly 150
                // are set directly.
                if (UserOBJ.getString("about").trim().length() > 150) {
                    Utility.addReadMore(context, R.color.app_blue, UserOBJ.getString("about").trim(), (TextView) root.findViewById(R.id.txtAboutDetails), 150);
                } else {
                    ((TextView) root.findViewById(R.id.txtAboutDetails)).setText(UserOBJ.getString("about").trim());
                }

                isDataAvailable = true;
            } else {
                ((TextView) root.findViewById(R.id.txtAbout)).setVisibility(View.GONE);
                ((TextView) root.findViewById(R.id.txtAboutDetails)).setVisibility(View.GONE);
                root.findViewById(R.id.lineAbout).setVisibility(View.GONE);
            }

            // Any non-empty gallery array shows the gallery heading, list and divider.
            if (UserOBJ.getJSONArray("gallaryImages").length() > 0 && UserOBJ.getJSONArray("gallaryImages") != null) {
                ((TextView) root.findViewById(R.id.txtGallery)).setVisibility(View.VISIBLE);
                recy_view_Gallery.setVisibility(View.VISIBLE);
                root.findViewById(R.id.lineGallery).setVisibility(View.VISIBLE);
                isDataAvailable = true;

                // Cleared first so that repeated resumes replace the images instead of appending
                // duplicates.
                ImagesList.clear();
                Type listType = new TypeToken<ArrayList<GalleryImages>>() {
                }.getType();
                // The TypeToken subclass keeps the generic ArrayList<GalleryImages> type, which
                // erasure would otherwise lose, so Gson can build typed elements.
                ArrayList<GalleryImages> List = new Gson().fromJson(UserOBJ.getJSONArray("gallaryImages").toString(), listType);
                ImagesList.addAll(List);
                ImageAdapter.notifyDataSetChanged();
            } else {
                ((TextView) root.findViewById(R.id.txtGallery)).setVisibility(View.GONE);
                recy_view_Gallery.setVisibility(View.GONE);
                root.findViewById(R.id.lineGallery).setVisibility(View.GONE);
            }

            audioClip = UserOBJ.getString("audioClip").trim();
            if (audioClip.length() > 0) {
                ((TextView) root.findViewById(R.id.txtSoundClip)).setVisibility(View.VISIBLE);
                root.findViewById(R.id.LayRelSoundClip).setVisibility(View.VISIBLE);
                root.findViewById(R.id.lineSoundClip).setVisibility(View.VISIBLE);

                // Clips whose URL contains API.BASE_URL_SERVER show a file name cut from the URL;
                // any other clip shows the powered-by-Spotify string.
                if (audioClip.contains(API.BASE_URL_SERVER)) {
                    // Worked example: if the last slash is at index 30, the displayed name starts
                    // at index 46 and runs to the end of the URL.
                    int nStart = audioClip.lastIndexOf("/");
                    if (nStart != -1) {
                        // File name is shown from a fixed offset of 16 characters after the last slash
                        String fileName = audioClip.substring(nStart + 16, audioClip.length());
                        ((TextView) root.findViewById(R.id.txtSoundClipDetails)).setText(fileName);
                    }
                } else {
                    ((TextView) root.findViewById(R.id.txtSoundClipDetails)).setText(R.string.powered_spotify);
                }

                isDataAvailable = true;
            } else {
                ((TextView) root.findViewById(R.id.txtSoundClip)).setVisibility(View.GONE);
                root.findViewById(R.id.LayRelSoundClip).setVisibility(View.GONE);
                root.findViewById(R.id.lineSoundClip).setVisibility(View.GONE);
            }

            // When the stored USER_TYPE equals "V", ignoring case, the sound clip section and the
            // gallery divider are hidden whatever the data says. isDataAvailable keeps the value
            // the earlier sections gave it.
            if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("V")) {
                ((TextView) root.findViewById(R.id.txtSoundClip)).setVisibility(View.GONE);
                root.findViewById(R.id.LayRelSoundClip).setVisibility(View.GONE);
                root.findViewById(R.id.lineSoundClip).setVisibility(View.GONE);
                root.findViewById(R.id.lineGallery).setVisibility(View.GONE);
            }
            spotifyURL = UserOBJ.getString("spotify").trim();
            facebookURL = UserOBJ.getString("facebook").trim();
            twitterURL = UserOBJ.getString("tweeter").trim();
            soundcloudURL = UserOBJ.getString("soundcloud").trim();
            instagramURL = UserOBJ.getString("instagram").trim();
            // "website" is optional (empty when absent); the other link keys are required and throw
            // if absent.
            webURL = UserOBJ.optString("website").trim();
            // If any one link is non-empty, each icon is shown or hidden by its own URL; if all
            // are empty, every icon is hidden.
            if (spotifyURL.length() > 0 || facebookURL.length() > 0 || twitterURL.length() > 0 || soundcloudURL.length() > 0 || instagramURL.length() > 0 || webURL.length() > 0) {
                if (twitterURL.length() > 0) {
                    TwitterLink.setVisibility(View.VISIBLE);
                } else {
                    TwitterLink.setVisibility(View.GONE);
                }

                if (spotifyURL.length() > 0) {
                    SpotifyLink.setVisibility(View.VISIBLE);
                } else {
                    SpotifyLink.setVisibility(View.GONE);
                }

                if (facebookURL.length() > 0) {
                    FacebookLink.setVisibility(View.VISIBLE);
                } else {
                    FacebookLink.setVisibility(View.GONE);
                }

                if (soundcloudURL.length() > 0) {
                    SoundCloudLink.setVisibility(View.VISIBLE);
                } else {
                    SoundCloudLink.setVisibility(View.GONE);
                }

                if (instagramURL.length() > 0) {
                    InstagramLink.setVisibility(View.VISIBLE);
                } else {
                    InstagramLink.setVisibility(View.GONE);
                }

                if (webURL.length() > 0) {
                    webLink.setVisibility(View.VISIBLE);
                } else {
                    webLink.setVisibility(View.GONE);
                }

                isDataAvailable = true;
            } else {
                TwitterLink.setVisibility(View.GONE);
                SpotifyLink.setVisibility(View.GONE);
                FacebookLink.setVisibility(View.GONE);
                SoundCloudLink.setVisibility(View.GONE);
                InstagramLink.setVisibility(View.GONE);
                webLink.setVisibility(View.GONE);
            }

            // This runs after the per-link pass and overrides it. "V" users lose the sound clip,
            // Twitter, Spotify and SoundCloud, but keep Facebook, Instagram and web. Everyone else
            // loses the web icon. For example, a non-"V" user with only a website still gets
            // isDataAvailable true, yet no icon shows.
            if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("V")) {
                ((TextView) root.findViewById(R.id.txtSoundClip)).setVisibility(View.GONE);
                root.findViewById(R.id.LayRelSoundClip).setVisibility(View.GONE);
                root.findViewById(R.id.lineSoundClip).setVisibility(View.GONE);

                TwitterLink.setVisibility(View.GONE);
                SpotifyLink.setVisibility(View.GONE);
                SoundCloudLink.setVisibility(View.GONE);
            } else {
                webLink.setVisibility(View.GONE);
            }

            // The no-record text appears only when every section above was empty.
            if (isDataAvailable) {
                ((TextView) root.findViewById(R.id.txtnoRecord)).setVisibility(View.GONE);
                root.findViewById(R.id.LayLinDetails).setVisibility(View.VISIBLE);
            } else {
                ((TextView) root.findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                root.findViewById(R.id.LayLinDetails).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Every action, including play and share, is gated on network availability; when offline,
        // only the toast is shown.
        if (Utility.isNetworkAvailable(context)) {
            if (view.getId() == R.id.SpotifyLink) {
                Utility.openURL(context, spotifyURL);
            } else if (view.getId() == R.id.FacebookLink) {
                Utility.openURL(context, facebookURL);
            } else if (view.getId() == R.id.TwitterLink) {
                Utility.openURL(context, twitterURL);
            } else if (view.getId() == R.id.SoundCloudLink) {
                Utility.openURL(context, soundcloudURL);
            } else if (view.getId() == R.id.InstagramLink) {
                Utility.openURL(context, instagramURL);
            } else if (view.getId() == R.id.webLink) {
                Utility.openURL(context, webURL);
            } else if (view.getId() == R.id.imvPlay) {
                // Ensures a player is never built for an empty clip.
                if (audioClip.length() > 0) {
                    playAudio();
                }
            } else if (view.getId() == R.id.txtShare) {
                try {
                    String Slug = "";
                    // The slug is appended with a leading slash only when present and non-empty;
                    // hash "abc" with slug "p1" gives "abc/p1".
                    if (UserOBJ.has("slug") && !UserOBJ.getString("slug").isEmpty()) {
                        Slug = "/" + UserOBJ.getString("slug");
                    }
                    // Appends "'s" to the trimmed name, so "X" becomes "X's", which fills the
                    // txt_share_profile format.
                    String UserName = UserOBJ.getString("name").trim() + "'s";
                    // Passes 3 to Utility.CreateSharableLink for "V" accounts and 4 for all
                    // others.
                    if (UserOBJ.getString("accountType").trim().equals("V"))
                        Utility.CreateSharableLink(context, 3, context.getString(R.string.txt_share_profile, UserName), UserOBJ.getString("hashValue").trim() + Slug);
                    else
                        Utility.CreateSharableLink(context, 4, context.getString(R.string.txt_share_profile, UserName), UserOBJ.getString("hashValue").trim() + Slug);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
    }


    private void playAudio() {
        // The first tap sets the pause icon and creates the player through
        // Utility.createMusicPlayer. Its callback restores the play icon whatever isSuccess holds.
        // Later taps toggle the existing player through Utility.playPause.
        if (mediaPlayer == null) {
            imvPlay.setImageResource(R.mipmap.pause_icon);
            mediaPlayer = Utility.createMusicPlayer(audioClip, new UpdateStatus() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    imvPlay.setImageResource(R.mipmap.play_white);
                }
            });
        } else {
            Utility.playPause(imvPlay, mediaPlayer);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mediaPlayer is still null here if nothing has been played; it is passed to Utility.pause
        // as is.
        Utility.pause(imvPlay, mediaPlayer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.stopMusicPlayer(mediaPlayer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also pauses when the fragment stops being the visible page, such as in a pager, where a
        // page change alone may not trigger onPause.
        if (!isVisibleToUser) {
            Utility.pause(imvPlay, mediaPlayer);
        }
    }
}
