package com.brilevik;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.ReportEventActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fan's actions on an event and on an artist's page (issue 9, jobs 6-10). */
@RunWith(RobolectricTestRunner.class)
public class FanActionsTest {

    /** An artist and a venue profile held by one account (made through the backend's routes); returns {token, artistId, venueId}. */
    static String[] artistAndVenue(Shell shell, String email) throws Exception {
        String token = Given.fan(shell, email);
        String fanId = Given.post(shell, "user/getOwnProfileDetail", token, "{}").getAsJsonObject("data").get("id").getAsString();
        String artist = Given.post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"2\",\"id\":\"" + fanId
                + "\",\"userProfile\":{\"artistProfile\":\"1\"}}").getAsJsonObject("data").get("id").getAsString();
        String venue = Given.post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"2\",\"id\":\"" + fanId
                + "\",\"userProfile\":{\"venueProfile\":\"1\"}}").getAsJsonObject("data").get("id").getAsString();
        String name = email.substring(0, email.indexOf('@'));
        multipart(shell, "user/add_edit_artist_profile", token, "audioClip", "fjord.wav", clip(), "id", artist, "artistName", name + " Band",
                "about", "Loud songs from the north.", "facebook", "https://facebook.example/band");
        multipart(shell, "user/add_gallary_image", token, "image0", "stage.jpg", picture(), "id", artist, "type", "A");
        Given.post(shell, "user/add_edit_venue_profile", token, "{\"id\":\"" + venue + "\",\"venueName\":\"" + name
                + " Hall\",\"venueAddress\":\"Karl Johans gate 1, Oslo\",\"venueLat\":\"59.91\",\"venueLng\":\"10.75\",\"venueRegion\":\"1\"}");
        return new String[]{token, artist, venue};
    }

    /** The venue's event with the artist on its line-up, in genre 1, days from now; as the add-event screen sends it. */
    static void event(Shell shell, String[] owner, String title, int days) throws Exception {
        long at = System.currentTimeMillis() + days * 24L * 3600 * 1000;
        JsonObject r = multipart(shell, "event/create_event", owner[0], "eventImage", "event.jpg", picture(), "createdById", owner[2], "createdBy", "V",
                "eventTitle", title, "description", "A night of " + title + ".", "eventDateTime", String.valueOf(at),
                "venueId", owner[2], "artistId", owner[1], "genre", "1");
        assertEquals("success", r.get("status").getAsString());
    }

    /** A small picture as the phone's gallery gives one. */
    static byte[] picture() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Shell.picture().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, b);
        return b.toByteArray();
    }

    /** One second of silence as a WAV file (8 kHz, 8 bit, mono). */
    static byte[] clip() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 8000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    /** Posts form fields (name, value, ...) and a small picture as the file part; returns the reply's envelope. */
    static JsonObject multipart(Shell shell, String route, String token, String file, String... fields) throws Exception {
        return multipart(shell, route, token, file, file + ".jpg", picture(), fields);
    }

    /** Posts form fields (name, value, ...) and one file part; returns the reply's envelope. */
    static JsonObject multipart(Shell shell, String route, String token, String file, String fileName, byte[] data, String... fields) throws Exception {
        String b = "----fanB" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2)
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(shell.backend.baseUrl() + "/app/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setRequestProperty("secret_key", token);
        try (OutputStream os = c.getOutputStream()) {
            body.writeTo(os);
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    /** The drawable resource an image shows. */
    static int drawn(android.graphics.drawable.Drawable d) {
        return org.robolectric.Shadows.shadowOf(d).getCreatedFromResId();
    }

    /** The heart on the first event card of the list shown. */
    static int listHeart(Shell shell) {
        return drawn(((ImageView) shell.find("iv_fav")).getDrawable());
    }

    /** The toolbar's favourite icon on the screen shown. */
    static int menuHeart(Shell shell) {
        return drawn(((ActionMenuItemView) shell.find("action_favorite")).getItemData().getIcon());
    }

    /** The link in the text the last share sent. */
    static String sharedLink(Shell shell) {
        Intent chooser = shell.outside.get(shell.outside.size() - 1);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    static String text(Shell shell, String id) {
        return ((TextView) shell.find(id)).getText().toString();
    }

    /** A fan signed in on the home screen, with one upcoming event (and one past) of an artist and venue. */
    static Shell fanWithEvent(String name) throws Exception {
        Shell shell = new Shell();
        String[] owner = artistAndVenue(shell, name + ".owner@example.com");
        event(shell, owner, "Fjord Fest", 10);
        event(shell, owner, "Old Tunes", -10);
        Given.fan(shell, name + "@example.com");
        Given.signIn(shell, name + "@example.com");
        shell.step("wait");
        return shell;
    }

    @Test
    public void favouriteFromListAndDetailsAgree() throws Exception {
        Shell shell = fanWithEvent("fb.fav");
        shell.step("item rv_events 0 iv_fav");
        assertEquals("Added to favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_fill, listHeart(shell));
        shell.step("click \"Fjord Fest\"");
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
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
        shell.steps("click \"Fjord Fest\"", "click btn_book");
        assertEquals("Do you want to book Fjord Fest?", text(shell, "txtmsg"));
        shell.step("click txtResend");
        assertEquals("Your booking for \"Fjord Fest\" is confirmed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Booked", text(shell, "btn_book"));
        assertFalse(shell.find("btn_book").isEnabled());
        String upcoming = shell.steps("back", "page bottom_navigation_user 4", "show");
        assertTrue(upcoming, upcoming.contains("recy_view RecyclerView (1 items)\n                row 0: \"" ) && upcoming.contains("\"Fjord Fest\""));
    }

    @Test
    public void reportNeedsAReasonThenIsStored() throws Exception {
        Shell shell = fanWithEvent("fb.report");
        shell.steps("click \"Fjord Fest\"", "menu action_report");
        assertTrue(shell.top() instanceof ReportEventActivity);
        assertEquals(5, ((RecyclerView) shell.find("recycler_report")).getAdapter().getItemCount());
        shell.step("click btn_report");
        assertEquals("Please select a reason for the report", ShadowToast.getTextOfLatestToast());
        assertTrue(shell.top() instanceof ReportEventActivity);
        assertTrue(shell.steps("item recycler_report 1 chkBoxGreen", "click btn_report").contains("[ReportEventActivity closed]"));
        assertEquals("Thank you. The event has been reported.", ShadowToast.getTextOfLatestToast());
        assertTrue(shell.top() instanceof EventDetailsActivity);
    }

    @Test
    public void sharedLinksOpenTheEventAndTheProfile() throws Exception {
        Shell shell = fanWithEvent("fb.share");
        shell.steps("click \"Fjord Fest\"", "menu action_share");
        String event = sharedLink(shell);
        assertTrue(event, event.matches("https://api\\.eventapp\\.example/share\\?event=\\d+"));
        shell.steps("item rv_band 0", "click txtShare");
        String profile = sharedLink(shell);
        assertTrue(profile, profile.contains("?artistProfile="));
        assertTrue(shell.steps("back", "back", "back", "open " + event).contains("[EventDetailsActivity opened]"));
        assertEquals("Fjord Fest", text(shell, "txt_title"));
        shell.steps("back", "back", "open " + profile, "page tab_layout 1", "show");
        assertTrue(shell.top() instanceof ArtistVenueAboutActivity);
        assertEquals("fb.share.owner Band", text(shell, "txt_username"));
        assertEquals(1, ((RecyclerView) shell.find("recy_view")).getAdapter().getItemCount());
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
        assertTrue(shell.step("click FacebookLink").contains("outside: android.intent.action.VIEW https://facebook.example/band"));
        assertTrue(shell.steps("page tab_layout 1", "show").contains("\"Fjord Fest\""));
        assertTrue(shell.steps("page tab_layout 2", "show").contains("\"Old Tunes\""));
        shell.step("menu action_favorite");
        assertEquals("Added to favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
        shell.steps("back", "item rv_band 0");
        assertEquals(R.drawable.favorite_fill, menuHeart(shell));
    }
}
