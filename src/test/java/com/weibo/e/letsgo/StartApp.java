/*
 * Starts the stub server and launches SplashActivity, then follow runs the main looper and opens
 * each activity the app starts until none is pending. When a mobile number is given, start fills
 * and submits the login form and follows again. It then draws the last screen's decor view into a
 * bitmap for the PNG, and printText walks the view tree for the printed text.
 */
package com.weibo.e.letsgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.letsgo.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as its users meet it (README): the stub server on 127.0.0.1, the launcher under
 * Robolectric pointed at it, and every screen the app then opens. With -Dmobile and -Dpassword that
 * user is registered on the server and logs in on the login page. Leaves target/screen.png and
 * prints the screen's visible text. Not part of the suite: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is stopped in the finally block, so it is released even when a later step
        // throws.
        StubServer server = TestServer.start(context);
        try {
            // Both properties default to "", and an empty mobile skips both registration and
            // login.
            String mobile = System.getProperty("mobile", "");
            String password = System.getProperty("password", "");
            if (!mobile.isEmpty()) {
                // The user is registered before the app starts, so the later login has an account
                // to match.
                server.call("/1/register", null, "mobile", mobile, "password", password,
                        "invitation_code", "letsgo", "nickname", "小明");
            }
            // setup() takes the splash screen through create, start and resume. Its 1500 ms
            // delayed task then runs inside follow's first two-second round.
            Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            if (!mobile.isEmpty()) {
                ((EditText) screen.findViewById(R.id.et_username)).setText(mobile);
                ((EditText) screen.findViewById(R.id.et_password)).setText(password);
                // The click only queues the login work; follow lets it finish and moves on to
                // whatever screen it opens.
                screen.findViewById(R.id.btn_login).performClick();
                screen = follow(screen);
            }
            View window = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifiers
            // fix.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(screen.getClass().getSimpleName() + ", picture in " + file.getAbsolutePath() + ":");
            printText(window);
        } finally {
            server.stop();
        }
    }

    /** Lets the app run for two seconds, then opens the screen it started, if any, and so on. */
    private static Activity follow(Activity screen) throws Exception {
        while (true) {
            // 40 steps of 50 ms give 2 s of looper time. The 20 ms real sleeps (0.8 s in all) let
            // background threads, such as network replies, finish between steps.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // Each call takes the next started intent off the queue, so the next round sees only
            // activities started after this one.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return screen;
            }
            // The intent is passed to the new activity, so any extras reach it, and the loop
            // repeats until a round starts no activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void printText(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Password fields print one bullet per character: "abc" prints as "•••".
            CharSequence text = textView.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? textView.getText().toString().replaceAll(".", "•") : textView.getText();
            // An empty field prints its hint in parentheses instead, and a view with neither text
            // nor hint prints nothing.
            if (text.length() == 0 && textView.getHint() != null && textView.getHint().length() > 0) {
                text = "(" + textView.getHint() + ")";
            }
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the lines follow the layout's view
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
