/*
 * Plays the artist and venue side of the app as a user would, through a fresh Shell in each test
 * that replays text steps on the real screens and returns what they print. Accounts, profiles,
 * uploads and classifieds are seeded first through Given calls to the backend, then the steps run
 * on screens that read that data. The assertions check the printed output, the top activity and
 * views read from the live RecyclerViews, and the backend JSON fetched afterwards. Shared helpers
 * hold the repeated sequences: PICTURE picks and crops an image, schedule fills the pickers, and
 * classified posts listings directly. show, scrollTo and pullThenDrag work on the classified lists
 * below the step level.
 */
package com.brilevik;

import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.MyClassifiedActivity;
import com.brilevik.Activity.MyClassifiedRequestActivity;
import com.brilevik.Fragment.ClassifiedRequestFragment;
import com.brilevik.Fragment.MyClassifiedFragment;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.ZoomActivity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The artist and venue side (issue 12), through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ArtistVenueTest {
    /** A picture from the gallery, through the crop screen (the tap asks for the permissions first). */
    static final String[] PICTURE = {"click LayRelImage", "grant", "click imvFile", "result OK", "click \"Crop\""};

    /** The user turns the open date picker to tomorrow, and the time pickers to an hour, then confirms. */
    static void schedule(Shell shell, int startHour, int endHour) throws Exception {
        // LocalDate.toString gives the ISO year-month-day form that the pick step is handed, so
        // the picked date is always one day after the day the test runs, and any chosen hour falls
        // in the future.
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        // Each pick is followed by the dialog's OK, and an hour becomes a whole-hour time: for
        // example startHour 20 yields "pick 20:00". btnSubmit is the last step, so the caller goes
        // on from whatever screen the submit leaves open.
        shell.steps("click txtEventDate", "pick " + tomorrow, "click \"OK\"", "click txtStartTime", "pick " + startHour + ":00", "click \"OK\"",
                "click txtEndTime", "pick " + endHour + ":00", "click \"OK\"", "click btnSubmit");
    }

    /**
     * The seeded clip and the searched venue must both reach the saved event. A second event made
     * right after must still carry the same artist, venue and clip.
     */
    @Test
    public void artistCreatesEventWithVenueGenreAndSchedule() throws Exception {
        Shell shell = new Shell();
        // The venue owner starts as a fan account, and a type 2 update with venueProfile set to 1
        // then adds a venue profile. Its name is what the venue search for harbourhall later
        // finds.
        String vt = Given.fan(shell, "harbourhall@x.no");
        Given.post(shell, "user/update_user_location_genre_account", vt, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"venueProfile\":\"1\"}}");
        String at = Given.fan(shell, "evart@x.no");
        // The artist profile's id comes from data.id in the update reply. The loop at the end
        // compares each event's artistId against it.
        String artist = Given.post(shell, "user/update_user_location_genre_account", at, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}")
                .getAsJsonObject("data").get("id").getAsString();
        // The clip is uploaded as harbour.wav to the artist profile before sign-in, so the event
        // form can show that file name in txtSoundClip without the user choosing a clip.
        Given.multipart(shell, "user/add_edit_artist_profile", at, "audioClip", "harbour.wav", Given.clip(), "id", artist, "artistName", "Harbour Duo");
        Given.signIn(shell, "evart@x.no");
        // The drawer's username opens the list of profiles, and row 1 switches to the artist
        // profile. The next assert checks that this lands on the artist home.
        shell.steps("menu nav", "click txtUsername", "item rv_account 1");
        assertTrue(shell.top() instanceof HomeArtistVenueActivity);
        // Bottom page 0 holds the event form that the following steps fill in.
        shell.step("page bottom_navigation_user 0");
        shell.steps(PICTURE);
        shell.steps("type edtEventTitle Harbour night", "type edtDescription A long night of songs by the sea.",
                "click LayLinAddVenue", "type edtSearch harbourhall", "enter edtSearch");
        // Row 0 of the venue search results becomes the event's venue, and the schedule screen
        // opens next.
        shell.steps("item recy_view 0", "click LayLinAddSchedule");
        schedule(shell, 20, 23);
        // The first show captures the filled form, before the submit replaces it; the second
        // captures the toast the submit produces.
        String out = shell.steps("click txtAddCategories", "item recy_view 0 chkBox", "click btnApply", "show", "menu action_submit", "show");
        assertTrue(out, out.contains("txtAddVenue AppCompatTextView \"harbourhall\"") && out.contains("txtSoundClip AppCompatTextView \"harbour.wav\"")
                && out.contains("toast: Your event has been created."));
        // Page 2 and then tab 1 list the artist's own events, where the new title must appear.
        out = shell.steps("page bottom_navigation_user 2", "page tab_layout 1", "show");
        assertTrue(out, out.contains("\"Harbour night\""));
        // A second event in a row: the artist is still its first performer.
        shell.step("page bottom_navigation_user 0");
        // The second event repeats the whole form from a fresh picture, so nothing is left over
        // from the first submit.
        shell.steps(PICTURE);
        shell.steps("type edtEventTitle Harbour dawn", "type edtDescription Early songs as the boats come in.",
                "click LayLinAddVenue", "type edtSearch harbourhall", "enter edtSearch", "item recy_view 0", "click LayLinAddSchedule");
        schedule(shell, 6, 8);
        out = shell.steps("click txtAddCategories", "item recy_view 0 chkBox", "click btnApply", "show", "menu action_submit", "show");
        assertTrue(out, out.contains("toast: Your event has been created."));
        // The backend filter on eventTitle "Harbour" matches both "Harbour night" and "Harbour
        // dawn". Exactly two results are expected.
        JsonArray made = Given.post(shell, "event/get_event_by_filter", at, "{\"eventTitle\":\"Harbour\"}").getAsJsonObject("data").getAsJsonArray("event_list");
        assertEquals(made.toString(), 2, made.size());
        // Each of the two events must keep the searched venue, a clip path ending in harbour.wav
        // and the artist id read earlier.
        for (int i = 0; i < 2; i++) {
            JsonObject e = made.get(i).getAsJsonObject();
            assertTrue(made.toString(), e.get("venueName").getAsString().equals("harbourhall") && e.get("audioClip").getAsString().endsWith("harbour.wav")
                    && e.get("artistId").getAsString().equals(artist));
        }
    }

    /**
     * A venue's event must reach a fan whose genre matches it. It uses a camera picture and a
     * performer found by search.
     */
    @Test
    public void venueEventWithCameraPictureAndSearchedPerformerReachesFans() throws Exception {
        Shell shell = new Shell();
        // An extra artist account exists so that the performer search has an artist it must leave
        // out; the search for quayhall must return one row only.
        Given.post(shell, "user/update_user_location_genre_account", Given.fan(shell, "tidebells@x.no"), "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}");
        // One account gets both an artist and a venue profile. Its artist profile shows as
        // "quayhall Band" in the search.
        Given.artistAndVenue(shell, "quayhall@x.no");
        Given.signIn(shell, "quayhall@x.no");
        // Row 2 of the profile list switches to the venue profile, which creates the event.
        shell.steps("menu nav", "click txtUsername", "item rv_account 2");
        // The picture comes from imvCamera rather than imvFile, so the camera result goes through
        // the same crop step.
        shell.steps("page bottom_navigation_user 0", "click LayRelImage", "grant", "click imvCamera", "result OK", "click \"Crop\"",
                "type edtEventTitle Quay lights", "type edtDescription Songs under the quay lights.", "click LayLinAddSchedule");
        schedule(shell, 20, 23);
        // Category row 7 is checked before the performer search. The fan created later must have
        // the matching genre for the event to reach their home.
        String out = shell.steps("click txtAddCategories", "item recy_view 7 chkBox", "click btnApply",
                "click txtAddPerformer", "type edtSearch quayhall", "enter edtSearch", "show");
        assertTrue(out, out.contains("recy_view RecyclerView (1 items)") && out.contains("\"quayhall Band\""));
        // Checking the single search row and applying it moves the artist into recy_view_Performer
        // on the form.
        out = shell.steps("item recy_view 0 chkBox", "click btnApply", "show");
        assertTrue(out, out.contains("recy_view_Performer RecyclerView (1 items)") && out.contains("\"quayhall Band\""));
        out = shell.steps("menu action_submit", "show");
        assertTrue(out, out.contains("toast: Your event has been created."));
        // txtResend is the confirm button of the logout dialog. Logging out first lets the fan
        // sign in on the same Shell.
        shell.steps("menu nav", "click txt_Settings_drawer", "click LayLinLogout", "click txtResend");
        // The fan's chosen genre id is 8, which the trailing note names Folk. The home must then
        // list the event with that genre label.
        Given.post(shell, "user/update_user_location_genre_account", Given.fan(shell, "quayfan@x.no"), "{\"type\":\"1\",\"id\":\"0\",\"userGenre\":\"8\"}");   // Folk
        Given.signIn(shell, "quayfan@x.no");
        out = shell.step("show");
        assertTrue(out, out.contains("\"Quay lights\" \"Folk\""));
    }

    @Test
    public void artistPostsClassifiedThenDeactivatesIt() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "clart@x.no", "A");
        shell.steps("page bottom_navigation_user 1", "menu action_plus");
        shell.steps(PICTURE);
        shell.steps("type edtEventTitle Drummer wanted", "type edtDescription Weekend gigs along the coast, paid.", "click LayLinAddSchedule");
        schedule(shell, 9, 17);
        // Category row 1 is checked, and txtSubmit posts the form; the toast confirms the post.
        String out = shell.steps("click txtAddCategories", "item recy_view 1 chkBox", "click btnApply", "click txtSubmit", "show");
        assertTrue(out, out.contains("toast: Your classified has been posted."));
        out = shell.steps("menu nav", "click txt_MyClassified", "show");
        assertTrue(shell.top() instanceof MyClassifiedActivity);
        assertTrue(out, out.contains("\"Drummer wanted\"") && out.contains("\"Deactivate\""));
        // On the user's own listing, txt_request acts as the Deactivate button, and txtResend
        // confirms it. Afterwards the same row offers Activate.
        out = shell.steps("item rv_classified 0 txt_request", "click txtResend", "show");
        assertTrue(out, out.contains("\"Activate\""));
    }

    @Test
    public void pullOnClassifiedsReloadsEveryRowShownWhileTheListIsDragged() throws Exception {
        Shell shell = new Shell();
        String[] poster = Given.artistAndVenue(shell, "clposter@x.no");
        // Twelve classifieds give the reader more rows than row 9, so scrolling there loads a
        // further page.
        for (int i = 1; i <= 12; i++) classified(shell, poster, "Harbour gig " + i);
        Given.artistVenue(shell, "clreader@x.no", "A");
        // Opening row 9 and going back reaches the end of the first page, which loads the next
        // one. Row 0 then returns to the top before the pull.
        shell.steps("page bottom_navigation_user 1", "item rv_classified 9", "back", "item rv_classified 0", "back");   // the next page, then back to the top
        RecyclerView list = (RecyclerView) shell.find("rv_classified");
        // The count is read from the live adapter instead of fixed at 12, since other classifieds
        // may be listed. The check only needs at least the twelve seeded here.
        int shown = list.getAdapter().getItemCount();   // other tests' classifieds may be listed too
        assertTrue(String.valueOf(shown), shown >= 12);
        // The count taken before the pull must be the count after the reload has settled.
        pullThenDrag(shell, list);
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** A classified page shown over the artist's home as PagerAdapterClassified pages it (no screen holds that pager yet); returns its list. */
    static RecyclerView show(Shell shell, Fragment page) {
        ((FragmentActivity) shell.top()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // commitNow attaches the fragment's view at once; settle then lets its first load finish,
        // so getView is non-null and the list holds data.
        shell.settle();
        // The list is looked up inside the fragment's view, not the activity's, which may hold its
        // own rv_classified.
        return page.getView().findViewById(R.id.rv_classified);
    }

    /** The user scrolls the list to a row; at its end the next page loads. */
    static void scrollTo(Shell shell, RecyclerView list, int row) {
        // scrollToPosition alone only asks for a layout. The exact measure and layout at the
        // list's current size run that layout now, so the target rows are bound and the scroll
        // reaches the list's end.
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // settle delivers the page request that reaching the end started.
        shell.settle();
    }

    /** The user pulls the list down and, before the reply, drags it up a screen. */
    static void pullThenDrag(Shell shell, RecyclerView list) throws Exception {
        // mListener is SwipeRefreshLayout's private refresh listener. Calling it directly runs the
        // same refresh a pull would, without faking the touch gesture, and it needs the list's
        // direct parent to be that layout.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // The drag of one full list height comes before settle, so it happens while the refresh
        // reply is still pending.
        list.scrollBy(0, list.getHeight());
        shell.settle();
    }

    /** A classified by the poster (its artist), open from tomorrow for two days. */
    static void classified(Shell shell, String[] poster, String title) throws Exception {
        // The start is now plus 86,400,000 ms, one day, and the end is now plus three days. The
        // classified is therefore open from tomorrow for two days whenever the test runs.
        long now = System.currentTimeMillis();
        // poster[0] is the token and poster[1] is the profile id sent as createdById. The reply's
        // status must be success.
        assertEquals("success", Given.multipart(shell, "classified/create_classified", poster[0], "coverImage", "createdById", poster[1], "createdBy", "A",
                "title", title, "description", "Paid work: " + title + ".", "startDateTimeUtc", String.valueOf(now + 86400000L),
                "endDateTimeUtc", String.valueOf(now + 3 * 86400000L), "genre", "Rock", "genreId", "1").get("status").getAsString());
    }

    @Test
    public void myClassifiedsPullReloadsEveryRowShownWhileTheListIsDragged() throws Exception {
        Shell shell = new Shell();
        String token = Given.artistVenue(shell, "mypull@x.no", "A");
        // The token and the id stored after sign-in are paired in the same order as poster, so
        // classified can post as the signed-in artist.
        String[] me = {token, Utility.getSharedPreferencesString(shell.app(), "id")};
        for (int i = 1; i <= 12; i++) classified(shell, me, "Session player " + i);
        RecyclerView list = show(shell, new MyClassifiedFragment());
        // Scrolling to row 9 and back to 0 loads all twelve rows before the pull, so the count of
        // 12 covers both pages.
        scrollTo(shell, list, 9);
        scrollTo(shell, list, 0);
        assertEquals(12, list.getAdapter().getItemCount());
        pullThenDrag(shell, list);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void requestedClassifiedsPullWhileTheListIsDragged() throws Exception {
        Shell shell = new Shell();
        String[] poster = Given.artistAndVenue(shell, "reqposter@x.no");
        for (int i = 1; i <= 4; i++) classified(shell, poster, "Backing singer " + i);
        String token = Given.artistVenue(shell, "reqpull@x.no", "A");
        String id = Utility.getSharedPreferencesString(shell.app(), "id");
        // Only classifieds titled "Backing singer" get a request. Other listings in the reply are
        // skipped, so the request list should hold exactly the four seeded here.
        for (com.google.gson.JsonElement c : Given.post(shell, "classified/get_classified_list", token, "{\"id\":\"" + id + "\",\"accountType\":\"A\",\"offset\":0,\"data_limit\":10}")
                .getAsJsonObject("data").getAsJsonArray("classified_list"))
            if (c.getAsJsonObject().get("title").getAsString().startsWith("Backing singer")) Given.post(shell, "classified/request_on_classified", token, "{\"classifiedId\":\"" + c.getAsJsonObject().get("classifiedId").getAsString()
                    + "\",\"id\":\"" + id + "\",\"accountType\":\"A\"}");
        // ClassifiedRequestFragment lists the classifieds this artist requested; four are expected
        // both before and after the pull.
        RecyclerView list = show(shell, new ClassifiedRequestFragment());
        assertEquals(4, list.getAdapter().getItemCount());
        pullThenDrag(shell, list);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void artistEditsProfileWithLinksAndGalleryShownInAbout() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "prart@x.no", "A");
        // After one permission was granted, the next picture asks again rather than pointing to Settings.
        String out = shell.steps("menu action_edit", "click imvEdit", "grant", "result OK", "click \"Crop\"", "click layReyImage", "show");
        assertTrue(out, out.contains("waiting on outside screen: android.content.pm.action.REQUEST_PERMISSIONS") && !out.contains("Dismiss"));
        // "Loud." has five characters, under the fifteen the message demands. The save is refused
        // and the form stays open for the next steps.
        out = shell.steps("grant", "click imvCamera", "result OK", "click \"Crop\"", "type edtName Prism Ravens", "type edtAbout Loud.", "click txtSave", "show");
        assertTrue(out, out.contains("\"About must be at least 15 characters\""));
        // "not a link" fails the Facebook link check, and the toast appears while the social link
        // screen stays open.
        out = shell.steps("type edtAbout Four friends playing loud harbour rock.", "click LayRelSocialLink",
                "type edtFacebook not a link", "click btnDone", "show");
        assertTrue(out, out.contains("toast: Please enter a valid Facebook link"));
        // One gallery image is added and saved, which gives the one gallery row checked on the
        // about tab.
        out = shell.steps("type edtFacebook https://facebook.com/prismravens", "click btnDone",
                "click LayRelGallery", "click imvAdd", "click imvFile", "result OK", "click \"Crop\"", "click btnSave", "show");
        assertTrue(out, out.contains("toast: Images uploaded."));
        // imv_cover leaves the gallery screen for the profile form. The saved profile's tab 0
        // shows every field entered above.
        out = shell.steps("click imv_cover", "click txtSave", "page tab_layout 0", "show");
        assertTrue(out, out.contains("\"Prism Ravens\"") && out.contains("\"Four friends playing loud harbour rock.\"")
                && out.contains("recy_view_Gallery RecyclerView (1 items)") && out.contains("FacebookLink"));
    }

    @Test
    public void venueAddressMustLieInTheChosenRegion() throws Exception {
        Shell shell = new Shell();
        String token = Given.artistVenue(shell, "bayvenue@x.no", "V");
        // The first picture is the profile image; the cover tap asks for a permission again before
        // the camera picture is taken.
        shell.steps("menu action_edit", "click imvEdit", "grant", "result OK", "click \"Crop\"",
                "click layReyImage", "grant", "click layReyImage", "click imvCamera", "result OK", "click \"Crop\"");
        String out = shell.steps("type edtName Bay Stage", "type edtAbout A small stage by the water.",
                "click radioNewYork", "click txtAddress", "result OK name=Temple_Square address=Salt_Lake_City lat=40.7705 lng=-111.8918", "show");
        assertTrue(out, out.contains("toast: " + shell.app().getString(R.string.venue_restrict)));
        // A place inside the region is accepted, and the profile then saves.
        out = shell.steps("click txtAddress", "result OK name=Bay_Stage address=1_Water_St,_Brooklyn lat=40.7033 lng=-73.9903", "click txtSave", "show");
        assertTrue(out, out.contains("toast: Your profile has been saved."));
        out = shell.steps("page tab_layout 0", "show");
        assertTrue(out, out.contains("\"1 Water St, Brooklyn\"") && out.contains("\"A small stage by the water.\""));
        JsonObject venue = Given.post(shell, "user/getOwnProfileDetail", token,
                "{\"id\":\"" + Utility.getSharedPreferencesString(shell.app(), "id") + "\"}").getAsJsonObject("data");
        // The backend must hold a .jpg path for both the cover and the profile image picked above.
        assertTrue(venue.toString(), venue.get("coverImage").getAsString().endsWith(".jpg") && venue.get("userImage").getAsString().endsWith(".jpg"));
    }

    @Test
    public void anotherProfileRequestsTheClassifiedOwnerSeesRequestAndNotification() throws Exception {
        Shell shell = new Shell();
        String token = Given.fan(shell, "twoprof@x.no");
        // One account holds both profiles: the artist one posts the classified and the venue one
        // requests it.
        for (String p : new String[]{"artistProfile", "venueProfile"})
            Given.post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"" + p + "\":\"1\"}}");
        Given.signIn(shell, "twoprof@x.no");
        // Row 1 switches to the artist profile, which posts "Bassist wanted".
        shell.steps("menu nav", "click txtUsername", "item rv_account 1");
        shell.steps("page bottom_navigation_user 1", "menu action_plus");
        shell.steps(PICTURE);
        shell.steps("type edtEventTitle Bassist wanted", "type edtDescription Two nights at the harbour, paid.", "click LayLinAddSchedule");
        schedule(shell, 10, 18);
        shell.steps("click txtAddCategories", "item recy_view 0 chkBox", "click btnApply", "click txtSubmit",
                "menu nav", "click txtUsername");
        // Row 2 switches to the venue profile, whose classifieds tab lists the artist's post
        // first. Its txt_request sends a request once txtResend confirms.
        String out = shell.steps("item rv_account 2", "page bottom_navigation_user 1", "item rv_classified 0 txt_request", "click txtResend", "show");
        assertTrue(out, out.contains("toast: Your request has been sent.") && out.contains("\"Bassist wanted\"") && out.contains("\"Requested\""));
        // Tapping the row itself, not its button, opens the detail screen with the full
        // description.
        out = shell.steps("item rv_classified 0", "show");
        assertTrue(out, out.contains("== ClassifiedDetailActivity ==") && out.contains("\"Two nights at the harbour, paid.\""));
        // After switching profile again, the first row of My Classified opens the requests, listed
        // under the account's e-mail.
        out = shell.steps("back", "menu nav", "click txtUsername", "item rv_account 2", "menu nav", "click txt_MyClassified", "item rv_classified 0", "show");
        assertTrue(out, shell.top() instanceof MyClassifiedRequestActivity && out.contains("\"twoprof@x.no\""));
        out = shell.steps("back", "back", "menu nav", "click txt_Notifications_drawer", "show");
        // The owner's notifications must name the classified that was requested.
        assertTrue(out, out.contains("is interested in your classified \"Bassist wanted\"."));
    }

    @Test
    public void artistPicksSoundClipFromDeviceAudio() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "clipart@x.no", "A");
        // The audio step puts harbour.mp3 on the device before the edit. The sound clip list shows
        // it only after the storage permission is granted.
        String out = shell.steps("audio harbour.mp3 15", "menu action_edit", "type edtName Tide Bells", "type edtAbout Bells and tides from the old harbour.",
                "click LayRelSoundClip", "grant", "item recy_view 0", "show");
        assertTrue(out, out.contains("txtSoundClip AppCompatTextView \"harbour.mp3\""));
        out = shell.steps("click txtSave", "page tab_layout 0", "show");
        // Saving must keep the picked file name and show it on the about tab.
        assertTrue(out, out.contains("toast: Your profile has been saved.") && out.contains("txtSoundClipDetails AppCompatTextView \"harbour.mp3\""));
    }

    @Test
    public void galleryPictureDeletedAfterConfirmAndOpenedFullScreen() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "galart@x.no", "A");
        shell.steps("menu action_edit", "type edtName Glass Harbour", "type edtAbout Quiet songs from the harbour.", "click LayRelGallery",
                "click imvAdd", "grant", "click imvFile", "result OK", "click \"Crop\"");
        // Together with the first picture, this loop adds four more, making five.
        for (int i = 0; i < 4; i++) shell.steps("click imvAdd", "click imvFile", "result OK", "click \"Crop\"");
        String out = shell.steps("show", "click btnSave");
        // At five images the add tile is gone, which the missing imvAdd shows.
        assertTrue(out, out.contains("recy_view RecyclerView (5 items)") && !out.contains("imvAdd"));   // five at most
        // txtResend confirms the delete. One image fewer brings the add tile back.
        out = shell.steps("item recy_view 0 imvDelete", "click txtResend", "show");
        assertTrue(out, out.contains("toast: Image deleted.") && out.contains("recy_view RecyclerView (4 items)") && out.contains("imvAdd"));
        out = shell.steps("click imv_cover", "click txtSave", "page tab_layout 0", "show");
        assertTrue(out, out.contains("recy_view_Gallery RecyclerView (4 items)"));
        // Tapping a gallery picture on the about tab opens it full screen in ZoomActivity.
        shell.step("item recy_view_Gallery 0 imvMain");
        assertTrue(shell.top() instanceof ZoomActivity);
    }

    @Test
    public void galleryDeleteKeepsTheLoaderUpUntilTheServerAnswers() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "gdel@x.no", "A");
        shell.steps("menu action_edit", "click LayRelGallery", "click imvAdd", "grant", "click imvFile", "result OK", "click \"Crop\"",
                "click imvAdd", "click imvFile", "result OK", "click \"Crop\"", "click btnSave", "item recy_view 0 imvDelete");
        // shell.click taps without the settling a step does, so the delete reply has not been
        // delivered when the loader is checked.
        shell.click("txtResend");   // the user confirms; the server has not answered yet
        android.app.Dialog loader = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the loader covers the delete", loader.isShowing());
        String out = shell.steps("wait", "show");
        // wait delivers the reply; the same dialog object must now be closed, with one image left.
        assertTrue(out, out.contains("toast: Image deleted.") && out.contains("recy_view RecyclerView (1 items)") && !loader.isShowing());
    }

    @Test
    public void artistSaveKeepsTheStoredWebsite() throws Exception {
        Shell shell = new Shell();
        String token = Given.fan(shell, "webart@x.no");
        String artist = Given.post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}")
                .getAsJsonObject("data").get("id").getAsString();
        // The website is set through the backend, never on the form, so a save from the form must
        // send back the stored value.
        Given.multipart(shell, "user/add_edit_artist_profile", token, "artistImage", "id", artist, "artistName", "Web Band",
                "about", "Songs from the world wide web.", "website", "https://webband.example");
        Given.signIn(shell, "webart@x.no");
        String out = shell.steps("menu nav", "click txtUsername", "item rv_account 1", "menu action_edit", "click txtSave", "show");
        assertTrue(out, out.contains("toast: Your profile has been saved."));
        JsonObject a = Given.post(shell, "user/getOwnProfileDetail", token, "{\"id\":\"" + artist + "\"}").getAsJsonObject("data");
        assertEquals(a.toString(), "https://webband.example", a.get("website").getAsString());
    }

    @Test
    public void venuePlaceOutsideTheRegionLeavesTheAddressWithItsCoordinates() throws Exception {
        Shell shell = new Shell();
        String token = Given.artistVenue(shell, "pierstage@x.no", "V");
        // The first place is inside the region and the second outside. The refused second pick
        // must leave the first address and its coordinates for the save.
        String out = shell.steps("menu action_edit", "type edtName Pier Stage", "type edtAbout A small stage on the pier.", "click radioNewYork",
                "click txtAddress", "result OK name=Pier_Stage address=2_Water_St,_Brooklyn lat=40.7033 lng=-73.9903",
                "click txtAddress", "result OK name=Temple_Square address=Salt_Lake_City lat=40.7705 lng=-111.8918", "click txtSave", "show");
        assertTrue(out, out.contains("toast: Your profile has been saved."));
        JsonObject venue = Given.post(shell, "user/getOwnProfileDetail", token,
                "{\"id\":\"" + Utility.getSharedPreferencesString(shell.app(), "id") + "\"}").getAsJsonObject("data");
        assertTrue(venue.toString(), venue.get("userLocation").getAsString().equals("2 Water St, Brooklyn")
                && venue.get("userLat").getAsString().equals("40.7033") && venue.get("userLng").getAsString().equals("-73.9903"));
    }

    /** A classified of the signed-in artist, posted as the create screen sends it, running between two times. */
    static void classified(Shell shell, String token, String title, long start, long end) throws Exception {
        // Unlike the other classified helper, the caller picks both times and createdById is read
        // from the stored id. The display strings are fixed, so only the UTC times decide whether
        // it counts as ended.
        assertEquals("success", Given.multipart(shell, "classified/create_classified", token, "coverImage", "title", title,
                "description", "Weekend gigs along the coast, paid.", "startDateTimeUtc", String.valueOf(start), "endDateTimeUtc", String.valueOf(end),
                "startDateTime", "Dec 01, 2026 09:00 AM", "endDateTime", "Dec 02, 2026 05:00 PM", "genre", "Rock", "genreId", "1",
                "createdBy", "A", "createdById", Utility.getSharedPreferencesString(shell.app(), "id")).get("status").getAsString());
    }

    @Test
    public void myClassifiedsLabelOnlyTheEndedOneExpired() throws Exception {
        Shell shell = new Shell();
        String token = Given.artistVenue(shell, "exart@x.no", "A");
        // day is 86,400,000 ms. The first classified ended a day ago and the second starts
        // tomorrow.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        classified(shell, token, "Singer wanted", now - 3 * day, now - day);
        classified(shell, token, "Pianist wanted", now + day, now + 2 * day);
        shell.steps("menu nav", "click txt_MyClassified");
        assertTrue(shell.top() instanceof MyClassifiedActivity);
        RecyclerView rv = (RecyclerView) shell.find("rv_classified");
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows are told apart by title, since the list order is not asserted. The ended one shows
        // Expired with no button, and the other only Deactivate.
        for (int i = 0; i < 2; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView label = row.findViewById(R.id.txt_moreInfo), button = row.findViewById(R.id.txt_request);
            if (((TextView) row.findViewById(R.id.txt_title)).getText().toString().equals("Singer wanted")) {
                assertTrue(label.getVisibility() == View.VISIBLE && label.getText().toString().equals("Expired"));
                assertEquals(View.GONE, button.getVisibility());
            } else {
                assertEquals(View.GONE, label.getVisibility());
                assertTrue(button.getVisibility() == View.VISIBLE && button.getText().toString().equals("Deactivate"));
            }
        }
    }

    @Test
    public void requestRowsShowTheGenreOfARequesterAfterOneWithout() throws Exception {
        Shell shell = new Shell();
        String token = Given.artistVenue(shell, "reqown@x.no", "A");
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        classified(shell, token, "Cellist wanted", now + day, now + 2 * day);
        String id = Utility.getSharedPreferencesString(shell.app(), "id");
        String classifiedId = Given.post(shell, "classified/my_classified", token, "{\"id\":\"" + id + "\",\"accountType\":\"A\",\"offset\":0,\"data_limit\":10}")
                .getAsJsonObject("data").getAsJsonArray("classified_list").get(0).getAsJsonObject().get("classifiedId").getAsString();
        // Two artists ask for it: one whose owner chose genres, and one whose owner signed up but never chose any.
        String withGenres = Given.fan(shell, "reqgenre@x.no");
        Given.verified(shell, "reqplain@x.no");
        String plain = Given.post(shell, "user/login", null, "{\"email\":\"reqplain@x.no\",\"password\":\"" + Given.PASSWORD + "\"}")
                .getAsJsonObject("data").get("userToken").getAsString();
        for (String t : new String[]{withGenres, plain}) {
            String artist = Given.post(shell, "user/update_user_location_genre_account", t, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}")
                    .getAsJsonObject("data").get("id").getAsString();
            // Each new artist profile requests the same classified, giving two request rows.
            Given.post(shell, "classified/request_on_classified", t, "{\"classifiedId\":\"" + classifiedId + "\",\"id\":\"" + artist
                    + "\",\"accountType\":\"A\",\"currentDateTime\":\"" + now + "\"}");
        }
        shell.steps("menu nav", "click txt_MyClassified", "item rv_classified 0");
        assertTrue(shell.top() instanceof MyClassifiedRequestActivity);
        // One holder bound to the request without a genre, then rebound to the other, as scrolling recycles it.
        RecyclerView rv = (RecyclerView) shell.find("rv_classified");
        RecyclerView.Adapter adapter = rv.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // A holder is created by hand so that one object can be bound twice, as a recycled row
        // would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        TextView title = holder.itemView.findViewById(R.id.txt_title), genre = holder.itemView.findViewById(R.id.txt_genre);
        adapter.bindViewHolder(holder, 0);
        // The first bind only finds where reqplain sits. If position 0 shows reqplain, other is 1
        // and the plain request is bound first from position 0; otherwise other is 0 and it is
        // bound from position 1.
        int other = title.getText().toString().equals("reqplain") ? 1 : 0;
        adapter.bindViewHolder(holder, 1 - other);
        assertEquals("reqplain", title.getText().toString());
        assertEquals(View.GONE, genre.getVisibility());
        // Binding the other requester into the same holder must make txt_genre visible again with
        // that requester's genres.
        adapter.bindViewHolder(holder, other);
        assertEquals("reqgenre", title.getText().toString());
        assertEquals(View.VISIBLE, genre.getVisibility());
        assertEquals("Rock, Pop", genre.getText().toString());
    }
}
