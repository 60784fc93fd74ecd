/*
 * Robolectric tests that drive the fan's festival tab and its genre picker through a Shell that
 * takes text steps and returns text dumps of the screen. Each test makes a fan through the backend
 * routes, signs in through the screens, moves to the festival page, and then asserts on what
 * "show" prints. onFestivalTab builds that shared starting state. icon reads back which drawable
 * resource an image in a line-up card was made from. The cases cover day choice, time sorting,
 * favourites, clip playback, search from the genre screen, a pager rebuilding the tab's view, and
 * a tap that lands on a card as it leaves the list.
 */
package com.brilevik;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.festival.activity.FestivalActivity;
import com.brilevik.festival.activity.FestivalGenreActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seeded festival on the fan's festival tab and in the genre picker (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class FestivalTest {

    /** A new fan, signed in, on the festival tab. */
    static Shell onFestivalTab(String email) throws Exception {
        // Each call makes its own Shell, and each caller passes its own e-mail, so every test
        // starts from a separate account.
        Shell shell = new Shell();
        // The account must exist, with genres and a location set through the routes, before the
        // login screen can sign it in.
        Given.fan(shell, email);
        Given.signIn(shell, email);
        // Page 2 of the user's bottom navigation is the festival tab; the tests' asserts on its
        // heading and line-up rely on this index.
        shell.step("page bottom_navigation_user 2");
        return shell;
    }

    /** The drawable an image of a line-up card shows. */
    static int icon(Shell shell, int row, String id) {
        RecyclerView rv = (RecyclerView) shell.find("rv_artist");
        // findViewHolderForAdapterPosition gives null for a row with no bound holder, and this
        // line would then throw, so callers ask only for rows they have just acted on.
        View v = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(shell.id(id));
        // getCreatedFromResId gives the resource id the drawable was made from, so it can be
        // compared with R constants; a view that is no ImageView throws a ClassCastException here.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * The first load shows the whole line-up (6 items). Choosing the Friday date narrows it to
     * that day, where the 9 PM act comes before the 6 PM one. Tapping tvTime reorders the list by
     * time, and the heart filter is empty for a new fan.
     */
    @Test
    public void festivalTabShowsDatesAndTheChosenDaysLineUpByListTimeAndFavourites() throws Exception {
        Shell shell = onFestivalTab("fest.tab@example.com");
        String tab = shell.step("show");
        assertTrue(tab.contains("txtHeading AppCompatTextView \"Brilevik Harbour Festival\""));
        assertTrue(tab.contains("row 1: \"FRI\" \"Jul 16\""));
        assertTrue(tab.contains("rv_artist RecyclerView (6 items)"));
        // Row 1 of the date strip is the day dumped as "FRI" "Jul 16" above, and the day the next
        // asserts are checked against.
        String day = shell.steps("item rv_dates 1", "show");
        assertTrue(day.contains("row 0: \"Neon Tide\" \"Fri, Jul 16 09:00 PM\" \"Dome\""));
        assertTrue(day.contains("row 1: \"The Harbor Lights\" \"Fri, Jul 16 06:00 PM\" \"Main Stage\""));
        assertTrue(shell.steps("click tvTime", "show").contains("row 0: \"The Harbor Lights\""));
        // A fresh fan has no favourites yet, so the heart filter leaves nothing and the empty view
        // shows its message.
        assertTrue(shell.steps("click rl_heart", "show").contains("no_internet_available AppCompatTextView \"No artists match your selection.\""));
    }

    @Test
    public void favouriteArtistTurnsTheHeartRedAndIsListedInFavouritesUntilUnfavourited() throws Exception {
        Shell shell = onFestivalTab("fest.fav@example.com");
        // Row 1 of that day is The Harbor Lights, so favouriting it gives the one-item favourites
        // list checked below.
        shell.steps("item rv_dates 1", "item rv_artist 1 ivFav");
        // The heart on the row must change as soon as it is tapped, before any list is reopened.
        assertEquals(R.drawable.ic_small_red_heart, icon(shell, 1, "ivFav"));
        String favourites = shell.steps("click rl_heart", "show");
        assertTrue(favourites.contains("toast: Added to favourites."));
        assertTrue(favourites.contains("rv_artist RecyclerView (1 items)"));
        assertTrue(favourites.contains("row 0: \"The Harbor Lights\""));
        // Unfavourited in the favourites view: the row goes, and the empty view refetches to its message.
        String none = shell.steps("item rv_artist 0 ivFav", "show");
        assertTrue(none.contains("toast: Removed from favourites."));
        assertTrue(none.contains("\"No artists match your selection.\""));
    }

    /**
     * The clip on row 4 is started and stopped, with checks on the icon and on the player's
     * release. The clip is then started again while the grid keeps no spare views, to check that
     * binding marks only the playing row.
     */
    @Test
    public void playAndStopAClipKeepsThePauseIconOnItsOwnRow() throws Exception {
        Shell shell = onFestivalTab("fest.play@example.com");
        // The dump names the uploaded audio file as playing, which shows the clip came from the
        // artist's stored upload.
        assertTrue(shell.steps("item rv_artist 4 imvPlay", "show").contains("/app/uploads/audio/00000000000002_neon_tide.wav playing"));
        assertEquals(R.mipmap.pause_icon, icon(shell, 4, "imvPlay"));
        // The last player the Shell recorded is the clip just started. It is kept so its state can
        // be checked after the stop.
        ShadowMediaPlayer clip = shell.players.get(shell.players.size() - 1);
        assertFalse(shell.steps("item rv_artist 4 imvPlay", "show").contains(" playing"));
        assertEquals(R.mipmap.play_white, icon(shell, 4, "imvPlay"));
        assertEquals(ShadowMediaPlayer.State.END, clip.getState());   // the stopped clip's player is released
        // Playing again, scrolled away and back: the playing row (4, not 0) is bound again with the
        // pause icon (each row a new card, as in a line-up longer than the grid keeps).
        RecyclerView grid = (RecyclerView) shell.find("rv_artist");
        // With no item cache and a pool of size 0 for view type 0, every row that scrolls back
        // gets a new holder. The pause icon can then come only from binding, not from a view left
        // over from before.
        grid.setItemViewCacheSize(0);
        grid.getRecycledViewPool().setMaxRecycledViews(0, 0);
        // The clip is started on row 4, then rows 0 and 5 are visited so that row 4 is rebound.
        shell.steps("item rv_artist 4 imvPlay", "item rv_artist 0 tvName", "item rv_artist 5 tvName");
        assertEquals(R.mipmap.pause_icon, icon(shell, 4, "imvPlay"));
        // Row 5 shows the play icon, so the pause state has not spread to a neighbouring card.
        assertEquals(R.mipmap.play_white, icon(shell, 5, "imvPlay"));
    }

    /**
     * The search menu opens the genre screen, whose "My preferences" entry opens a line-up for the
     * fan's genres. Search, date, favourite and clip are then checked on that screen.
     */
    @Test
    public void genrePickerOpensMyPreferencesLineUpWithSearchRevealDateFavouriteAndClip() throws Exception {
        Shell shell = onFestivalTab("fest.genre@example.com");
        String genres = shell.steps("menu action_search_festival", "show");
        assertTrue(shell.top() instanceof FestivalGenreActivity);
        assertTrue(genres.contains("row 0: \"My preferences\"") && genres.contains("row 1: \"Rock\""));
        String mine = shell.steps("item recy_view 0 imv_cover", "show");
        assertTrue(shell.top() instanceof FestivalActivity);
        assertTrue(mine.contains("toolbar_title AppCompatTextView \"My preferences\""));
        // Only two artists match the genres the fan was given when the account was made.
        assertTrue(mine.contains("rv_artist RecyclerView (2 items)"));
        assertTrue(shell.steps("menu action_search", "show").contains("simple_reveal CircularFrameLayout"));
        // Typing "neon" and then going back closes the reveal but keeps the filter: one row is
        // left.
        String found = shell.steps("type searchView neon", "back", "show");
        assertFalse(found.contains("simple_reveal"));
        assertTrue(found.contains("rv_artist RecyclerView (1 items)") && found.contains("row 0: \"Neon Tide\""));
        // Row 2 of the date strip has no Neon Tide set, so the search and the date filter together
        // leave the empty message.
        assertTrue(shell.steps("item rv_dates 2", "show").contains("\"No artists match your selection.\""));
        shell.steps("item rv_dates 1", "item rv_artist 0 ivFav");
        assertEquals(R.drawable.ic_small_red_heart, icon(shell, 0, "ivFav"));
        assertTrue(shell.steps("item rv_artist 0 imvPlay", "show").contains("neon_tide.wav playing"));
    }

    @Test
    public void festivalTabWhoseViewThePagerMakesAgainShowsItsDatesAndFilters() throws Exception {
        Shell shell = onFestivalTab("fest.again@example.com");
        // A pager that keeps one page beside the shown one drops this page's view and makes it again
        // on the same fragment.
        ((ViewPager) shell.find("pager")).setOffscreenPageLimit(1);
        // Going to page 4 and back moves page 2 outside the one-page limit and then returns to it.
        shell.steps("page bottom_navigation_user 4", "page bottom_navigation_user 2");
        String tab = shell.step("show");
        assertTrue(tab.contains("rv_artist RecyclerView (6 items)"));
        assertTrue(tab.contains("row 1: \"FRI\" \"Jul 16\""));
        // The time sort control is present again, so the filter bar was set up anew on the rebuilt
        // view.
        assertTrue(tab.contains("tvTime AppCompatTextView"));
    }

    @Test
    public void tappingACardAsItLeavesTheFavouritesListKeepsTheScreen() throws Exception {
        Shell shell = onFestivalTab("fest.leave@example.com");
        // Two favourites make the favourites list hold 2 rows before the first is taken away.
        shell.steps("item rv_artist 0 ivFav", "item rv_artist 1 ivFav", "click rl_heart");
        RecyclerView grid = (RecyclerView) shell.find("rv_artist");
        // The card is kept as a view reference, because it must still be clicked after its row
        // leaves the adapter.
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        // Unfavourited: the reply takes the row away, and the finger lands on the card in that same
        // frame, before the grid is laid out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        card.findViewById(R.id.ivFav).performClick();
        // A 15-second wall-clock limit. The loop runs main-looper tasks one at a time and sleeps
        // 20 ms whenever the looper is idle, so work posted from elsewhere can arrive. It ends on
        // the toast or at the limit; a timeout is not failed here but left to the asserts below.
        long end = System.currentTimeMillis() + 15000;
        while (!"Removed from favourites.".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This click on the detached card must not open the artist screen for a row that is gone.
        card.performClick();
        String after = shell.step("show");
        assertFalse(shell.top() instanceof ArtistVenueAboutActivity);
        assertTrue(after.contains("rv_artist RecyclerView (1 items)"));
    }
}
