package com.alnoria.toefl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * Test helpers for following the app from screen to screen in Robolectric: waiting for the
 * server stand-in's answers, the screen that an Activity started, and the texts that a screen
 * shows.
 */
public final class Screens {

    private Screens() {
    }

    private static final AtomicInteger phones = new AtomicInteger();

    /**
     * A new account on the server stand-in (registered with the code it sent), signed in on this
     * device the way the login screen keeps a user (ToolsPreferences.persistenceUser).
     */
    public static LoginInfoResponse newUser() throws Exception {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L + phones.incrementAndGet());
        String base = StubServer.shared().baseUrl();
        http("GET", base + "/auth/user/code/send?phoneNum=" + phone, null, null);
        http("POST", base + "/auth/user/app/register", "application/x-www-form-urlencoded",
                "phone=" + phone + "&password=abc123&system_type=1&token=1&code=" + StartRoutes.codeSentTo(phone));
        return signIn(phone, "abc123");
    }

    /** Signs a user in on the server stand-in and keeps the user as the login screen does. */
    public static LoginInfoResponse signIn(String username, String password) throws Exception {
        String body = http("POST", StubServer.shared().baseUrl() + "/auth/user/app/login", "application/json",
                "{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"token\":\"1\"}");
        LoginInfoResponse response = new Gson().fromJson(body, LoginInfoResponse.class);
        ToolsPreferences.persistenceUser(response.result);
        return response;
    }

    private static String http(String method, String url, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The app's DatabaseHelper is one per process, but Robolectric gives each test a new
     * application and closes the databases of the last: a test whose screens open DAOs starts
     * from a new helper.
     */
    public static void freshDatabase() throws Exception {
        java.lang.reflect.Field instance = com.alnoria.toefl.database.DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds or the time is up; returns the last answer. */
    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Whether every call of the app's HTTP client has been answered (its answers may still wait on the main looper). */
    public static boolean requestsDone() throws Exception {
        java.lang.reflect.Field client = com.alnoria.toefl.net.HttpNetConnection.class.getDeclaredField("mClient");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(com.alnoria.toefl.net.HttpNetConnection.getInstance())).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
    }

    /**
     * Lets the time pass on both clocks: real time (a recording, a server answer) and the main
     * looper's (countdowns and delayed messages of the screen), in steps of 20 ms.
     */
    public static void elapse(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The next Activity that the screen (or the application, for the screens that use it) started. */
    public static Intent nextStarted(final Activity from, long millis) throws Exception {
        final Intent[] found = new Intent[1];
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                if (found[0] == null) {
                    found[0] = shadowOf(app).getNextStartedActivity();
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Opens the signed-in home screen and its drawer, taps an entry of the personal centre and
     * opens the screen that the tap starts.
     */
    public static <T extends Activity> T openFromHome(int viewId) throws Exception {
        Activity home = Robolectric.buildActivity(
                com.alnoria.toefl.module.newhome.view.NewHomePageActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(home).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen started by itself
        }
        openDrawer(home);
        tap(home, viewId);
        return open(nextStarted(home, 1000));
    }

    /**
     * Opens the home screen's drawer as a user does: a tap on the tool bar's menu button, then the
     * frames of its slide (the drawer moves as the screen is drawn).
     */
    public static void openDrawer(Activity home) {
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) home.findViewById(R.id.id_tool_bar);
        View menu = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                menu = bar.getChildAt(i);
            }
        }
        if (menu == null) {
            throw new AssertionError("no menu button on the tool bar");
        }
        tap(menu);
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout);
        View screen = home.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(android.view.Gravity.START); i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            screen.draw(frame);
        }
        if (!drawer.isDrawerOpen(android.view.Gravity.START)) {
            throw new AssertionError("the drawer did not open");
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen that an Intent names, as the system would (created, started, resumed). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps a view as a user would: the screen is laid out first, and the view must be shown there
     * with a size; a view that a user can't see fails the test.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        shown(view);
        view.performClick();
    }

    /** Taps the row at that position of a list: the row must be laid out and shown there. */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        View row = row(list, position);
        shown(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void shown(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("not on the screen: " + describe(view) + " shown=" + view.isShown()
                    + " size=" + view.getWidth() + "x" + view.getHeight());
        }
        if (!draws(view)) {
            throw new AssertionError("blank on the screen (no word, image or background): " + describe(view));
        }
    }

    /**
     * Whether a shown view draws something: a word, an image or a background, on itself or on a
     * shown child; a custom view that draws itself (its own onDraw) counts.
     */
    private static boolean draws(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view.getBackground() != null) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        for (Class<?> c = view.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onDraw", android.graphics.Canvas.class);
                return true;
            } catch (NoSuchMethodException e) {
                // not drawn by this class
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (draws(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view with that id on a screen (see {@link #tap(View)}). */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        tap(view);
    }

    /** The laid-out row of a list at that position, scrolled onto the screen first as a user would. */
    public static View row(android.widget.AdapterView<?> list, int position) {
        ShadowLooper.idleMainLooper();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not on the screen: " + describe(list));
        }
        return row;
    }

    private static String describe(View view) {
        try {
            return view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.toString();
        }
    }

    /** The texts that a screen shows: every shown TextView (and Button) with text, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The host's MediaPlayer plays any source it is given for that many milliseconds (call in @Before). */
    public static void mediaPlays(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            }
        });
    }
}
