/*
 * Robolectric tests of the fan's home, search, filter, genre lists and event details, run on
 * events that an owner creates through backend routes before the fan signs in. owner extends
 * Given.artistAndVenue with a second artist that has a 30-second clip, and event creates one
 * event, asserts success and then looks its id up again with a title filter. Each test seeds data
 * with the owner's token, creates and signs in a fan, and then drives the UI through Shell steps.
 * rows counts the cards in the current rv_events list, which is how the paging checks are made.
 */
package com.brilevik;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.google.gson.JsonObject;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fan's home and events (issue 9, jobs 1-5), on events an artist's and venue's owner made through the backend's routes. */
@RunWith(RobolectricTestRunner.class)
public class FanEventsTest {
    /**
     * Milliseconds, since event times are added to System.currentTimeMillis; for example 2 * DAY +
     * 3 * HOUR is 172,800,000 + 10,800,000 = 183,600,000 ms ahead of now.
     */
    static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

    /** FanActionsTest's artist and venue, plus a second artist with a 30-second clip; returns {token, artistId, venueId, secondArtistId}. */
    static String[] owner(Shell shell, String email) throws Exception {
        String[] o = Given.artistAndVenue(shell, email);
        // The second profile is created under the same owner token, and its data.id becomes
        // element 3 of the returned array.
        String second = Given.post(shell, "user/update_user_location_genre_account", o[0], "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}")
                .getAsJsonObject("data").get("id").getAsString();
        // The 30-second nordlys.wav is the clip the recommended-events test later plays from
        // line-up row 1.
        Given.multipart(shell, "user/add_edit_artist_profile", o[0], "audioClip", "nordlys.wav", ShellMedia.wav(30), "id", second, "artistName", "Nordlys");
        return new String[]{o[0], o[1], o[2], second};
    }

    /** The venue's event with the artists (csv) on its line-up, in the genre, at a time from now; returns its id. */
    static String event(Shell shell, String[] owner, String venue, String title, String artists, String genre, long in) throws Exception {
        // The event time is now plus in, so a negative in would create a past event; artists is
        // passed as one comma-separated string of profile ids.
        JsonObject r = Given.multipart(shell, "event/create_event", owner[0], "eventImage", "event.jpg", Given.picture(),
                "createdById", venue, "createdBy", "V", "eventTitle", title, "description", "A night of " + title + ".",
                "eventDateTime", String.valueOf(System.currentTimeMillis() + in), "venueId", venue, "artistId", artists, "genre", genre);
        // Failing here stops the test at the create call instead of at a confusing empty lookup
        // below.
        assertEquals("success", r.get("status").getAsString());
        // The returned id is that of the first entry in the title filter's event_list.
        return Given.post(shell, "event/get_event_by_filter", owner[0], "{\"eventTitle\":\"" + title + "\"}")
                .getAsJsonObject("data").getAsJsonArray("event_list").get(0).getAsJsonObject().get("id").getAsString();
    }

    static int rows(Shell shell) {
        return ((RecyclerView) shell.find("rv_events")).getAdapter().getItemCount();
    }

    @Test
    public void homeHasDrawerTabsSearchFilterAndHidesToolbarOnProfile() throws Exception {
        Shell shell = new Shell();
        Given.fan(shell, "fa.home@example.com");
        Given.signIn(shell, "fa.home@example.com");
        assertTrue(shell.top() instanceof HomeActivity);
        // Every expected part is looked up in a single show dump of the home screen, and each
        // assertion names the missing part.
        String home = shell.step("show");
        for (String part : new String[]{"txtHeading AppCompatTextView \"Seattle\"", "action_filter", "action_search", "\"Home\"", "\"All Genres\"",
                "\"Festival\"", "\"Showbuds\"", "\"Profile\""}) assertTrue(part, home.contains(part));
        // The first menu nav opens the drawer; the second, below, closes it before the pager is
        // swiped.
        String drawer = shell.steps("menu nav", "show");
        assertTrue(drawer, drawer.contains("txtUsername AppCompatTextView \"fa.home\""));
        assertTrue(drawer.contains("profile_image"));
        shell.steps("menu nav", "page pager 4");   // swiping to the profile page hides the home toolbar, as its tab does
        assertFalse(shell.step("show").contains("toolbar_actionbar"));
        // Choosing tab 0 must bring the home toolbar and its heading back.
        assertTrue(shell.steps("page bottom_navigation_user 0", "show").contains("txtHeading AppCompatTextView \"Seattle\""));
    }

