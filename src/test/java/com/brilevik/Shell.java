/*
 * Drives the app inside this JVM from one-line text steps. step echoes a line, hands it to a
 * handler, then calls settle. A handler may touch views, intents, shadows or the Backend. settle
 * idles the main looper and the network, and follows activities started or finished into the stack
 * of Screens. Intents that no activity of the app's manifest answers are recorded as outside. When
 * started for a result, such an intent waits in pendingOutside until a result or grant/deny step
 * answers it. All output goes into out, and step returns only its own slice; show, tree and
 * describe turn the top screen, dialog, popup, toast, sounds and notifications into lines.
 */
package com.brilevik;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brilevik.Activity.SplashActivity;
import com.brilevik.backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start (AppShell) and the job tests: boots the app from its manifest,
 * plays a user's steps on its screens, follows the activities it starts, answers outside screens,
 * and prints what a screen shows. Every screen it shows is the app's own.
 */
public class Shell {
    /** One running activity, with the request code it was started for (-1: no result). */
    static class Screen {
        /**
         * Drives the activity's lifecycle: startScreen sets it up, close pauses, stops and
         * destroys it, and followFinished restarts and resumes the screen that comes back on top.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
    }

    /**
     * push and peek work at the front, so the front is the top screen; for-each runs from top to
     * bottom, which the CLEAR_TOP search and callerOf depend on.
     */
    final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Holds all output of this Shell; step records its length before a step and returns only the
     * text appended after it.
     */
    final StringBuilder out = new StringBuilder();
    /** The outside screen waiting for the user's answer (camera, gallery, sign-in, place picker). */
    Intent pendingOutside;
    /**
     * Set together with pendingOutside in followStarted, only for an outside intent started with a
     * request code of 0 or more; result() delivers to this screen.
     */
    Screen pendingOutsideCaller;
    int pendingOutsideCode = -1;
    /** Outside intents seen (a URL opened, a share), in order. */
    final List<Intent> outside = new ArrayList<>();
    /**
     * How many entries of backend.mail are already printed, so printMail prints each mail once
     * across steps.
     */
    int mailsShown;

    /**
     * One backend per Shell; open and clip reach it over HTTP, and idleNetwork watches its request
     * and in-flight counters.
     */
    public final Backend backend = Backend.start();

    /** Runs in this JVM; each starts its clock an hour past the one before, as the app's statics outlive a run. */
    static int runs;

    public Shell() {
        // ++runs makes the first Shell advance the clock 1 hour, the second 2 hours, the third 3
        // hours, and so on.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        // Gives the app a fixed ANDROID_ID to read from the secure settings.
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        try {
            // Each run gets a new external storage folder; FileProvider keeps the roots it found first.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // sCache is a private static map, hence setAccessible and get(null).
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field can't be reached, the run stops here rather than going on with roots
            // from an earlier run.
            throw new IllegalStateException(e);
        }
        // clips is static, so clips added by an earlier Shell's audio steps would otherwise still
        // be listed.
        ShellMedia.clips.clear();
        // Each player the app prepares gets its length or its failure from clip() below.
        ShadowMediaPlayer.setMediaInfoProvider(Shell::clip);
        // players is set by its initializer before this body runs, as all field initializers are,
        // though it is declared further down; every player shadow created is kept for show.
        ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(sp));
    }

