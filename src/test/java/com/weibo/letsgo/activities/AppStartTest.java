package com.weibo.letsgo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.JobTest;
import com.weibo.e.letsgo.testutil.TestServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Users;

/** The start of the app: launcher, log in, register, the main screen's tabs and log out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends JobTest {
    private Context context;
    private Users.User user;

    @Before
    public void setUp() {
        context = run.context;
        // byMobile finds the user JobTest registered, so token and user name the same account.
        user = server.users.byMobile("13800000000");
    }

    /**
     * Opens a fresh login screen with both fields filled; nothing is sent until the login button
     * is clicked.
     */
    private LoginActivity loginPage(String mobile, String password) {
        LoginActivity login = run.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    @Test
    public void theLauncherLeadsToTheLoginPageOrWithAStoredTokenToTheMainScreen() throws Exception {
        // started as the launcher starts it: the screen the package's launch intent names
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows whichever screen
        // the manifest marks as the launcher.
        Activity splash = run.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Two seconds of looper time let the splash screen's delayed hand-over run; with no token
        // stored yet, it finishes and opens the login page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        LoginActivity login = run.next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        // Without a token, the login page itself opens nothing further.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // With the token stored, a new login screen finishes at once and forwards to the main
        // screen.
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", token);
        assertTrue(run.start(LoginActivity.class, null).isFinishing());
        run.next(MainActivity.class);
    }

    @Test
    public void loggingInStoresTheSessionAndOpensThePartyTab() throws Exception {
        LoginActivity login = loginPage("13800000000", "secret");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = run.next(MainActivity.class);
        assertTrue(login.isFinishing());
        // The stored token must resolve on the server to 小明, and the uid and nickname must be
        // saved under the keys mainScreen in AppRun writes.
        assertEquals(user, server.users.byToken(PrefsHelper.getAccessToken(context)));
        assertEquals(user.uid, PrefsHelper.getUid(context));
        assertEquals("小明", PrefsHelper.getString2(context, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME"));
        String kept = PrefsHelper.getString2(context, "LAST_LOGIN", "LAST_LOGIN_PASSWORD"); // a hash, not the password
        assertFalse(kept.isEmpty() || kept.contains("secret"));
        assertEquals("PARTY_INDEX_LIST", main.currentTag);
        assertTrue(main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginPage() throws Exception {
        LoginActivity login = loginPage("13800000000", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The expected text is the server's message for a wrong password; waitUntil idles the
        // looper until Volley's answer puts it on screen.
        TestServer.waitUntil(() -> run.toast().equals("密码错误"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(PrefsHelper.getAccessToken(context).isEmpty());
    }

    @Test
    public void aTenDigitMobileIsRefusedBeforeAnyRequest() throws Exception {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "API_ROOT", "http://127.0.0.1:1");
        // Ten digits, one short of the eleven in the registered mobile.
        LoginActivity login = loginPage("1380000000", "secret");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitUntil(() -> !run.toast().isEmpty());
        assertEquals("手机号格式不正确", run.toast());
    }

    @Test
    public void registeringOpensTheMainScreen() throws Exception {
        // A new mobile and nickname, with the invitation code the server accepts, the same one
        // register in AppRun sends.
        View page = registerPage("13900000000", "secret", "letsgo", "小红");
        page.findViewById(R.id.btn_register).performClick();
        run.next(MainActivity.class);
        // The nickname and uid are checked against the server's record for the token the app
        // stored.
        assertEquals("小红", server.users.byToken(PrefsHelper.getAccessToken(context)).nickname);
        assertEquals(server.users.byMobile("13900000000").uid, PrefsHelper.getUid(context));
    }

    @Test
    public void anEmptyInvitationCodeIsRefused() throws Exception {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "API_ROOT", "http://127.0.0.1:1");
        // Only the invitation code is empty, so that check alone must produce the toast.
        View page = registerPage("13900000000", "secret", "", "小红");
        page.findViewById(R.id.btn_register).performClick();
        TestServer.waitUntil(() -> !run.toast().isEmpty());
        assertEquals("邀请码不能为空", run.toast());
    }

    private View registerPage(String mobile, String password, String code, String nickname) {
        LoginActivity login = run.start(LoginActivity.class, null);
        login.findViewById(R.id.btn_register).performClick();
        // Idling the main looper runs what the register button queued, so the REGISTER_PAGE
        // fragment and its view are there before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REGISTER_PAGE", login.currentTag);
        View page = login.getFragmentManager().findFragmentByTag("REGISTER_PAGE").getView();
        ((EditText) page.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        ((EditText) page.findViewById(R.id.et_invitation_code)).setText(code);
        ((EditText) page.findViewById(R.id.et_nickname)).setText(nickname);
        return page;
    }

    private MainActivity mainScreen() throws Exception {
        return run.mainScreen(token);
    }

    /**
     * Checks one tab state: the fragment with that tag is current and visible, only the given
     * tab's label is green_dark, the header shows or hides as asked, and the footer always shows.
     */
    private static void assertShows(MainActivity main, String tag, int tab, boolean header) {
        assertEquals(tag, main.currentTag);
        assertTrue(main.getFragmentManager().findFragmentByTag(tag).isVisible());
        int green = main.getResources().getColor(R.color.green_dark);
        for (int text : new int[] {R.id.text_btn_index, R.id.text_btn_message, R.id.text_btn_me}) {
            // The equality cuts both ways: the chosen label must be green and the other two must
            // not be.
            assertEquals(text == tab, ((TextView) main.findViewById(text)).getCurrentTextColor() == green);
        }
        assertEquals(header, main.findViewById(R.id.main_header_area).isShown());
        assertTrue(main.findViewById(R.id.main_footer_area).isShown());
    }

    @Test
    public void theTabsSwitchTheContentTheHighlightAndTheHeader() throws Exception {
        MainActivity main = mainScreen();
        // Only the party tab shows the header; the message and me tabs hide it.
        assertShows(main, "PARTY_INDEX_LIST", R.id.text_btn_index, true);
        AppRun.tap(main, R.id.tab_switch_btn_message);
        assertShows(main, "MESSAGE_LIST", R.id.text_btn_message, false);
        assertFalse(main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
        AppRun.tap(main, R.id.tab_switch_btn_me);
        assertShows(main, "ME_PROFILE", R.id.text_btn_me, false);
        AppRun.tap(main, R.id.tab_switch_btn_index);
        assertShows(main, "PARTY_INDEX_LIST", R.id.text_btn_index, true);
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        MainActivity main = mainScreen();
        // Waiting until the server holds a device for this user ensures the main screen's
        // registration has finished, so logging out has a device to remove.
        TestServer.waitUntil(() -> server.users.devices.containsValue(user));
        AppRun.tap(main, R.id.tab_switch_btn_me);
        View mePage = main.getFragmentManager().findFragmentByTag("ME_PROFILE").getView();
        mePage.findViewById(R.id.btn_logout).performClick();
        // Logging out asks for confirmation, and clicking OK in ConfirmDialog's view carries it
        // through.
        ConfirmDialog.instance.dialogView.findViewById(R.id.btnIOSLikeOK).performClick();
        run.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PrefsHelper.getAccessToken(context));
        // The server's side is checked separately, by waiting until the token is unknown and no
        // device is left.
        TestServer.waitUntil(() -> server.users.byToken(token) == null && server.users.devices.isEmpty());
        // No further screen, such as a second login page, may follow within the next second.
        AppRun.assertNoOtherScreen();
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsToTheLoginPage() throws Exception {
        // Dropping the token only on the server leaves it stored in the app, so the main screen
        // must notice the refusal, finish and clear the stored token.
        server.users.dropToken(token);
        MainActivity main = mainScreen();
        run.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        AppRun.assertNoOtherScreen();
        assertEquals("", PrefsHelper.getAccessToken(context));
    }
}
