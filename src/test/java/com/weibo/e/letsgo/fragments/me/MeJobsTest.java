package com.weibo.e.letsgo.fragments.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.letsgo.activities.MainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The me tab's jobs, from the main screen against the stub server: me page, avatar, my parties, profiles, QR code, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /** A 1x1 PNG, as the app and the server pass images: base64. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private AppRun run;
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        server = run.server;
        token = run.register("13800000000", "小明");
    }

    @After
    public void tearDown() {
        run.close();
    }

    private String createParty(String owner, String topic, String members) throws Exception {
        return ((JSONObject) server.call("/1/create", owner, "topic", topic, "poster", PNG, "members", members))
                .getString("id");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean showsImage(View page, int id) {
        ImageView view = page.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    private View mePage(MainActivity main) throws Exception {
        AppRun.tap(main, R.id.tab_switch_btn_me);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the friend sync starts 200 ms later
        return AppRun.screen(main, "ME_PROFILE");
    }

    @Test
    public void theMePageShowsNicknameAvatarAndCounts() throws Exception {
        String other = run.register("13900000000", "小红");
        server.call("/1/avatar", token, "avatar", PNG);
        createParty(token, "爬山", "[]");
        server.call("/1/accept", token, "activity_id", createParty(other, "唱歌", "[\"13800000000\"]"));
        MainActivity main = run.mainScreen(token);
        View me = mePage(main);
        TestServer.waitUntil(() -> text(me, R.id.tv_nickname).equals("小明") && showsImage(me, R.id.id_iv_my_avatar));
        assertEquals("小明", text(me, R.id.id_tv_my_nickname));
        assertEquals("1", text(me, R.id.tv_organized_count));
        assertEquals("1", text(me, R.id.tv_joined_count));
        assertTrue(showsImage(me, R.id.iv_user_avatar));

        // the me tab's badge counts the friend requests waiting, however often the tab is opened
        String uid = server.users.byToken(token).uid;
        server.call("/1/friends/new/add", other, "friend_id", uid, "type", "4", "request_content", "你好");
        TextView badge = main.findViewById(R.id.tv_me_unread_counter);
        mePage(main);
        TestServer.waitUntil(() -> badge.isShown() && text(me, R.id.tv_frined_unread_counter).equals("1"));
        assertEquals("1", badge.getText().toString());
        server.call("/1/friends/new/add", run.register("13700000000", "小刚"), "friend_id", uid, "type", "4",
                "request_content", "你好");
        mePage(main);
        TestServer.waitUntil(() -> !badge.getText().toString().equals("1"));
        assertEquals("2", badge.getText().toString());
    }
}
