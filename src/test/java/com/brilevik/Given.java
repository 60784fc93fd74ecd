package com.brilevik;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** What a job's test starts from: accounts made through the backend's own routes, then signed in through the screens. */
public class Given {
    public static final String PASSWORD = "secret12";

    /** Posts a JSON body to a route ("user/login") with a session token, and returns the reply's envelope. */
    public static JsonObject post(Shell shell, String route, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shell.backend.baseUrl() + "/app/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("secret_key", token == null ? "" : token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    /** An account made through the sign-up route and verified by its mail's link, with no genres yet. */
    public static void verified(Shell shell, String email) throws Exception {
        String user = email.substring(0, email.indexOf('@'));
        post(shell, "user/signup", null, "{\"name\":\"" + user + "\",\"userName\":\"" + user + "\",\"email\":\"" + email
                + "\",\"password\":\"" + PASSWORD + "\"}");
        new URL(shell.backend.lastLink()).openStream().close();
    }

    /** A verified fan account with genres 1 and 2 and a location; returns its session token. */
    public static String fan(Shell shell, String email) throws Exception {
        verified(shell, email);
        JsonObject data = post(shell, "user/login", null, "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}")
                .getAsJsonObject("data");
        String token = data.get("userToken").getAsString();
        JsonObject r = post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"4\",\"id\":\""
                + data.get("id").getAsString() + "\",\"userGenre\":\"1,2\",\"userLocation\":{\"city\":\"Oslo\",\"userLat\":\"59.91\",\"userLng\":\"10.75\"}}");
        assertEquals("success", r.get("status").getAsString());
        return token;
    }

    /**
     * A verified fan who has made an artist ("A") or venue ("V") profile, signed in through the screens and
     * switched to that profile through the drawer's account list (HomeArtistVenueActivity); returns the fan's token.
     */
    public static String artistVenue(Shell shell, String email, String type) throws Exception {
        String token = fan(shell, email);
        post(shell, "user/update_user_location_genre_account", token, "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\""
                + (type.equals("A") ? "artistProfile" : "venueProfile") + "\":\"1\"}}");
        signIn(shell, email);
        shell.steps("menu nav", "click txtUsername", "item rv_account 1");
        return token;
    }

    /** Starts the app and signs in through the login screen with an e-mail or user name, reaching the home screen of the account's type. */
    public static void signIn(Shell shell, String login) throws Exception {
        shell.steps("start", "wait", "click btn_start", "type edtEmail " + login, "type edtPassword " + PASSWORD, "click btnLogin");
    }

    /** An artist and a venue profile held by one account (made through the backend's routes); returns {token, artistId, venueId}. */
    public static String[] artistAndVenue(Shell shell, String email) throws Exception {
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
    public static void event(Shell shell, String[] owner, String title, int days) throws Exception {
        long at = System.currentTimeMillis() + days * 24L * 3600 * 1000;
        JsonObject r = multipart(shell, "event/create_event", owner[0], "eventImage", "event.jpg", picture(), "createdById", owner[2], "createdBy", "V",
                "eventTitle", title, "description", "A night of " + title + ".", "eventDateTime", String.valueOf(at),
                "venueId", owner[2], "artistId", owner[1], "genre", "1");
        assertEquals("success", r.get("status").getAsString());
    }

    /** A small picture as the phone's gallery gives one. */
    public static byte[] picture() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Shell.picture().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, b);
        return b.toByteArray();
    }

    /** One second of silence as a WAV file (8 kHz, 8 bit, mono). */
    public static byte[] clip() {
        return ShellMedia.wav(1);
    }

    /** Posts form fields (name, value, ...) and a small picture as the file part; returns the reply's envelope. */
    public static JsonObject multipart(Shell shell, String route, String token, String file, String... fields) throws Exception {
        return multipart(shell, route, token, file, file + ".jpg", picture(), fields);
    }

    /** Posts form fields (name, value, ...) and one file part; returns the reply's envelope. */
    public static JsonObject multipart(Shell shell, String route, String token, String file, String fileName, byte[] data, String... fields) throws Exception {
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
}