    /** Media players the app made; show prints the ones playing. */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The URL or path a player was given. */
    static String source(org.robolectric.shadows.util.DataSource ds) {
        try {
            // DataSource keeps the source string in a private field, so reflection reads it.
            java.lang.reflect.Field f = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's player reads a clip by URL: a WAV file gives its length (other files play 30 s); one it can't fetch fails as it plays. */
    static ShadowMediaPlayer.MediaInfo clip(org.robolectric.shadows.util.DataSource ds) {
        try {
            // A path that is no URL, a refused connection, any non-200 answer or any other
            // exception falls through to the failing clip below.
            HttpURLConnection c = (HttpURLConnection) new URL(source(ds)).openConnection();
            if (c.getResponseCode() == 200) {
                byte[] wav = c.getInputStream().readAllBytes();
                // Content that does not start with the WAV "RIFF" tag, including a body shorter
                // than four bytes, plays as 30000 ms.
                if (!new String(wav, 0, Math.min(4, wav.length), "ISO-8859-1").equals("RIFF")) return new ShadowMediaPlayer.MediaInfo(30000, 0);
                // The byte rate sits at offset 28 of the standard WAV header, little-endian.
                int byteRate = java.nio.ByteBuffer.wrap(wav, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                // Length in ms is the bytes after the 44-byte header times 1000 over the byte
                // rate. For an 88,244-byte file at 44,100 bytes/s: 88,200 × 1000 / 44,100 = 2000
                // ms. The long multiply avoids int overflow. A byte rate of 0 throws inside the
                // try and yields the failing clip.
                return new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0);
            }
        } catch (Exception ignored) {
        }
        // A 1 ms clip with MEDIA_ERROR_IO scheduled at offset 0, so the app's error listener fires
        // as soon as playback starts.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(1, 0);
        failing.scheduleErrorAtOffset(0, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        return failing;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity top() {
        // null before start or after every screen closed; show prints that as "(no screen)", while
        // steps that use top() then fail.
        return stack.isEmpty() ? null : stack.peek().activity;
    }

    /** Plays one step and returns what it printed. */
    public String step(String line) throws Exception {
        // Start of this step's output in out; the step returns everything appended from here.
        int from = out.length();
        long t0 = System.currentTimeMillis();
        line = line.trim();
        // Blank lines and "#" comments print nothing, not even the echoed step.
        if (line.isEmpty() || line.startsWith("#")) return "";
        out.append("> ").append(line).append('\n');
        // At most three words: the command, its first argument, and the rest left whole. For
        // example "type email a b" gives ["type", "email", "a b"], so typed text keeps its spaces.
        // item, result and push split the whole line again.
        String[] w = line.split("\\s+", 3);
        if (w[0].matches("type|click|item|menu|page|back")) {
            // A person's step takes a moment: the app's double-tap guards count on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        switch (w[0]) {
            case "start":
                // Starts the splash screen as the launcher would, with ACTION_MAIN.
                launch(new Intent(app(), SplashActivity.class).setAction(Intent.ACTION_MAIN));
                break;
            case "show":
                show();
                break;
            case "type": {
                View v = find(w[1]);
                // A type step with no text clears the field.
                String text = w.length > 2 ? w[2] : "";
                // submit=true makes the SearchView tell its query listener that the query was
                // submitted.
                if (v instanceof SearchView) ((SearchView) v).setQuery(text, true);
                else ((TextView) v).setText(text);
                break;
            }
            case "enter": {
                // The keyboard's action key (search, done) in that field.
                TextView v = (TextView) find(w[1]);
                // Masking imeOptions keeps only the action bits, so a field with extra IME flags
                // still sends its plain action id (such as search or done) to its listener.
                v.onEditorAction(v.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "click":
                // Drops the leading "click " so a quoted text with spaces stays whole.
                click(line.substring(6).trim());
                break;
            case "item":
                // The whole line is split again: w[2] is the row number and an optional w[3] names
                // a view inside that row.
                item(w[1], line.split("\\s+"));
                break;
            case "menu":
                // "menu nav" taps the toolbar's navigation button. Another id tries a shown
                // toolbar's own item first and falls back to the activity's options menu through
                // its shadow.
                if (w[1].equals("nav")) navigation(top().getWindow().getDecorView());
                else if (!toolbarItem(top().getWindow().getDecorView(), id(w[1]))) shadowOf(top()).clickMenuItem(id(w[1]));
                break;
            case "page":
                page(find(w[1]), Integer.parseInt(w[2]));
                break;
            case "back": {
                // Back closes the top dialog first; only with no dialog shown does the top
                // activity get the back press.
                Dialog d = dialog();
                if (d != null) d.cancel();
                else top().onBackPressed();
                break;
            }
            case "result":
                result(line.split("\\s+"));
                break;
            case "grant":
            case "deny":
                permission(w[0].equals("grant"));
                break;
            case "location":
                // w[2] holds "longitude [address…]": the first word is parsed as the longitude,
                // and the rest, empty when absent, becomes the geocoder's address.
                location(Double.parseDouble(w[1]), Double.parseDouble(w[2].split("\\s+", 2)[0]),
                        w[2].contains(" ") ? w[2].split("\\s+", 2)[1] : "");
                break;
            case "push":
                push(line.split("\\s+"));
                break;
            case "open":
                // "mail" opens the backend's last link, "share" opens the link in the last shared
                // text, and any other word is taken as the URL itself.
                open(w[1].equals("mail") ? backend.lastLink() : w[1].equals("share") ? sharedLink() : w[1]);
                break;
            case "pick":
                // The user turns the open picker to a date (2027-03-12) or a time (20:30); "OK" confirms it.
                if (w[1].contains(":")) ((com.rey.material.app.TimePickerDialog) dialog()).hour(Integer.parseInt(w[1].split(":")[0])).minute(Integer.parseInt(w[1].split(":")[1]));
                else ((com.rey.material.app.DatePickerDialog) dialog()).date(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(w[1]).getTime());
                break;
            case "audio":
                // A short audio clip on the device (`audio NAME SECONDS`), as its media store lists it.
                ShellMedia.add(app(), w[1], Integer.parseInt(w[2]));
                break;
            case "pull": {
                // The user pulls a list down: its refresh layout spins and tells the app.
                View v = find(w[1]);
                while (!(v instanceof SwipeRefreshLayout)) v = (View) v.getParent();
                // setRefreshing(true) does not call the listener, so the private mListener is read
                // to call onRefresh as a user's pull does.
                java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout) v).setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
                break;
            }
            case "notification": {
                // The user taps a posted notification (N: its place in the list `show` prints).
                NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
                // The posted notification at that index has its content PendingIntent's saved
                // intent launched as a new screen, with no request code.
                launch(shadowOf(shadowOf(nm).getAllNotifications().get(Integer.parseInt(w[1])).contentIntent).getSavedIntent());
                break;
            }
            case "server":
                // What the server side does: `server expire` ends every session; `server minVersionCode N`.
                if (w[1].equals("expire")) backend.expireSessions();
                else backend.minVersionCode(Integer.parseInt(w[2]));
                break;
            case "wait":
                // 40 rounds of 100 ms give 4 s of looper time; a pending backend call is drained
                // between rounds, so timers and answers can interleave.
                for (int i = 0; i < 40; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    if (backend.inFlight.get() > 0) idleNetwork();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Every handled step ends here: activities are followed, then new mail is printed before
        // the step's output is returned.
        settle();
        printMail();
        // With the shell.timing system property set, the wall time of each step goes to stderr.
        if (System.getProperty("shell.timing") != null) System.err.println("step " + line + ": " + (System.currentTimeMillis() - t0) + " ms");
        return out.substring(from);
    }

    /** Plays every step in order and returns what they printed. */
    public String steps(String... lines) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each line runs through step, so settle and mail printing happen after every line, not
        // only at the end.
        for (String l : lines) sb.append(step(l));
        return sb.toString();
    }

    // ---------------------------------------------------------------- activities

    void launch(Intent intent) {
        // Request code -1: when this screen finishes, followFinished delivers no result for it.
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = -1;
        startScreen(s);
    }

    @SuppressWarnings("unchecked")
    void startScreen(Screen s) {
        Class<? extends Activity> cls;
        try {
            // The intent must be explicit; followStarted's isOwnActivity has already given an
            // implicit intent its component.
            cls = (Class<? extends Activity>) Class.forName(s.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = s.intent.getFlags();
        // CLEAR_TASK closes every screen, top first, before the new one starts.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.pop());
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP searches from the top for the nearest screen of the same class. It closes
            // that screen and all above it, and the new instance then starts in its place. If
            // there is no such screen, nothing closes.
            for (Screen old : stack) {
                if (old.activity.getClass() == cls) {
                    while (stack.peek() != old) close(stack.pop());
                    close(stack.pop());
                    break;
                }
            }
        }
        Screen below = stack.peek();
        // The screen below pauses before the new one is created and stops only after the new one
        // is set up. A screen already finishing is skipped, since followFinished will close it.
        if (below != null && !below.activity.isFinishing()) below.controller.pause();
        s.controller = Robolectric.buildActivity(cls, s.intent);
        s.activity = s.controller.get();
        stack.push(s);
        // setup runs create, start, postCreate, resume and visible on the new activity.
        s.controller.setup();
        if (below != null && !below.activity.isFinishing()) below.controller.stop();
    }

    void close(Screen s) {
        try {
            // A screen that a CLEAR_TASK start replaces ends finished, as the platform marks it, without the app's finish().
            if (!s.activity.isFinishing()) org.robolectric.util.ReflectionHelpers.setField(s.activity, "mFinished", true);
            // Teardown is skipped for an activity already destroyed, so a screen is never
            // destroyed twice.
            if (!s.activity.isDestroyed()) s.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // A failing teardown is printed rather than thrown, so the step goes on with the other
            // screens.
            out.append("(closing ").append(s.activity.getClass().getSimpleName()).append(": ").append(e).append(")\n");
        }
    }

    /** Runs the main looper until backend calls are answered, then follows started and finished activities. */
    void settle() {
        // At most 50 rounds. When a round changes nothing, 500 ms of looper time and a frame on
        // each root give delayed posts a chance. settle returns only if the screens still do not
        // change after that.
        for (int round = 0; round < 50; round++) {
            idleNetwork();
            boolean changed = followStarted() | followFinished();
            if (!changed) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                for (View root : roots()) frame(root);
                idleNetwork();
                if (!(followStarted() | followFinished())) return;
            }
        }
    }

    /** What a drawn frame does for views that scroll on their own (a pager turning a page, a drawer opening). */
    void frame(View v) {
        // computeScroll lets a scroller's running animation advance, which a real frame would
        // trigger.
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    void idleNetwork() {
        // Waits up to 15 s of wall time. It returns after four checks in a row, about 100 ms of
        // sleeps, with an unchanged request count, nothing in flight and an idle looper. Any
        // change resets the count; an interrupt returns at once.
        long end = System.currentTimeMillis() + 15000;
        long seen = -1;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 4) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = backend.requests.get();
            quiet = (now == seen && backend.inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    boolean followStarted() {
        if (stack.isEmpty()) return false;
        // Only the top screen's shadow is read. Its for-result queue gives each start with its
        // request code.
        ShadowActivity sa = shadowOf(top());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) started.add(r);
        while (sa.getNextStartedActivity() != null) ;
        // Handles the starts in the reverse of the order they were read.
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult r : started) {
            Intent i = r.intent;
            Screen caller = callerOf(r);
            // An intent with neither a component nor an action is skipped, with nothing printed.
            if (i.getComponent() == null && i.getAction() == null) continue;
            if (isOwnActivity(i)) {
                Screen s = new Screen();
                s.intent = i;
                s.requestCode = r.requestCode;
                startScreen(s);
                out.append("[").append(top().getClass().getSimpleName()).append(" opened]\n");
            } else {
                outside.add(i);
                out.append("outside: ").append(describe(i)).append('\n');
                // Only an outside start with a request code waits for an answer; a plain share or
                // URL view is just recorded and printed.
                if (r.requestCode >= 0) {
                    pendingOutside = i;
                    pendingOutsideCaller = caller;
                    pendingOutsideCode = r.requestCode;
                }
            }
        }
        // True whenever anything was read, even skipped intents, so settle goes round again.
        return !started.isEmpty();
    }

    Screen callerOf(ShadowActivity.IntentForResult r) {
        // The highest screen that is not finishing, or the top one when all are finishing.
        for (Screen s : stack) if (!s.activity.isFinishing()) return s;
        return stack.peek();
    }

    /** True for an activity of this app's manifest; an implicit intent that one of them answers gets its component. */
    boolean isOwnActivity(Intent i) {
        if (i.getComponent() == null) {
            // An implicit intent counts as the app's own only when the resolved activity is in the
            // app's package. It is then made explicit so startScreen can load its class.
            android.content.pm.ResolveInfo r = app().getPackageManager().resolveActivity(i, 0);
            if (r == null || !app().getPackageName().equals(r.activityInfo.packageName)) return false;
            i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
        }
        try {
            // A component the package manager doesn't know throws NameNotFoundException, and the
            // intent is treated as outside.
            app().getPackageManager().getActivityInfo(i.getComponent(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    boolean followFinished() {
        boolean changed = false;
        // Iterates a copy because screens are removed from the stack in the loop.
        List<Screen> all = new ArrayList<>(stack);
        for (Screen s : all) {
            if (!s.activity.isFinishing() && !s.activity.isDestroyed()) continue;
            boolean wasTop = stack.peek() == s;
            stack.remove(s);
            close(s);
            changed = true;
            out.append("[").append(s.activity.getClass().getSimpleName()).append(" closed]\n");
            Screen now = stack.peek();
            // Only when the closed screen was on top does the screen now on top get the result and
            // a restart and resume. A screen finished beneath another is just removed.
            if (wasTop && now != null) {
                if (s.requestCode >= 0) {
                    ShadowActivity sa = shadowOf(s.activity);
                    // The result code and data are what the finished activity set, delivered under
                    // the intent that started it.
                    shadowOf(now.activity).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
                }
                now.controller.restart().resume();
            }
        }
        return changed;
    }

    // ---------------------------------------------------------------- user's hands

    int id(String name) {
        // Looks in the app's own ids first, then in the platform's, for names like "list"; an
        // unknown name fails the step.
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) id = app().getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        // Order is dialog, popup, then the activity, so find prefers a view in a dialog over one
        // with the same id under it.
        if (d != null && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        android.widget.PopupWindow pw = popup();
        if (pw != null) roots.add(pw.getContentView().getRootView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /**
     * The dialog on top: the last one shown that still shows (one over another leaves the lower one showing).
     * A finished screen's dialogs and popups went with its window.
     */
    Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first: a later dialog still showing wins over one below it.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !gone(shown.get(i).getContext())) return shown.get(i);
        return null;
    }

    /** The popup that shows, or null. */
    android.widget.PopupWindow popup() {
        // Only the latest popup is checked; it counts while showing and while its screen is not
        // gone.
        android.widget.PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
        return pw != null && pw.isShowing() && !gone(pw.getContentView().getContext()) ? pw : null;
    }

    /** True when the context is a screen that is finished or destroyed. */
    static boolean gone(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    /** Finds a shown view by id name, or by its text when the name is in quotes. */
    public View find(String what) {
        for (View root : roots()) {
            // A quoted name has its quotes stripped and is matched against the whole text exactly.
            View v = what.startsWith("\"") ? byText(root, what.substring(1, what.length() - 1)) : byId(root, id(what));
            if (v != null) return v;
        }
        throw new IllegalArgumentException("nothing shown as " + what);
    }

    View byId(View v, int id) {
        // isShown is false under any hidden ancestor, so views in hidden branches are never found.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (offPage(g, g.getChildAt(i))) continue;
                View f = byId(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A shown clickable view with that text (a button before a title of the same words), or null. */
    View clickableText(View v, String text) {
        // Same walk as byText but only clickable views match, so a button wins over a title with
        // the same words.
        if (v instanceof TextView && v.isShown() && v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (offPage(v, ((ViewGroup) v).getChildAt(i))) continue;
                View f = clickableText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (offPage(g, g.getChildAt(i))) continue;
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    void click(String what) {
        View v = null;
        // A quoted text first looks for a clickable view across all roots; if none, find takes any
        // shown match by text or id.
        if (what.startsWith("\"")) for (View root : roots()) if (v == null) v = clickableText(root, what.substring(1, what.length() - 1));
        if (v == null) v = find(what);
        // Climbs to the nearest clickable ancestor, stopping at a view with its own click listener
        // or at the root. A label inside a list row thus clicks the row.
        while (!v.isClickable() && v.getParent() instanceof View && !(v instanceof TextView && v.hasOnClickListeners())) {
            if (v.hasOnClickListeners()) break;
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps a shown toolbar's own item (on the bar or in its overflow), so the app gets that MenuItem. */
    boolean toolbarItem(View v, int id) {
        if (v instanceof androidx.appcompat.widget.Toolbar && v.isShown()) {
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) v).getMenu();
            android.view.MenuItem item = menu.findItem(id);
            if (item != null && item.isVisible()) {
                // Dispatches the item as the toolbar does, so the app's menu click handling
                // receives that MenuItem.
                menu.performIdentifierAction(id, 0);
                return true;
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (toolbarItem(((ViewGroup) v).getChildAt(i), id)) return true;
        return false;
    }

    /** Taps the shown toolbar's navigation button (`menu nav`: the drawer or back arrow). */
    boolean navigation(View v) {
        if (v instanceof androidx.appcompat.widget.Toolbar && v.isShown()) {
            androidx.appcompat.widget.Toolbar t = (androidx.appcompat.widget.Toolbar) v;
            // Taps the first ImageButton child of the first shown toolbar found.
            for (int i = 0; i < t.getChildCount(); i++)
                if (t.getChildAt(i) instanceof android.widget.ImageButton)
                    return t.getChildAt(i).performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (navigation(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    void item(String list, String[] w) {
        View v = find(list);
        int n = Integer.parseInt(w[2]);
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            // Scroll, idle, then measure and lay out at the list's current size, so the row at n
            // gets a bound view holder before it is looked up.
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) throw new IllegalArgumentException("no row " + n + " in " + list);
            // An optional fourth word names a view inside the row, searched only among shown
            // views.
            View target = w.length > 3 ? byId(h.itemView, id(w[3])) : h.itemView;
            if (target == null) throw new IllegalArgumentException("no " + w[3] + " in row " + n);
            target.performClick();
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            // The child index is the position minus the first visible one: row 12 with row 10
            // first visible uses child 2.
            av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
        } else {
            throw new IllegalArgumentException(list + " is no list");
        }
    }

    void page(View v, int n) {
        // The named view must itself be a ViewPager, TabLayout or BottomNavigationView; n is a
        // zero-based page, tab or menu item.
        if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(n);
        else if (v instanceof TabLayout) ((TabLayout) v).getTabAt(n).select();
        else if (v instanceof BottomNavigationView) {
            BottomNavigationView b = (BottomNavigationView) v;
            b.setSelectedItemId(b.getMenu().getItem(n).getItemId());
        } else throw new IllegalArgumentException("no pages in " + v);
    }

    // ---------------------------------------------------------------- the device's outside screens

    void result(String[] w) throws Exception {
        // Any word other than OK answers as canceled.
        int code = w[1].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent data = new Intent();
        for (int i = 2; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            // "data=URI" sets the result's data. Other key=value pairs become string extras with
            // "_" turned into spaces, so title=Hello_world gives "Hello world".
            if (kv[0].equals("data")) data.setData(Uri.parse(kv[1]));
            else data.putExtra(kv[0], kv[1].replace('_', ' '));
        }
        // With no outside screen waiting, the top screen itself finishes with this result, and
        // followFinished delivers it to the screen below.
        if (pendingOutside == null) {
            top().setResult(code, data);
            top().finish();
            return;
        }
        Intent asked = pendingOutside;
        // An accepted camera capture writes a JPEG of picture() to the URI the app passed as
        // EXTRA_OUTPUT.
        if (code == Activity.RESULT_OK && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri to = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = app().getContentResolver().openOutputStream(to)) {
                picture().compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } else if (code == Activity.RESULT_OK && data.getData() == null
                && (Intent.ACTION_PICK.equals(asked.getAction()) || Intent.ACTION_GET_CONTENT.equals(asked.getAction()))) {
            // An accepted gallery pick without a data= argument gets a fresh cache file; nanoTime
            // keeps names apart.
            File f = new File(app().getCacheDir(), "picked" + System.nanoTime() + ".jpg");
            try (OutputStream os = new FileOutputStream(f)) {
                picture().compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            data.setData(Uri.fromFile(f));
        }
        // Cleared before delivery, so the app may start another outside screen from its result
        // handler.
        pendingOutside = null;
        Screen caller = pendingOutsideCaller;
        // The caller gets the result keyed by the intent it asked with.
        shadowOf(caller.activity).receiveResult(asked, code, data);
    }

    /** A picture as a camera or gallery gives one. */
    static Bitmap picture() {
        // A 64×48 bitmap in one color, enough for the app to decode and upload.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    void permission(boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        Intent asked = null;
        // Takes the last permission request among the recorded outside intents.
        for (Intent i : outside) if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) asked = i;
        if (r == null || asked == null) throw new IllegalStateException("no permission asked");
        // The system's permission screen is answered here, not by a result step.
        if (pendingOutside == asked) pendingOutside = null;
        // Every permission in the request gets the same answer.
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) shadowOf(app()).grantPermissions(r.requestedPermissions);
        else shadowOf(app()).denyPermissions(r.requestedPermissions);
        // Its answer comes back as the platform's result, which ends the request, so a later one is asked again.
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The device's position, and what its geocoder answers for it. */
    void location(double lat, double lng, String address) {
        // Grants both location permissions first, then for GPS and network enables the provider,
        // sets its last known location and sends the update to listeners.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(p, true);
            shadowOf(lm).setLastKnownLocation(p, l);
            shadowOf(lm).simulateLocation(l);
        }
        // ShellGeocoder is given this address text for the geocoder's answer; it is empty when the
        // step names none.
        ShellGeocoder.address = address;
    }

    void push(String[] w) throws Exception {
        android.os.Bundle data = new android.os.Bundle();
        // Each key=value word becomes a string in the message data, with "_" turned into spaces.
        for (int i = 1; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            data.putString(kv[0], kv[1].replace('_', ' '));
        }
        com.brilevik.FCM.PushNotificationMessagingService service =
                Robolectric.setupService(com.brilevik.FCM.PushNotificationMessagingService.class);
        // The service is created and set up, and then receives the message as a delivered push.
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
    }

    /** The link in the text of the last share (`open share`). */
    String sharedLink() {
        String text = "";
        // Only the last chooser intent counts; its wrapped intent's EXTRA_TEXT is searched.
        for (Intent i : outside)
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) text = ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://\\S+").matcher(text);
        String link = null;
        while (m.find()) link = m.group();
        if (link == null) throw new IllegalStateException("no link shared");
        return link;
    }

    /** The user follows a link: a backend page is fetched, any other link opens the app. */
    void open(String url) throws Exception {
        if (url.startsWith(backend.baseUrl())) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The "\A" delimiter reads the whole body as one token; an empty body prints "page: "
            // alone.
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                out.append("page: ").append(s.hasNext() ? s.next().trim() : "").append('\n');
            }
        } else {
            // Any other link starts the splash screen with ACTION_VIEW and the link as data.
            launch(new Intent(app(), SplashActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        }
    }

    // ---------------------------------------------------------------- what the screen shows

    void printMail() {
        List<String> mails = backend.mail;
        // Prints every mail after the last one already shown and moves the marker forward.
        for (; mailsShown < mails.size(); mailsShown++) out.append("mail: ").append(mails.get(mailsShown)).append('\n');
    }

    public void show() {
        if (top() == null) {
            out.append("(no screen)\n");
            return;
        }
        out.append("== ").append(top().getClass().getSimpleName()).append(" ==\n");
        // Prints the top activity's views, then any dialog and popup above it.
        tree(top().getWindow().getDecorView(), "  ");
        Dialog d = dialog();
        if (d != null) {
            out.append("-- dialog --\n");
            tree(d.getWindow().getDecorView(), "  ");
        }
        android.widget.PopupWindow pw = popup();
        if (pw != null) {
            out.append("-- popup --\n");
            tree(pw.getContentView().getRootView(), "  ");
        }
        if (pendingOutside != null) out.append("waiting on outside screen: ").append(describe(pendingOutside)).append('\n');
        // The text of the latest toast, if any.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("toast: ").append(toast).append('\n');
        for (ShadowMediaPlayer p : players)
            if (p.getState() == ShadowMediaPlayer.State.STARTED) out.append("sound: ").append(source(p.getDataSource())).append(" playing\n");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification is printed in list order, so its place matches the index the
        // notification step takes.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("notification [").append(n.getChannelId()).append("]: ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
    }

    void tree(View v, String indent) {
        // A hidden view and all its children are skipped.
        if (!v.isShown()) return;
        String line = describe(v);
        if (line != null) out.append(indent).append(line).append('\n');
        // A list prints one line per child row with all its texts joined, instead of its subtree.
        if (v instanceof RecyclerView || v instanceof AdapterView) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(g.getChildAt(i), row);
                out.append(indent).append("  row ").append(i).append(":").append(row).append('\n');
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (offPage(v, c)) continue;
                // Indentation grows only under a printed line, so unnamed wrappers add no depth.
                tree(c, indent + (line != null ? "  " : ""));
            }
        }
    }

    /** A page a pager keeps off the screen: it is not shown, so neither printed nor found. */
    static boolean offPage(View pager, View c) {
        // A child is off page when it lies wholly right or left of the pager's visible window.
        // With width 1080 and scrollX 1080, page 0 (0..1080) gives 1080 − 1080 = 0 and is off, and
        // page 2 (left 2160) gives 1080 and is off. A pager not yet laid out, with width 0, hides
        // nothing.
        return pager instanceof ViewPager && pager.getWidth() > 0
                && (c.getLeft() - pager.getScrollX() >= pager.getWidth() || c.getRight() - pager.getScrollX() <= 0);
    }

    void texts(View v, StringBuilder row) {
        if (!v.isShown()) return;
        // Empty texts are left out, and each text is quoted.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) row.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), row);
        }
    }

    String name(View v) {
        // A view without an id, or whose id has no resource name, gets no name.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    String describe(View v) {
        String name = name(v);
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (name == null && !text) return null;
        // The framework's own action bar, content and decor views are not printed by name.
        if (name != null && (name.startsWith("action_bar") || name.equals("content") || name.startsWith("decor"))) return null;
        // Views with text but no id are printed as "-".
        StringBuilder sb = new StringBuilder(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(" \"").append(t.getText()).append('"');
            // A hint shows only while the field is empty.
            if (t instanceof EditText && t.getHint() != null && t.getText().length() == 0) sb.append(" hint=\"").append(t.getHint()).append('"');
            if (t.getError() != null) sb.append(" error=\"").append(t.getError()).append('"');
        }
        if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        if (v instanceof ImageView && v.isSelected()) sb.append(" [selected]");
        if (v instanceof ViewPager) sb.append(" page ").append(((ViewPager) v).getCurrentItem());
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null)
            sb.append(" (").append(((RecyclerView) v).getAdapter().getItemCount()).append(" items)");
        if (!v.isEnabled()) sb.append(" [disabled]");
        return sb.toString();
    }

    /**
     * Prints action, data, component and extras; a chooser's wrapped EXTRA_INTENT is described in
     * place.
     */
    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getComponent() != null) sb.append(' ').append(i.getComponent().getClassName());
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                Object o = i.getExtras().get(k);
                if (Intent.EXTRA_INTENT.equals(k) && o instanceof Intent) o = describe((Intent) o);
                sb.append(' ').append(k).append('=').append(o);
            }
        }
        return sb.toString();
    }
}
