/*
 * Checks how the app starts and routes, how accounts are created, verified and signed in, how
 * onboarding is saved, and how a session ends. Each test starts a fresh Shell, seeds accounts
 * through Given when it needs them, and plays steps from the start screen or a signed-in home. The
 * assertions read the top activity, texts found by id, stored preferences, outgoing mail in the
 * step output, and backend replies. The splash test skips the Shell and drives SplashActivity and
 * the main looper with Robolectric directly. The version test changes a backend setting and resets
 * it in finally, even if an assertion fails.
 */
package com.brilevik;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.ChooseProfileFirstActivity;
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.LoginActivity;
import com.brilevik.Activity.SelectGenerActivity;
import com.brilevik.Activity.SelectLocationFirstActivity;
import com.brilevik.Activity.SignupActivity;
import com.brilevik.Activity.SplashActivity;
import com.brilevik.Activity.WelcomeActivity;
import com.brilevik.Utility.Utility;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start routing, shared links, sign-up, sign-in, onboarding, version check and logout, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * shell.find takes the view's id name; the view is cast to TextView, so the id must name a
     * text view.
     */
    private static String text(Shell shell, String id) {
        return ((TextView) shell.find(id)).getText().toString();
    }

    @Test
    public void startTakesASignedInArtistToTheArtistHome() throws Exception {
        Shell shell = new Shell();
        Given.artistVenue(shell, "route.artist@example.com", "A");
        // Given.artistVenue leaves the artist signed in, so a new start and its wait must route
        // straight to the artist home.
        shell.steps("start", "wait");
        assertTrue(shell.top() instanceof HomeArtistVenueActivity);
    }

    @Test
    public void sharedArtistLinkOpensTheProfileOverHome() throws Exception {
        Shell shell = new Shell();
        String token = Given.fan(shell, "link.owner@example.com");
        String id = Given.post(shell, "user/update_user_location_genre_account", token,
                "{\"type\":\"2\",\"id\":\"0\",\"userProfile\":{\"artistProfile\":\"1\"}}").getAsJsonObject("data").get("id").getAsString();
        Given.fan(shell, "link.fan@example.com");
        Given.signIn(shell, "link.fan@example.com");
        // The link carries the artist profile id as the artistProfile query value. The opened
        // profile screen must get it as user_id, with user_type A.
        String out = shell.steps("open https://api.eventapp.example/share?artistProfile=" + id, "wait");
        // A signed-in fan's start goes to the fan home, which opens the linked profile.
        assertTrue(out, out.contains("[HomeActivity opened]"));
        assertTrue(shell.top() instanceof ArtistVenueAboutActivity);
        assertEquals("A", shell.top().getIntent().getStringExtra("user_type"));
        assertEquals(id, shell.top().getIntent().getStringExtra("user_id"));
    }

    @Test
    public void signUpChecksTheFormThenCreatesTheAccountAndMailsTheLink() throws Exception {
        Shell shell = new Shell();
        // Submitting the empty form shows the name error first, in the snackbar.
        shell.steps("start", "wait", "click btn_start", "click txtSignup", "click btnSignup");
        assertEquals("Please enter name", text(shell, "snackbar_text"));
        // "sara@example" has no dot after the @, so the form keeps the user on SignupActivity.
        shell.steps("type edtName Sara Lund", "type edtUsername saral", "type edtEmail sara@example", "click btnSignup");
        assertTrue(shell.top() instanceof SignupActivity);
        String out = shell.steps("type edtEmail sara.lund@example.com", "type edtPassword secret12", "click chkTerm", "click btnSignup");
        // The step output lists mail sent by the backend; it must go to the new address and carry
        // a verify_email link.
        assertTrue(out, out.contains("mail: To: sara.lund@example.com") && out.contains("/app/user/verify_email?token="));
        assertTrue(shell.top() instanceof SelectGenerActivity);
        // An unfinished onboarding brings a later start back to the genres.
        shell.steps("start", "wait");
        assertTrue(shell.top() instanceof SelectGenerActivity);
    }

    @Test
    public void signUpTakesAnAddressWithAHyphen() throws Exception {
        Shell shell = new Shell();
        String out = shell.steps("start", "wait", "click btn_start", "click txtSignup", "type edtName Kari Ness", "type edtUsername karin",
                "type edtEmail kari-ness@example.com", "type edtPassword secret12", "click chkTerm", "click btnSignup");
        assertTrue(out, out.contains("mail: To: kari-ness@example.com"));
        assertTrue(shell.top() instanceof SelectGenerActivity);
    }

    @Test
    public void logInWithUserNameKeepsTheSessionAndOpensHome() throws Exception {
        Shell shell = new Shell();
        Given.fan(shell, "login.user@example.com");
        // The username, not the e-mail, is typed at sign-in.
        Given.signIn(shell, "login.user");
        assertTrue(shell.top() instanceof HomeActivity);
        String token = Utility.getSharedPreferencesString(shell.app(), "USER_SECURITY_TOKEN");
        // The token saved at sign-in must be accepted by the backend.
        assertEquals("success", Given.post(shell, "user/getOwnProfileDetail", token, "{\"id\":\"0\"}").get("status").getAsString());
    }

    @Test
    public void logInRefusalsShowTheServerMessageAndResendVerification() throws Exception {
        Shell shell = new Shell();
        // The account is created through the backend and never verified.
        Given.post(shell, "user/signup", null, "{\"name\":\"Unver\",\"userName\":\"unverified\",\"email\":\"unverified@example.com\",\"password\":\"secret12\"}");
        shell.steps("start", "wait", "click btn_start", "type edtEmail unverified@example.com", "type edtPassword wrong123", "click btnLogin");
        assertEquals("Incorrect e-mail or password.", text(shell, "snackbar_text"));
        // The right password still meets the unverified-account message; txtResend on it sends the
        // link again.
        shell.steps("type edtPassword secret12", "click btnLogin");
        assertTrue(text(shell, "txtmsg").startsWith("Please verify your e-mail address"));
        String out = shell.step("click txtResend");
        assertTrue(out, out.contains("mail: To: unverified@example.com"));
        assertEquals("We sent a new verification link to unverified@example.com.", text(shell, "txtmsg"));
        assertTrue(shell.top() instanceof LoginActivity);
    }

    @Test
    public void forgotPasswordMailsKnownAddressesOnly() throws Exception {
        Shell shell = new Shell();
        Given.fan(shell, "forgot@example.com");
        // An address with no account gets the snackbar message, and no mail is sent.
        shell.steps("start", "wait", "click btn_start", "click txtForgot_password", "type edtEmail nobody.here@example.com", "click btnResetPassword");
        assertEquals("No account found with this e-mail.", text(shell, "snackbar_text"));
        String out = shell.steps("type edtEmail forgot@example.com", "click btnResetPassword");
        assertTrue(out, out.contains("mail: To: forgot@example.com") && out.contains("/app/user/reset_password?token="));
        assertEquals("We sent a link to reset your password to forgot@example.com.", text(shell, "txtmsg"));
        shell.step("click txtOK");
        assertTrue(shell.top() instanceof LoginActivity);
    }

    @Test
    public void facebookSignUpAsksForProfileAndEmailAndSignsIn() throws Exception {
        Shell shell = new Shell();
        shell.steps("start", "wait", "click btn_start", "click txtSignup", "click imvFacebook");
        // shell.outside holds intents sent to outside apps. The last one is the sign-in request,
        // which must ask for exactly public_profile and email, in that order.
        Intent asked = shell.outside.get(shell.outside.size() - 1);
        assertEquals(Arrays.asList("public_profile", "email"), asked.getStringArrayListExtra("permissions"));
        shell.step("result OK id=fb77 name=Fay_Moe email=fay.moe@example.com");
        assertTrue(shell.top() instanceof SelectGenerActivity);
        assertFalse(Utility.getSharedPreferencesString(shell.app(), "USER_SECURITY_TOKEN").isEmpty());
    }

    @Test
    public void splashClosedDuringItsWaitOpensNothing() throws Exception {
        Shell shell = new Shell();
        // The splash goes away (a rotation, the task closed) before its three seconds are up.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(shell.app(), SplashActivity.class).setAction(Intent.ACTION_MAIN)).create();
        // The activity is created and then destroyed before its delay runs out.
        splash.destroy();
        // Idling four seconds passes the three-second splash wait. No activity may have been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(shell.app()).getNextStartedActivity());
    }

    @Test
    public void googleSignInWithoutADisplayNameSignsIn() throws Exception {
        Shell shell = new Shell();
        // The sign-in result has no name field, and sign-in must still finish at genre selection.
        shell.steps("start", "wait", "click btn_start", "click imvGoogle", "result OK id=g28 email=nameless.g@example.com");
        assertTrue(shell.top() instanceof SelectGenerActivity);
    }

    @Test
    public void guestSkipListsEventsAndShowsAnEmptySearchMessage() throws Exception {
        Shell shell = new Shell();
        shell.steps("start", "wait", "click btn_start", "click txtSkip");
        assertTrue(shell.top() instanceof EventListActivity);
        // The query matches no event, so the empty text replaces the list and the loader must be
        // closed.
        shell.steps("menu action_search", "type searchView zqxwv");
        assertEquals("No events found.", text(shell, "no_internet_available"));
        assertNull("the loader is gone", shell.dialog());
    }

    @Test
    public void onboardingSavesGenresProfileAndPickedPlaceThenOpensHome() throws Exception {
        Shell shell = new Shell();
        Given.verified(shell, "onboard@example.com");
        Given.signIn(shell, "onboard@example.com");
        assertTrue(shell.top() instanceof SelectGenerActivity);
        // The saved genre list must start with id 3, which the check after sign-in reads as the
        // genre chosen here.
        shell.steps("click \"Jazz\"", "click imvNext");
        assertTrue(shell.top() instanceof ChooseProfileFirstActivity);
        // Choosing a venue profile is saved as profile type V.
        shell.steps("click chkBoxVenue", "click imvNext");
        assertTrue(shell.top() instanceof SelectLocationFirstActivity);
        // The picked place's name, Oslo, is the location that sign-in returns.
        shell.steps("click txtPlace", "result OK name=Oslo address=Karl_Johans_gate_1 lat=59.91 lng=10.75", "click txtNext");
        assertTrue(shell.top() instanceof HomeActivity);
        JsonObject me = Given.post(shell, "user/login", null, "{\"email\":\"onboard@example.com\",\"password\":\"secret12\"}").getAsJsonObject("data");
        assertEquals("Oslo", me.get("userLocation").getAsString());
        assertEquals("3", me.getAsJsonArray("userGenre").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("V", me.getAsJsonArray("userProfile").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void onboardingLocatesTheDeviceAfterThePermission() throws Exception {
        Shell shell = new Shell();
        Given.verified(shell, "locate@example.com");
        Given.signIn(shell, "locate@example.com");
        // The first tap asks for the permission while the device has no position yet; a later tap locates it.
        shell.steps("click \"Rock\"", "click imvNext", "click txtSkip", "click tvLocateMe", "grant", "location 60.39 5.32 Bergen, Norway", "click tvLocateMe", "wait");
        assertEquals("Bergen, Norway", text(shell, "txtPlace"));
        shell.step("click txtNext");
        assertTrue(shell.top() instanceof HomeActivity);
    }

    @Test
    public void outdatedVersionShowsTheUpdateDialog() throws Exception {
        Shell shell = new Shell();
        try {
            // With a minimum version of 1000 the installed app is out of date, so the update
            // message shows on the login screen.
            shell.steps("server minVersionCode 1000", "start", "wait", "click btn_start");
            assertTrue(shell.top() instanceof LoginActivity);
            assertEquals("A new version of the app is available. Please update to continue.", text(shell, "txtmsg"));
        } finally {
            // Resetting the minimum to 0 clears the setting, so it does not reach later starts.
            shell.backend.minVersionCode(0);
        }
    }

    @Test
    public void logOutFromSettingsClearsTheSession() throws Exception {
        Shell shell = new Shell();
        Given.fan(shell, "logout@example.com");
        Given.signIn(shell, "logout@example.com");
        // txtResend confirms the logout dialog; afterwards the stored token is empty and a start
        // routes to WelcomeActivity.
        shell.steps("menu nav", "click txt_Settings_drawer", "click LayLinLogout", "click txtResend");
        assertTrue(shell.top() instanceof LoginActivity);
        assertEquals("", Utility.getSharedPreferencesString(shell.app(), "USER_SECURITY_TOKEN"));
        shell.steps("start", "wait");
        assertTrue(shell.top() instanceof WelcomeActivity);
    }

    @Test
    public void expiredSessionAlertLogsOut() throws Exception {
        Shell shell = new Shell();
        Given.fan(shell, "expired@example.com");
        Given.signIn(shell, "expired@example.com");
        // server expire ends the session on the backend, so the next start's request meets the
        // expired-session alert.
        shell.steps("server expire", "start", "wait");
        assertEquals("Your session has expired. Please log in again.", text(shell, "txtmsg"));
        String out = shell.steps("click txtOK", "show");
        assertTrue(shell.top() instanceof LoginActivity);
        assertFalse(out, out.contains("txtmsg"));   // the alert went with the screen it was on
        // IS_LOGIN must be false after the alert's OK, so the next start does not treat the user
        // as signed in.
        assertFalse(Utility.getSharedPreferencesBoolean(shell.app(), "IS_LOGIN"));
    }
}
