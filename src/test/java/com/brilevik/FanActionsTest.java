/*
 * Robolectric tests that play a signed-in fan through text steps on a Shell and then check toasts,
 * heart icons, shown text and which activity is on top. Each test starts from fanWithEvent, which
 * seeds an owner with an artist and a venue, one upcoming and one past event, and a fan who signs
 * in. The helpers below read a view by id from whatever screen the shell currently shows.
 * Favourite state is checked from both the list and the details toolbar, so a change made on one
 * screen must show on the other.
 */
package com.brilevik;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.ReportEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fan's actions on an event and on an artist's page (issue 9, jobs 6-10). */
@RunWith(RobolectricTestRunner.class)
public class FanActionsTest {

    /** The drawable resource an image shows. */
    static int drawn(android.graphics.drawable.Drawable d) {
        // Compares by the resource id Robolectric records for a drawable, so tests can assert
        // against R.drawable constants instead of comparing bitmaps.
        return org.robolectric.Shadows.shadowOf(d).getCreatedFromResId();
    }

    /** The heart on the first event card of the list shown. */
    static int listHeart(Shell shell) {
        return drawn(((ImageView) shell.find("iv_fav")).getDrawable());
    }

    /** The toolbar's favourite icon on the screen shown. */
    static int menuHeart(Shell shell) {
        // A toolbar action is rendered as an ActionMenuItemView, so its heart comes from the
        // backing MenuItem's icon rather than from an ImageView.
        return drawn(((ActionMenuItemView) shell.find("action_favorite")).getItemData().getIcon());
    }

