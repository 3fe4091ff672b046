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
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.fragments.me.event.ConfigButtonClickEvent;
import com.weibo.e.letsgo.testutil.TestServer;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;
import stubserver.Users;

/** The start of the app: launcher, log in, register, the main screen's tabs and log out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Users.User user;
    private String token;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(context);
        token = ((JSONObject) server.call("/1/register", null, "mobile", "13800000000",
                "password", "secret", "invitation_code", "letsgo", "nickname", "小明")).getString("access_token");
        user = server.users.byMobile("13800000000");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The next screen the app opened, once it has opened one, started as the system would. */
    private <T extends Activity> T next(Class<T> expected) throws Exception {
        TestServer.waitUntil(() ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Lets the answers still on their way arrive (a second), then checks no further screen opened. */
    private static void assertNoOtherScreen() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Starts a screen; tearDown closes it (a screen left open would keep its bus subscriptions). */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The text of the last toast shown, or "". */
    private String toast() {
        String text = "";
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView toastText = view.findViewById(R.id.cToastText);
            if (toastText != null) {
                text = toastText.getText().toString();
            }
        }
        return text;
    }

    private LoginActivity loginPage(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    @Test
    public void theLauncherLeadsToTheLoginPageOrWithAStoredTokenToTheMainScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        assertNull(shadowOf(login).peekNextStartedActivity());

        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", token);
        assertTrue(start(LoginActivity.class, null).isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void loggingInStoresTheSessionAndOpensThePartyTab() throws Exception {
        LoginActivity login = loginPage("13800000000", "secret");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user, server.users.byToken(PrefsHelper.getAccessToken(context)));
        assertEquals(user.uid, PrefsHelper.getUid(context));
        assertEquals("小明", PrefsHelper.getString2(context, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME"));
        assertEquals("PARTY_INDEX_LIST", main.currentTag);
        assertTrue(main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginPage() throws Exception {
        LoginActivity login = loginPage("13800000000", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitUntil(() -> toast().equals("密码错误"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(PrefsHelper.getAccessToken(context).isEmpty());
    }

    @Test
    public void aTenDigitMobileIsRefusedBeforeAnyRequest() throws Exception {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "API_ROOT", "http://127.0.0.1:1");
        LoginActivity login = loginPage("1380000000", "secret");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitUntil(() -> !toast().isEmpty());
        assertEquals("手机号格式不正确", toast());
    }

    @Test
    public void registeringOpensTheMainScreen() throws Exception {
        View page = registerPage("13900000000", "secret", "letsgo", "小红");
        page.findViewById(R.id.btn_register).performClick();
        next(MainActivity.class);
        assertEquals("小红", server.users.byToken(PrefsHelper.getAccessToken(context)).nickname);
    }

    @Test
    public void anEmptyInvitationCodeIsRefused() throws Exception {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "API_ROOT", "http://127.0.0.1:1");
        View page = registerPage("13900000000", "secret", "", "小红");
        page.findViewById(R.id.btn_register).performClick();
        TestServer.waitUntil(() -> !toast().isEmpty());
        assertEquals("邀请码不能为空", toast());
    }

    private View registerPage(String mobile, String password, String code, String nickname) {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.btn_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REGISTER_PAGE", login.currentTag);
        View page = login.getFragmentManager().findFragmentByTag("REGISTER_PAGE").getView();
        ((EditText) page.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        ((EditText) page.findViewById(R.id.et_invitation_code)).setText(code);
        ((EditText) page.findViewById(R.id.et_nickname)).setText(nickname);
        return page;
    }

    private MainActivity mainScreen() {
        PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", token);
        return start(MainActivity.class, null);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShows(MainActivity main, String tag, int tab, boolean header) {
        assertEquals(tag, main.currentTag);
        assertTrue(main.getFragmentManager().findFragmentByTag(tag).isVisible());
        int green = main.getResources().getColor(R.color.green_dark);
        for (int text : new int[] {R.id.text_btn_index, R.id.text_btn_message, R.id.text_btn_me}) {
            assertEquals(text == tab, ((TextView) main.findViewById(text)).getCurrentTextColor() == green);
        }
        assertEquals(header, main.findViewById(R.id.main_header_area).isShown());
        assertTrue(main.findViewById(R.id.main_footer_area).isShown());
    }

    @Test
    public void theTabsSwitchTheContentTheHighlightAndTheHeader() throws Exception {
        MainActivity main = mainScreen();
        assertShows(main, "PARTY_INDEX_LIST", R.id.text_btn_index, true);
        tap(main, R.id.tab_switch_btn_message);
        assertShows(main, "MESSAGE_LIST", R.id.text_btn_message, false);
        assertFalse(main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
        tap(main, R.id.tab_switch_btn_me);
        assertShows(main, "ME_PROFILE", R.id.text_btn_me, false);
        tap(main, R.id.tab_switch_btn_index);
        assertShows(main, "PARTY_INDEX_LIST", R.id.text_btn_index, true);
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        MainActivity main = mainScreen();
        TestServer.waitUntil(() -> server.users.devices.containsValue(user));
        tap(main, R.id.tab_switch_btn_me);
        View mePage = main.getFragmentManager().findFragmentByTag("ME_PROFILE").getView();
        mePage.findViewById(R.id.btn_logout).performClick();
        ConfirmDialog.instance.dialogView.findViewById(R.id.btnIOSLikeOK).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PrefsHelper.getAccessToken(context));
        TestServer.waitUntil(() -> server.users.byToken(token) == null && server.users.devices.isEmpty());
        assertNoOtherScreen();
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsToTheLoginPage() throws Exception {
        server.users.dropToken(token);
        MainActivity main = mainScreen();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNoOtherScreen();
        assertEquals("", PrefsHelper.getAccessToken(context));
    }

    @Test
    public void theSettingsLogoutRowLogsOut() throws Exception {
        MainActivity main = mainScreen();
        ConfigButtonClickEvent logoutRow = new ConfigButtonClickEvent();
        logoutRow.mAction = 100;
        EventBus.getDefault().post(logoutRow);
        View confirm = BottomMenu.getInstance(main).popupWindow.getContentView()
                .findViewById(R.id.tv_ios_like_bottom_menu_button_text);
        while (!confirm.hasOnClickListeners()) {
            confirm = (View) confirm.getParent();
        }
        confirm.performClick();
        next(LoginActivity.class);
    }
}
