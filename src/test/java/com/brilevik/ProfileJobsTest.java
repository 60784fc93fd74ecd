/*
 * Robolectric tests that play the fan's profile, edit screens, showbuds, notifications, pushes,
 * settings, logout and account switching through the screens. Accounts and events are first made
 * through the backend routes with Given and the local event helper. play both prints and joins
 * each step's text, so every assert message carries the whole trace. own reads the account back
 * from the backend, so values saved through a screen are checked on the server side. A few tests
 * call app code directly: Utility's date and image helpers, adapter binding, and a count of live
 * Timer threads that checks logout ends the home screens' badge timer.
 */
package com.brilevik;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.EditLocationActivity;
import com.brilevik.Activity.EditProfileUserActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.NotificationActivity;
import com.brilevik.Utility.Utility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fan's profile, its edit screens, showbuds, notifications, pushes, settings and accounts, played through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * JUnit makes a new instance for each test method, so this field gives every test its own
     * Shell.
     */
    Shell shell = new Shell();

    /**
     * Each step's text is printed as it runs, so the trace shows in the test output. The joined
     * text is returned, and callers pass it as the assert message.
     */
    String play(String... steps) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String step : steps) {
            String s = shell.step(step);
            System.out.print(s);
            sb.append(s);
        }
        return sb.toString();
    }

    /** An event at the owner's venue with its artist, in one genre, days from now; as the add-event screen sends it. */
    void event(String[] owner, String title, String genre, double days) throws Exception {
        // The short multipart overload sends a generated JPEG named eventImage.jpg. days is a
        // double, so 0.5 gives 0.5 × 86400000 = 43200000 ms, or 12 hours ahead, and negative
        // values make a past event. owner is {token, artistId, venueId} from artistAndVenue, so
        // the venue creates the event with its own artist. A reply other than success fails the
        // test.
        assertEquals("success", Given.multipart(shell, "event/create_event", owner[0], "eventImage", "createdById", owner[2], "createdBy", "V",
                "eventTitle", title, "description", "A night of " + title + ".", "eventDateTime", String.valueOf(System.currentTimeMillis() + (long) (days * 86400000L)),
                "venueId", owner[2], "artistId", owner[1], "genre", genre).get("status").getAsString());
    }

    /**
     * This throws a ClassCastException if the view with that id is no TextView.
     */
    String text(String id) {
        return ((TextView) shell.find(id)).getText().toString();
    }

    /**
     * The body is empty, so the reply is the profile of the account the token belongs to.
     */
    JsonObject own(String token) throws Exception {
        return Given.post(shell, "user/getOwnProfileDetail", token, "{}").getAsJsonObject("data");
    }

    @Test
    public void profileTabListsPastEventsAndABookingMadeSince() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.owner1@example.com");
        // One event lies ten days ahead and one three days back, so each profile tab has a
        // candidate.
        event(owner, "PJ Fjord Fest", "1", 10);
        event(owner, "PJ Old Night", "1", -3);
        String token = Given.fan(shell, "pj.fan1@example.com");
        // The list with eventType 2 is read for the venue, and its first entry is taken as the old
        // event's id.
        String past = Given.post(shell, "event/get_upcoming_and_past_event", token, "{\"id\":\"" + owner[2] + "\",\"eventType\":\"2\",\"offset\":\"0\",\"data_limit\":\"10\"}")
                .getAsJsonObject("data").getAsJsonArray("event_list").get(0).getAsJsonObject().get("id").getAsString();
        // The fan books the past event through the route before ever signing in, and the Past
        // Events page is expected to list it.
        Given.post(shell, "event/book_event", token, "{\"eventId\":\"" + past + "\"}");
        Given.signIn(shell, "pj.fan1@example.com");
        String s = play("page bottom_navigation_user 4", "show", "click \"Past Events\"", "show");
        assertTrue(s, s.contains("txt_username AppCompatTextView \"pj.fan1\"") && s.contains("No upcoming events."));
        // Searching only after the page 1 marker keeps the match inside the Past Events page. A
        // missing marker gives -1, and substring then throws.
        assertTrue(s, s.substring(s.indexOf("PagerProfile ViewPager page 1")).contains("\"PJ Old Night\""));
        // The upcoming event is found by search, opened and booked, and the dialog is confirmed.
        // Two backs return home, and the profile's Upcoming Events page is checked to list it.
        s = play("page bottom_navigation_user 0", "menu action_search", "type searchView PJ Fjord", "click \"PJ Fjord Fest\"", "click btn_book", "click txtResend", "back", "back",
                "page bottom_navigation_user 4", "click \"Upcoming Events\"", "show");
        assertTrue(s, s.substring(s.indexOf("PagerProfile ViewPager page 0")).contains("\"PJ Fjord Fest\""));
    }

    @Test
    public void editProfileChecksTheNameAndSavesCroppedPictures() throws Exception {
        String token = Given.fan(shell, "pj.fan2@example.com");
        Given.signIn(shell, "pj.fan2@example.com");
        // A three-letter name is refused: the asserts expect a snackbar and the edit screen to
        // stay on top.
        String s = play("page bottom_navigation_user 4", "click action_edit", "type edtName Abc", "click txtSave", "show");
        assertTrue(shell.top() instanceof EditProfileUserActivity);
        assertTrue(s, s.contains("snackbar_text"));
        // The profile picture is taken with the camera after the permission grant and cropped. The
        // cover picture then goes the same way, before a valid name is saved.
        s = play("click layReyImage", "grant", "click imvCamera", "result OK", "click \"Crop\"",
                "click imvEdit", "result OK", "click \"Crop\"", "type edtName Pia Fan", "click txtSave", "show");
        assertTrue(s, shell.top() instanceof HomeActivity);
        assertEquals("Pia Fan", text("txt_username"));
        JsonObject me = own(token);
        assertEquals("Pia Fan", me.get("name").getAsString());
        // Both stored image paths must point into the backend's user upload folder, so both crops
        // were uploaded.
        assertTrue(me.toString(), me.get("userImage").getAsString().contains("/uploads/user/") && me.get("coverImage").getAsString().contains("/uploads/user/"));
    }

    @Test
    public void editGenresSearchesSelectsAndRecommendationsFollow() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.owner3@example.com");
        // Half a day ahead: before the Folk event another test sets for tomorrow evening, at any hour.
        event(owner, "PJ Folk Evening", "8", 0.5);
        String token = Given.fan(shell, "pj.fan3@example.com");
        Given.signIn(shell, "pj.fan3@example.com");
        // Before the edit, the fan's genres do not include the Folk event's genre 8, so home does
        // not list it.
        assertFalse(play("show").contains("\"PJ Folk Evening\""));
        // The search narrows the genre list to Folk, which is picked. The search is closed, and
        // Rock and Pop are tapped before moving on.
        String s = play("menu nav", "click txt_AddGenre_drawer", "click imvSearch", "type edtSearch fol", "show", "click \"Folk\"",
                "click imvCancel", "click \"Rock\"", "click \"Pop\"", "click imvNext", "show");
        assertTrue(s, shell.top() instanceof HomeActivity);
        // lastIndexOf takes the home dump printed after the genre screen closed, not the one from
        // before the edit.
        assertTrue(s, s.substring(s.lastIndexOf("== HomeActivity")).contains("\"PJ Folk Evening\""));
        // The saved genre array's JSON must begin with Folk's id. The 10 characters [, {, ", i, d,
        // ", :, ", 8, " are exactly the text [{"id":"8".
        assertEquals("[{\"id\":\"8\"", own(token).getAsJsonArray("userGenre").toString().substring(0, 10));
    }

    @Test
    public void editLocationTakesTheDevicePositionOrAPickedPlace() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.owner4@example.com");
        event(owner, "PJ Harbour Gig", "1", 5);
        String token = Given.fan(shell, "pj.fan4@example.com");
        Given.signIn(shell, "pj.fan4@example.com");
        // The Shell's device position is set first. The location screen's txtResend and the wait
        // then fill txtPlace with that place's name.
        String s = play("location 60.39 5.32 Bryggen, Bergen", "menu nav", "click txt_Location_drawer", "click txtResend", "wait", "show");
        assertTrue(shell.top() instanceof EditLocationActivity);
        assertEquals("Bryggen, Bergen", text("txtPlace"));
        // The place picker's result carries the name, the address (with underscores for spaces)
        // and the coordinates of the chosen place.
        play("click txtPlace", "result OK name=Trondheim address=Trondheim,_Norway lat=63.43 lng=10.39");
        assertEquals("Trondheim", text("txtPlace"));
        s = play("click txtNext", "show");
        assertTrue(s, shell.top() instanceof HomeActivity);
        // The backend stores the location by the picked place's name.
        assertEquals("Trondheim", own(token).get("userLocation").getAsString());
        // The list is fetched again for the new place: the venues (all in Oslo) are now Trondheim's distance away.
        assertTrue(s, s.substring(s.lastIndexOf("row 0")).split("\n")[0].endsWith("\"243.5 miles away\""));
    }

    @Test
    public void showbudsListsBudsOpensChatAndSwitchesOff() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.owner5@example.com");
        event(owner, "PJ Bud Night", "1", 7);
        String bud = Given.fan(shell, "pj.bud5@example.com");
        // The bud turns chat on through the route before booking, and the showbuds list below is
        // asserted to include this bud.
        Given.post(shell, "user/on_off_chat_setting", bud, "{\"status\":\"Y\"}");
        // An empty genre and currentTime 0 are sent to the filter route. The first event with this
        // title gives the id to book.
        String id = Given.post(shell, "event/get_event_by_filter", bud, "{\"genre\":\"\",\"eventTitle\":\"PJ Bud Night\",\"offset\":\"0\",\"data_limit\":\"10\",\"currentTime\":\"0\"}")
                .getAsJsonObject("data").getAsJsonArray("event_list").get(0).getAsJsonObject().get("id").getAsString();
        Given.post(shell, "event/book_event", bud, "{\"eventId\":\"" + id + "\"}");
        String token = Given.fan(shell, "pj.fan5@example.com");
        Given.signIn(shell, "pj.fan5@example.com");
        // Page 3 is the showbuds tab. txtReset is tapped there before the list is dumped again.
        String s = play("page bottom_navigation_user 3", "show", "click txtReset", "show");
        // Taking the text after the last rv_discover dump checks the list as it stands after the
        // tap.
        assertTrue(s, s.contains("Turn On") && s.substring(s.lastIndexOf("rv_discover")).contains("pj.bud5") && s.contains("PJ Bud Night"));
        // The bud's row is opened and left. The Chat page is then shown, and its switch is tapped
        // off.
        s = play("item rv_discover 0", "show", "back", "click \"Chat\"", "show", "click SwitchNotifications", "show");
        // The switch's change is checked on the server: chatStatus becomes N.
        assertEquals("N", own(token).get("chatStatus").getAsString());
    }

    @Test
    public void venueAcceptsAnEventRequestFromItsNotifications() throws Exception {
        String[] hall = Given.artistAndVenue(shell, "pj.hall6@example.com");
        String[] band = Given.artistAndVenue(shell, "pj.band6@example.com");
        // The band creates an event at the hall's venue as an artist (createdBy A). This request
        // is what should reach the hall's notifications; its reply is not checked.
        Given.multipart(shell, "event/create_event", band[0], "eventImage", "createdById", band[1], "createdBy", "A",
                "eventTitle", "Guest Gig", "description", "Asked of the hall.", "eventDateTime", String.valueOf(System.currentTimeMillis() + 86400000L * 4),
                "venueId", hall[2], "artistId", band[1], "genre", "1");
        Given.signIn(shell, "pj.hall6@example.com");
        // The drawer's account list is opened, and row 2 is chosen before the notifications
        // screen. The asserts below expect that screen to hold the band's request.
        String s = play("menu nav", "click txtUsername", "show", "item rv_account 2", "menu nav", "click txt_Notifications_drawer", "show");
        assertTrue(s, shell.top() instanceof NotificationActivity);
        assertTrue(s, s.contains("Guest Gig") && s.contains("row 0: \"pj.band6 Band wants"));
        s = play("item rv_notification 0", "show");
        assertTrue(s, shell.top() instanceof EventDetailsActivity && s.contains("\"Guest Gig\""));
        // Back on the list, the request is accepted and the dialog confirmed. The hall's upcoming
        // list (eventType 1) on the backend must then hold the event.
        s = play("back", "item rv_notification 0 txt_accept", "click txtResend", "show");
        assertTrue(s, Given.post(shell, "event/get_upcoming_and_past_event", hall[0], "{\"id\":\"" + hall[2] + "\",\"eventType\":\"1\",\"offset\":\"0\",\"data_limit\":\"10\"}").toString().contains("Guest Gig"));
    }

    @Test
    public void notificationTimesReadTheStoredTwentyFourHourClock() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC and restored in finally, so a failed assert does not
        // leave other tests running in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The stored clock is 24-hour, so an hour of 12 must come out as 12:30 PM, not shifted
            // by a zone.
            assertEquals("June 01, 2026 12:30 PM", Utility.convertDate("2026-06-01 12:30:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aChosenFileThatIsNoPictureGivesNoImageBytes() throws Exception {
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);   // as a device's decoder: no picture from other data
        // Plain text is written under a .jpg name, so only the decoder, not the file name, can
        // tell it is no picture; the helper must return null.
        java.io.File notes = new java.io.File(shell.app().getCacheDir(), "notes.jpg");
        java.nio.file.Files.write(notes.toPath(), "a list, not a picture".getBytes("UTF-8"));
        assertNull(Utility.convertImageToByte(shell.app(), android.net.Uri.fromFile(notes)));
    }

    @Test
    public void pushPostsOnTheEventChannelAndOpensThatAccountsNotifications() throws Exception {
        String token = Given.fan(shell, "pj.fan7@example.com");
        Given.signIn(shell, "pj.fan7@example.com");
        // Signing in is expected to have stored a messaging token in the shared preferences.
        assertFalse(Utility.getSharedPreferencesString(shell.app(), "USER_FCMTOKENID").isEmpty());
        // The push step's message uses underscores for spaces, as the dumped "Your show starts
        // soon" shows. It is addressed to this fan's id, and the app is then started again so the
        // drawer badge is read fresh.
        String s = play("push msg=Your_show_starts_soon accountType=U receiverId=" + own(token).get("id").getAsString(), "start", "wait", "menu nav", "show");
        // The posted notification uses the Event channel, and the drawer's count shows 1 unseen
        // item.
        assertTrue(s, s.contains("notification [Event]: Brilevik / Your show starts soon") && s.contains("txt_notifications_count_drawer AppCompatTextView \"1\""));
        s = play("notification 0", "show");
        assertTrue(s, shell.top() instanceof NotificationActivity);
        s = play("start", "wait", "menu nav", "show");   // the list was seen: the badge is empty again
        assertTrue(s, s.contains("txt_notifications_count_drawer AppCompatTextView \"\""));
    }

    @Test
    public void settingsChangePasswordSwitchPagesAndLogout() throws Exception {
        // artistVenue returns the fan's token after switching the screens to the artist profile.
        String token = Given.artistVenue(shell, "pj.art8@example.com", "A");
        // The notifications switch is tapped off first. A wrong current password must then be
        // refused with a message.
        String s = play("menu nav", "click txt_Settings_drawer", "click SwitchNotifications", "click LayLinChangePassword",
                "type edtOldPass wrong12", "type edtNewPass newpass1", "type edtConPass newpass1", "click txtReset", "show");
        assertTrue(s, s.contains("The current password is not correct."));
        s = play("type edtOldPass " + Given.PASSWORD, "click txtReset", "show",
                "click LayRelAboutUs", "click LayRelContact", "click LayRelPrivacyPolicy", "click LayRelTermConditions", "click LayRelHelpFAQ");
        assertTrue(s, s.contains("Your password has been changed."));
        // Splitting on the marker and subtracting one counts its occurrences. The five tapped
        // links are each expected to open one outside VIEW.
        assertEquals(s, 5, s.split("outside: android.intent.action.VIEW").length - 1);
        // The id in the shared preferences is the profile now in use. Read with the fan's token,
        // it must be the artist profile, whose notification flag the switch set to N.
        JsonObject artist = Given.post(shell, "user/getOwnProfileDetail", token, "{\"id\":\"" + Utility.getSharedPreferencesString(shell.app(), "id") + "\"}").getAsJsonObject("data");
        assertEquals("A", artist.get("accountType").getAsString());
        assertEquals("N", artist.get("notificationStatus").getAsString());
        // Logout is confirmed, and the login screen must then accept the new password.
        s = play("click LayLinLogout", "show", "click txtResend", "type edtEmail pj.art8@example.com", "type edtPassword newpass1", "click btnLogin", "show");
        assertTrue(s, s.contains("[LoginActivity opened]"));
        // Either home screen counts, as the account holds both a fan and an artist profile.
        assertTrue(s, shell.top() instanceof HomeActivity || shell.top() instanceof HomeArtistVenueActivity);
    }

    @Test
    public void settingsSwitchRefusedByTheServerSendsOneRequest() throws Exception {
        Given.artistVenue(shell, "pj.art12@example.com", "A");
        // The server expire step comes after the settings screen is open, so only the switch's own
        // request meets the refusal.
        play("menu nav", "click txt_Settings_drawer", "server expire");
        // The backend counts the requests it gets. The difference shows the refused switch caused
        // exactly one request and no retry.
        int before = shell.backend.requests.get();
        String s = play("click SwitchNotifications", "show");
        assertEquals(s, 1, shell.backend.requests.get() - before);
        // After the refusal the switch is still shown as checked.
        assertTrue(s, ((Switch) shell.find("SwitchNotifications")).isChecked());
    }

    /** Live java.util.Timer threads, once those of closed screens have had a moment to end. */
    static long timers(long expected) throws InterruptedException {
        // This polls up to 40 times with 50 ms sleeps, about 2 s, until the count of live "Timer-"
        // threads equals expected. An expected of -1 never matches, so it waits the full time and
        // returns the settled count as a baseline.
        long n = 0;
        for (int i = 0; i < 40; i++) {
            n = Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
            if (n == expected) break;
            Thread.sleep(50);
        }
        return n;
    }

    @Test
    public void loggingOutOfTheFanHomeEndsItsBadgeTimer() throws Exception {
        long before = timers(-1);
        Given.fan(shell, "pj.fan13@example.com");
        Given.signIn(shell, "pj.fan13@example.com");
        assertTrue(shell.top() instanceof HomeActivity);
        // The fan home screen is expected to add one Timer thread for its badge.
        assertEquals(before + 1, timers(before + 1));
        play("menu nav", "click txt_Settings_drawer", "click LayLinLogout", "click txtResend");
        // Logging out must bring the count back to the baseline taken before sign-in.
        assertEquals(before, timers(before));
    }

    @Test
    public void loggingOutOfTheArtistHomeEndsItsBadgeTimer() throws Exception {
        long before = timers(-1);
        Given.artistVenue(shell, "pj.art14@example.com", "A");
        assertTrue(shell.top() instanceof HomeArtistVenueActivity);
        assertEquals(before + 1, timers(before + 1));
        play("menu nav", "click txt_Settings_drawer", "click LayLinLogout", "click txtResend");
        assertEquals(before, timers(before));
    }

    @Test
    public void addAccountCreatesAnArtistProfileAndTheListSwitchesBack() throws Exception {
        Given.fan(shell, "pj.fan9@example.com");
        Given.signIn(shell, "pj.fan9@example.com");
        // Choosing the artist type from Add Account opens the artist profile editor.
        String s = play("menu nav", "click txt_AddAccount_drawer", "click txtArtist");
        assertTrue(s, s.contains("[ArtistProfileAddEditActivity opened]"));
        // After backing out of the editor, the drawer's account list is expected to offer both Fan
        // and Artist, on the artist-venue home.
        s = play("back", "menu nav", "click txtUsername", "show");
        assertTrue(s, shell.top() instanceof HomeArtistVenueActivity);
        assertTrue(s, s.contains("\"Fan\"") && s.contains("\"Artist\""));
        // Tapping Fan switches back to the fan's home screen.
        s = play("click \"Fan\"");
        assertTrue(s, shell.top() instanceof HomeActivity);
    }

    @Test
    public void drawerInvitesThroughAShareAndRatesInTheStore() throws Exception {
        Given.fan(shell, "pj.fan10@example.com");
        Given.signIn(shell, "pj.fan10@example.com");
        String s = play("menu nav", "click txt_InviteFriends_drawer", "menu nav", "click txt_RateReview_drawer");
        // Invite goes out as a chooser wrapping a SEND intent. Rate opens the store page for the
        // app's package as a VIEW.
        assertTrue(s, s.contains("outside: android.intent.action.CHOOSER android.intent.extra.INTENT=android.intent.action.SEND"));
        assertTrue(s, s.contains("outside: android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.brilevik"));
    }

    /** The fan books each of the venue's upcoming events, signs in and opens the profile's upcoming list; returns that list. */
    RecyclerView upcomingBooked(String[] owner, String fan) throws Exception {
        String token = Given.fan(shell, fan);
        // The venue's upcoming list (eventType 1) is read with the fan's token, and each listed
        // event is booked in turn.
        for (JsonElement e : Given.post(shell, "event/get_upcoming_and_past_event", token, "{\"id\":\"" + owner[2] + "\",\"eventType\":\"1\",\"offset\":\"0\",\"data_limit\":\"10\"}")
                .getAsJsonObject("data").getAsJsonArray("event_list"))
            Given.post(shell, "event/book_event", token, "{\"eventId\":\"" + e.getAsJsonObject().get("id").getAsString() + "\"}");
        Given.signIn(shell, fan);
        play("page bottom_navigation_user 4", "click \"Upcoming Events\"");
        // recy_view is the list on the profile's Upcoming Events page that was just opened.
        return (RecyclerView) shell.find("recy_view");
    }

    @Test
    public void upcomingRowReboundToAnEventWithoutGenreShowsNoGenre() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.upcoming.owner@example.com");
        event(owner, "PJ Rock Night", "1", 5);
        // An empty genre string makes the second event one with no genre.
        event(owner, "PJ Open Night", "", 6);
        RecyclerView rv = upcomingBooked(owner, "pj.upcoming.fan@example.com");
        // One holder bound to the first event, then rebound to the second, as scrolling recycles it.
        RecyclerView.Adapter adapter = rv.getAdapter();
        // View type 0 is made by hand and bound twice, as scrolling would recycle one holder from
        // one event to the next.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        TextView title = holder.itemView.findViewById(R.id.txtTitle), genre = holder.itemView.findViewById(R.id.txtGenre);
        adapter.bindViewHolder(holder, 0);
        assertEquals("PJ Rock Night", title.getText().toString());
        assertEquals("Rock", genre.getText().toString());
        adapter.bindViewHolder(holder, 1);
        assertEquals("PJ Open Night", title.getText().toString());
        // After rebinding, the genre text must be empty, not the "Rock" left from the first event.
        assertEquals("", genre.getText().toString());
    }

    @Test
    public void upcomingEventImageLoadsAndItsSpinnerGoes() throws Exception {
        String[] owner = Given.artistAndVenue(shell, "pj.spinner.owner@example.com");
        event(owner, "PJ Picture Night", "1", 5);
        RecyclerView rv = upcomingBooked(owner, "pj.spinner.fan@example.com");
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PJ Picture Night", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.imv_cover)).getDrawable() != null);   // the event's picture has loaded
        // Once the picture has loaded, the row's progress spinner must be gone, not just hidden
        // behind the image.
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
    }
}