    @Test
    public void recommendedEventsPageRefreshRetryAndPlayAClip() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.reco.owner@example.com");
        String token = Given.fan(shell, "fa.reco@example.com");
        // Sets the fan's genre to 7; every event below except Reco Jazz is created in that genre.
        Given.post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"1\",\"id\":\"0\",\"userGenre\":\"7\"}");
        Given.signIn(shell, "fa.reco@example.com");
        // With no events yet, the first load shows the empty state, which the retry later
        // replaces.
        assertTrue(shell.step("show").contains("no_internet_available AppCompatTextView \"No events found.\""));
        event(shell, o, o[2], "Fjord Fest", o[1] + "," + o[3], "7", HOUR);
        // Eleven more matching events start two days out, so with Fjord Fest there are 12 matches,
        // more than the 10-row first page.
        for (int i = 1; i <= 11; i++) event(shell, o, o[2], "Reco Night " + i, o[1], "7", 2 * DAY + i * HOUR);
        event(shell, o, o[2], "Reco Jazz", o[1], "3", 3 * HOUR);
        shell.step("click txtReset");   // retry after the load came back empty
        String first = shell.step("show");
        assertTrue(first, first.contains("\"Fjord Fest\" \"Classical\" \"fa.reco.owner Hall\"") && first.contains("\"Nordlys\""));
        // Only the first page of 10 is loaded at first.
        assertEquals(10, rows(shell));
        shell.step("item rv_events 9");
        int paged = rows(shell);   // "Reco Jazz" is not in the fan's genre
        // 12 is Fjord Fest plus the 11 Reco Nights; Reco Jazz stays out.
        assertEquals(12, paged);
        shell.steps("pull rv_events", "wait");
        // Pull-to-refresh followed by a wait must neither drop nor duplicate rows, so the count
        // stays 12.
        assertEquals(paged, rows(shell));
        shell.step("item rv_events 0");
        // Row 1 of the line-up is Nordlys, whose clip was uploaded in owner.
        assertTrue(shell.steps("item rv_artist 1 imvPlay", "show").contains("nordlys.wav playing"));
        // The player made most recently is the one for the clip just started.
        ShadowMediaPlayer clip = shell.players.get(shell.players.size() - 1);
        // A second tap on the same play button stops the clip, so the dump no longer says playing.
        assertFalse(shell.steps("item rv_artist 1 imvPlay", "show").contains("playing"));
        assertEquals(ShadowMediaPlayer.State.END, clip.getState());   // the stopped clip's player is released
    }

    @Test
    public void aVenueEventReachesFansOnceItsInvitedArtistAccepts() throws Exception {
        Shell shell = new Shell();
        String[] hall = Given.artistAndVenue(shell, "fa.pier.hall@example.com");
        String[] band = Given.artistAndVenue(shell, "fa.pier.band@example.com");
        Given.multipart(shell, "event/create_event", hall[0], "eventImage", "createdById", hall[2], "createdBy", "V", "eventTitle", "Pier Session",
                "description", "Asked of the band.", "eventDateTime", String.valueOf(System.currentTimeMillis() + DAY), "venueId", hall[2], "artistId", band[1], "genre", "1");
        Given.fan(shell, "fa.pier@example.com");
        Given.signIn(shell, "fa.pier@example.com");
        String out = shell.steps("menu action_search", "type searchView Pier Session", "show");
        assertTrue(out, out.contains("\"No events found.\""));   // nobody in its line-up yet: no card
        // The band's first notification is taken as the invitation for this event, so no other
        // notification may reach it first in this test.
        String note = Given.post(shell, "user/notification_list", band[0], "{\"id\":\"" + band[1] + "\",\"offset\":\"0\",\"data_limit\":\"10\"}")
                .getAsJsonObject("data").getAsJsonArray("notificationList").get(0).getAsJsonObject().get("notificationId").getAsString();
        // Status 1 accepts the invitation; from then on the event can reach fans.
        Given.post(shell, "event/accept_reject_event_request", band[0], "{\"notificationId\":\"" + note + "\",\"status\":1}");
        // A pull-to-refresh, not a new search, is what brings the accepted event onto the list.
        out = shell.steps("pull rv_events", "show");
        assertTrue(out, out.contains("\"Pier Session\" \"Rock\" \"fa.pier.hall Hall\""));
        assertTrue(shell.steps("item rv_artist 0", "show").contains("\"fa.pier.band Band\""));
    }

    @Test
    public void aGenreOpensItsEvents() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.genre.owner@example.com");
        event(shell, o, o[2], "Fiddle Night", o[1], "6", 5 * DAY);
        event(shell, o, o[2], "Rock Only", o[1], "1", 5 * DAY);
        Given.fan(shell, "fa.genre@example.com");
        Given.signIn(shell, "fa.genre@example.com");
        // The genre tab shows eight genre tiles.
        assertTrue(shell.steps("page bottom_navigation_user 1", "show").contains("recy_view RecyclerView (8 items)"));
        // Tile 5, the sixth, opens an event list titled Country that holds the genre-6 event and
        // not the genre-1 one.
        String list = shell.steps("item recy_view 5 imv_cover", "show");
        assertTrue(shell.top() instanceof EventListActivity);
        assertTrue(list.contains("toolbar_title AppCompatTextView \"Country\""));
        assertTrue(list.contains("\"Fiddle Night\" \"Country\""));
        assertFalse(list.contains("Rock Only"));
    }

    @Test
    public void searchAndFilterListMatchingEventsPaged() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.find.owner@example.com");
        // Eleven Polka events so the search result needs a second page.
        for (int i = 1; i <= 11; i++) event(shell, o, o[2], "Polka Night " + i, o[1], "4", 10 * DAY + i * HOUR);
        // A second venue profile for the same owner, set in New York, so the New York checkbox has
        // an event to keep.
        String ny = Given.post(shell, "user/update_user_location_genre_account", o[0], "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"venueProfile\":\"1\"}}")
                .getAsJsonObject("data").get("id").getAsString();
        Given.post(shell, "user/add_edit_venue_profile", o[0], "{\"id\":\"" + ny + "\",\"venueName\":\"Hudson Room\",\"venueAddress\":\"1 Pier, New York\","
                + "\"venueLat\":\"40.7\",\"venueLng\":\"-74.0\",\"venueRegion\":\"2\"}");
        event(shell, o, ny, "Harbor Jam", o[1], "2", HOUR);   // a filter without genres keeps to the fan's genres
        event(shell, o, ny, "Harbor Later", o[1], "2", 20 * DAY);
        Given.fan(shell, "fa.find@example.com");
        Given.signIn(shell, "fa.find@example.com");
        shell.steps("menu action_search", "type searchView Polka");
        assertTrue(shell.top() instanceof EventListActivity);
        assertEquals(10, rows(shell));
        shell.step("item rv_events 9");
        // Reaching row 9 of the first 10 brings in the 11th.
        assertEquals(11, rows(shell));
        // A query with no matches shows the same empty-state text as the home list.
        assertTrue(shell.steps("back", "menu action_search", "type searchView zzzq", "show").contains("no_internet_available AppCompatTextView \"No events found.\""));
        // The first show is taken with price ticked, before Apply, to prove the price range bar
        // appears; the second is the list after applying.
        String filtered = shell.steps("back", "menu action_filter", "click chkWeek", "click chkNewYork", "click chkPrice", "show", "click btnApply", "show");
        assertTrue(filtered.contains("PriceRange RangeBar"));
        assertTrue(shell.top() instanceof EventListActivity);
        assertTrue(filtered, filtered.contains("\"Harbor Jam\""));
        // Harbor Later is beyond a week and the Polka events are at the other venue, so only
        // Harbor Jam remains.
        assertFalse(filtered, filtered.contains("Harbor Later") || filtered.contains("Polka"));
    }

    @Test
    public void eventDetailsFromAListOrALinkWithLineUpProfilesAndMap() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.detail.owner@example.com");
        // Both the owner's band and Nordlys are on the line-up, so rv_band has two rows.
        String id = event(shell, o, o[2], "Aurora Gala", o[1] + "," + o[3], "5", 4 * DAY);
        Given.fan(shell, "fa.detail@example.com");
        Given.signIn(shell, "fa.detail@example.com");
        shell.steps("menu action_search", "type searchView Aurora");
        String details = shell.steps("item rv_artist 0", "show");
        assertTrue(shell.top() instanceof EventDetailsActivity);
        assertTrue(details.contains("txt_title AppCompatTextView \"Aurora Gala\""));
        assertTrue(details.contains("\"fa.detail.owner Band\"") && details.contains("\"Nordlys\""));
        // Tapping the venue name opens its about page.
        assertTrue(shell.steps("click txt_venue", "show").contains("\"fa.detail.owner Hall\""));
        assertTrue(shell.top() instanceof ArtistVenueAboutActivity);
        assertTrue(shell.steps("back", "item rv_band 1", "show").contains("txt_username AppCompatTextView \"Nordlys\""));
        // Tapping the address leaves the app as a VIEW intent with a geo query built from the
        // venue's coordinates and address.
        assertTrue(shell.steps("back", "click txt_address").contains("outside: android.intent.action.VIEW geo:0,0?q=59.91,10.75(Karl Johans gate 1, Oslo)"));
        // A share link with the event's id opens its details directly.
        String linked = shell.steps("open https://api.eventapp.example/share?event=" + id, "wait", "show");
        assertTrue(shell.top() instanceof EventDetailsActivity);
        assertTrue(linked.contains("txt_title AppCompatTextView \"Aurora Gala\""));
        // Id 0 matches no event, so the details screen shows the retry control instead.
        String gone = shell.steps("open https://api.eventapp.example/share?event=0", "wait", "show");
        assertTrue(gone, gone.contains("txtReset AppCompatTextView \"Refresh\""));   // as the other lists' retry reads
    }

    @Test
    public void aSearchWhileAPageIsLoadingShowsOnlyItsOwnEvents() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.again.owner@example.com");
        for (int i = 1; i <= 11; i++) event(shell, o, o[2], "Waltz Night " + i, o[1], "4", 10 * DAY + i * HOUR);
        event(shell, o, o[2], "Reel Night", o[1], "4", 12 * DAY);
        Given.fan(shell, "fa.again@example.com");
        Given.signIn(shell, "fa.again@example.com");
        // Searching Waltz gives 10 of 12 matches on the first page; the second action_search
        // reopens the search field for the next query.
        shell.steps("menu action_search", "type searchView Waltz", "menu action_search");
        assertEquals(10, rows(shell));
        RecyclerView rv = (RecyclerView) shell.find("rv_events");
        rv.scrollToPosition(9);   // the last row shows: the next page is asked for
        // Measuring at EXACTLY the current size and laying out forces the pass that binds row 9
        // without resizing the list.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(rv.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(rv.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        ((androidx.appcompat.widget.SearchView) shell.find("searchView")).setQuery("Reel", true);   // before that page arrives
        rv.scrollBy(0, -5000);   // and the user scrolls back up before the search's reply
        String out = shell.steps("wait", "show");
        // Exactly one row shows that the late Waltz page was not appended to the Reel results.
        assertEquals(out, 1, rows(shell));
        assertTrue(out, out.contains("\"Reel Night\"") && !out.contains("Waltz"));
    }

    @Test
    public void aLineUpRowReboundToAnArtistWithoutGenresShowsNoGenre() throws Exception {
        Shell shell = new Shell();
        String[] o = owner(shell, "fa.lineup.owner@example.com");
        // A band whose owner signed up but never chose genres, so its genre name is empty.
        Given.verified(shell, "fa.lineup.band@example.com");
        // The band owner logs in directly to get a token without going through the UI.
        String bt = Given.post(shell, "user/login", null, "{\"email\":\"fa.lineup.band@example.com\",\"password\":\"" + Given.PASSWORD + "\"}")
                .getAsJsonObject("data").get("userToken").getAsString();
        // Only an artist profile is created for this user, with no genres chosen.
        String band = Given.post(shell, "user/update_user_location_genre_account", bt, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}")
                .getAsJsonObject("data").get("id").getAsString();
        event(shell, o, o[2], "Lineup Night", o[1] + "," + band, "5", 4 * DAY);
        String note = Given.post(shell, "user/notification_list", bt, "{\"id\":\"" + band + "\",\"offset\":\"0\",\"data_limit\":\"10\"}")
                .getAsJsonObject("data").getAsJsonArray("notificationList").get(0).getAsJsonObject().get("notificationId").getAsString();
        // The band accepts, so the fan can find the event and see the band on its line-up.
        Given.post(shell, "event/accept_reject_event_request", bt, "{\"notificationId\":\"" + note + "\",\"status\":1}");
        Given.fan(shell, "fa.lineup@example.com");
        Given.signIn(shell, "fa.lineup@example.com");
        shell.steps("menu action_search", "type searchView Lineup Night", "item rv_artist 0");
        assertTrue(shell.top() instanceof EventDetailsActivity);
        // One row's holder bound to the owner's band, then rebound to the band without genres, as scrolling recycles it.
        RecyclerView rv = (RecyclerView) shell.find("rv_band");
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A holder is created by hand so that the same views can be bound to both rows in turn.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        TextView name = holder.itemView.findViewById(R.id.txtName), genre = holder.itemView.findViewById(R.id.txtGenre);
        adapter.bindViewHolder(holder, 0);
        // The line-up order is not assumed; other is the position of the band without genres.
        int other = name.getText().toString().equals("fa.lineup.band") ? 0 : 1;
        adapter.bindViewHolder(holder, 1 - other);
        assertEquals("fa.lineup.owner Band", name.getText().toString());
        // Binding the owner's band first fills the genre text, so the next bind must clear it.
        assertEquals("Rock, Pop", genre.getText().toString());
        adapter.bindViewHolder(holder, other);
        assertEquals("fa.lineup.band", name.getText().toString());
        // Rebound to the band with no genres, the genre field reads empty instead of keeping Rock,
        // Pop.
        assertEquals("", genre.getText().toString());
    }
}
