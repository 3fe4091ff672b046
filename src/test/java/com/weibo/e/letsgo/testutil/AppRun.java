package com.weibo.e.letsgo.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ContactsManager;
import com.weibo.e.letsgo.common.tools.InputDialog;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.letsgo.activities.MainActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;
import stubserver.Users;

/** A run of the app against a fresh stub server: its users, the screens it opens, what they show. */
public final class AppRun {
    public final Context context = RuntimeEnvironment.getApplication();
    public final StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public AppRun() throws Exception {
        // The bus, the dialogs, the search panel, the contacts reader, the image loader (whose
        // hand-over an ended run may have left pending for good) and the animation library's running
        // animations (whose next frames an ended run's looper dropped) are kept in statics from run
        // to run: each run starts without them, as a new process would.
        clear(EventBus.class, "defaultInstance");
        clear(SearchPanel.class, "sInstance");
        clear(ContactsManager.class, "instance");
        clear(ImageLoaderHolder.class, "instance");
        InputDialog.instance = null;
        ValueAnimator.clearAllAnimations();
        server = TestServer.start(context);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Registers a user on the server and answers their access token. */
    public String register(String mobile, String nickname) throws Exception {
        return ((JSONObject) server.call("/1/register", null, "mobile", mobile, "password", "secret",
                "invitation_code", "letsgo", "nickname", nickname)).getString("access_token");
    }

    /** Closes the screens it started (an open one keeps its bus subscriptions) and stops the server. */
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ValueAnimator.clearAllAnimations();
        server.stop();
    }

    /** Starts a screen as the system would. */
    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The main screen with that token stored, logged in as LoginCallback leaves it when the server knows it. */
    public MainActivity mainScreen(String token) throws Exception {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", token);
        Users.User user = server.users.byToken(token);
        if (user != null) {
            PrefsHelper.putString(context, "USER_SHARED_PREFERENCE", "UID", user.uid);
            PrefsHelper.putString(context, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", user.nickname);
        }
        return start(MainActivity.class, null);
    }

    /** The next screen the app opened, once it has opened one, started as the system would. */
    public <T extends Activity> T next(Class<T> expected) throws Exception {
        TestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Lets the answers still on their way arrive (a second), then checks no further screen opened. */
    public static void assertNoOtherScreen() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The text of the last toast shown, or "". */
    public String toast() {
        return lastShown(R.id.cToastText);
    }

    /** The text of the last snackbar shown, or "". */
    public String snackbar() {
        return lastShown(R.id.tv_snack_bar_text);
    }

    private String lastShown(int id) {
        String text = "";
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView shown = view.findViewById(id);
            if (shown != null) {
                text = shown.getText().toString();
            }
        }
        return text;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view with that id in that screen's view (another screen may have one too). */
    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Does what the user does on a device whose processor os.arch names (the scan start asks it). */
    public static void onProcessor(String arch, Runnable action) {
        String actual = System.getProperty("os.arch");
        System.setProperty("os.arch", arch);
        try {
            action.run();
        } finally {
            System.setProperty("os.arch", actual);
        }
    }

    /**
     * Runs the app until the condition holds and nothing is left to do now, its clock going on as a
     * device's does (scrolls, animations and delayed reports step on it; idling at one instant would
     * never see them end), for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() || !looper.isIdle()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view of the screen shown under that tag, once it is there. */
    public static View screen(Activity activity, String tag) {
        waitFor(() -> {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Pulls the view down as a finger would, and lets go. */
    public static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