    static String text(Shell shell, String id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) shell.find(id)).getText().toString();
    }

    /** A fan signed in on the home screen, with one upcoming event (and one past) of an artist and venue. */
    static Shell fanWithEvent(String name) throws Exception {
        Shell shell = new Shell();
        String[] owner = Given.artistAndVenue(shell, name + ".owner@example.com");
        // The two offsets put Fjord Fest ahead of now and Old Tunes behind it;
        // sharedLinksOpenTheEventAndTheProfile relies on the second being a past event.
        Given.event(shell, owner, "Fjord Fest", 10);
        Given.event(shell, owner, "Old Tunes", -10);
        Given.fan(shell, name + "@example.com");
        Given.signIn(shell, name + "@example.com");
        // Tests read the home list right after this returns, so the shell waits here first.
        shell.step("wait");
        return shell;
    }

    @Test
    public void favouriteFromListAndDetailsAgree() throws Exception {
        Shell shell = fanWithEvent("fb.fav");
        // Taps the heart on row 0 of the home list rather than opening the card.
        shell.step("item rv_events 0 iv_fav");
        assertEquals("Added to favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_fill, listHeart(shell));
        shell.step("click \"Fjord Fest\"");
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
        // Unfavouriting from the details screen and then going back checks that the list heart is
        // refreshed from the same state, not left filled.
        shell.step("menu action_favorite");
        assertEquals("Removed from favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_white, menuHeart(shell));
        shell.step("back");
        assertTrue(shell.top() instanceof HomeActivity);
        assertEquals(R.drawable.favorite_white, listHeart(shell));
    }

    @Test
    public void bookedEventShowsAmongUpcoming() throws Exception {
        Shell shell = fanWithEvent("fb.book");
        // btn_book opens a confirmation whose message names the event; txtResend is the confirming
        // control in that dialog.
        shell.steps("click \"Fjord Fest\"", "click btn_book");
        assertEquals("Do you want to book Fjord Fest?", text(shell, "txtmsg"));
        shell.step("click txtResend");
        assertEquals("Your booking for \"Fjord Fest\" is confirmed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Booked", text(shell, "btn_book"));
        // A booked event's button is both relabelled and disabled, so a second booking cannot be
        // started from the same screen.
        assertFalse(shell.find("btn_book").isEnabled());
        String upcoming = shell.steps("back", "page bottom_navigation_user 4", "show");
        // Page 4 of the bottom navigation holds the fan's upcoming bookings; the match depends on
        // the exact indentation the show step prints before each row.
        assertTrue(upcoming, upcoming.contains("recy_view RecyclerView (1 items)\n                row 0: \"" ) && upcoming.contains("\"Fjord Fest\""));
    }

    @Test
    public void reportNeedsAReasonThenIsStored() throws Exception {
        Shell shell = fanWithEvent("fb.report");
        shell.steps("click \"Fjord Fest\"", "menu action_report");
        assertTrue(shell.top() instanceof ReportEventActivity);
        // Five report reasons are offered.
        assertEquals(5, ((RecyclerView) shell.find("recycler_report")).getAdapter().getItemCount());
        // Submitting with no reason ticked must leave the report screen open and only toast.
        shell.step("click btn_report");
        assertEquals("Please select a reason for the report", ShadowToast.getTextOfLatestToast());
        assertTrue(shell.top() instanceof ReportEventActivity);
        // Ticking the checkbox on row 1 and submitting closes the report screen, which returns to
        // the event details.
        assertTrue(shell.steps("item recycler_report 1 chkBoxGreen", "click btn_report").contains("[ReportEventActivity closed]"));
        assertEquals("Thank you. The event has been reported.", ShadowToast.getTextOfLatestToast());
        assertTrue(shell.top() instanceof EventDetailsActivity);
    }

    @Test
    public void sharedLinksOpenTheEventAndTheProfile() throws Exception {
        Shell shell = fanWithEvent("fb.share");
        // The link is opened only after backing out, so the output must carry both the event query
        // and a freshly opened EventDetailsActivity.
        String out = shell.steps("click \"Fjord Fest\"", "menu action_share", "back", "back", "open share");
        assertTrue(out, out.contains("share?event=") && out.contains("[EventDetailsActivity opened]"));
        assertEquals("Fjord Fest", text(shell, "txt_title"));
        out = shell.steps("item rv_band 0", "click txtShare", "back", "back", "back", "open share", "page tab_layout 1", "show");
        assertTrue(out, out.contains("?artistProfile="));
        assertTrue(shell.top() instanceof ArtistVenueAboutActivity);
        assertEquals("fb.share.owner Band", text(shell, "txt_username"));
        // Tab 1 of the profile lists only the upcoming event, so Old Tunes is not counted here.
        assertEquals(1, ((RecyclerView) shell.find("recy_view")).getAdapter().getItemCount());
        // A past event's link shows no booking.
        out = shell.steps("page tab_layout 2", "item recy_view 0 imv_hover", "menu action_share", "back", "open share", "show");
        assertTrue(out, out.contains("txt_title AppCompatTextView \"Old Tunes\"") && !out.contains("btn_book"));
    }

    @Test
    public void artistPageShowsAllAndIsFavourited() throws Exception {
        Shell shell = fanWithEvent("fb.page");
        shell.steps("click \"Fjord Fest\"", "item rv_band 0");
        assertTrue(shell.top() instanceof ArtistVenueAboutActivity);
        assertEquals("Loud songs from the north.", text(shell, "txtAboutDetails"));
        assertEquals(1, ((RecyclerView) shell.find("recy_view_Gallery")).getAdapter().getItemCount());
        assertEquals("fjord.wav", text(shell, "txtSoundClipDetails"));
        assertTrue(shell.steps("click imvPlay", "show").contains("fjord.wav playing"));
        // The Facebook link leaves the app as a VIEW intent, which the shell reports as going
        // outside.
        assertTrue(shell.step("click FacebookLink").contains("outside: android.intent.action.VIEW https://facebook.example/band"));
        assertTrue(shell.steps("page tab_layout 1", "show").contains("\"Fjord Fest\""));
        assertTrue(shell.steps("page tab_layout 2", "show").contains("\"Old Tunes\""));
        shell.step("menu action_favorite");
        assertEquals("Added to favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
        // Reopening the artist page from the event's line-up must load the favourite state saved a
        // step earlier.
        shell.steps("back", "item rv_band 0");
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
    }
}
