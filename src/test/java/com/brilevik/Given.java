package com.brilevik;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

    /** A verified fan account with genres 1 and 2 and a location; returns its session token. */
    public static String fan(Shell shell, String email) throws Exception {
        String user = email.substring(0, email.indexOf('@'));
        post(shell, "user/signup", null, "{\"name\":\"" + user + "\",\"userName\":\"" + user + "\",\"email\":\"" + email
                + "\",\"password\":\"" + PASSWORD + "\"}");
        new URL(shell.backend.lastLink()).openStream().close();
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

    /** Starts the app and signs in through the login screen, reaching the home screen of the account's type. */
    public static void signIn(Shell shell, String email) throws Exception {
        shell.steps("start", "wait", "click btn_start", "type edtEmail " + email, "type edtPassword " + PASSWORD, "click btnLogin");
    }
}
