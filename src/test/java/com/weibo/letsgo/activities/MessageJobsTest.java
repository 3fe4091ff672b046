package com.weibo.letsgo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.TestServer;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import stubserver.StubServer;
import stubserver.Users;

/** Messages, push, deep links and scanning, each from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private AppRun run;
    private StubServer server;
    private String me;
    private String her;
    private Users.User myself;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // View animations run while their views draw, as on a device (the chat's spinners repeat forever).
        ShadowView.setUseRealViewAnimations(true);
        run = new AppRun();
        server = run.server;
        me = run.register("13800000000", "小明");
        her = run.register("13800000001", "小红");
        myself = server.users.byToken(me);
        server.call("/1/avatar", her, "avatar", PNG);
    }

    @After
    public void tearDown() {
        // The message screens stay on the bus after their activity is gone.
        for (String tag : new String[] {"MESSAGE_LIST", "CONVERSATION_TAG"}) {
            Object screen = main == null ? null : main.getFragmentManager().findFragmentByTag(tag);
            if (screen != null && EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        run.close();
        ShadowView.setUseRealViewAnimations(false);
    }

    /** A party 小红 organises and 小明 has joined: its id. */
    private String party(String topic) throws Exception {
        String id = ((JSONObject) server.call("/1/create", her, "topic", topic, "poster", PNG,
                "members", "[\"13800000000\"]")).getString("id");
        server.call("/1/accept", me, "activity_id", id);
        return id;
    }

    /** The conversation of that type (and party) in the user's list: its discussion id. */
    private String conversation(String token, int type, String partyId) throws Exception {
        JSONArray sections = ((JSONObject) server.call("/1/conversation/list", token)).getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            for (int j = 0; j < sections.getJSONArray(i).length(); j++) {
                JSONObject row = sections.getJSONArray(i).getJSONObject(j);
                if (row.getInt("type") == type && (partyId == null || row.getString("party_id").equals(partyId))) {
                    return row.getString("discussion_id");
                }
            }
        }
        throw new AssertionError("no conversation of type " + type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The position of the list's row whose text view of that id shows the text, once it shows. */
    private static int row(ListView list, int id, String text) throws InterruptedException {
        int[] found = {-1};
        TestServer.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i).findViewById(id);
                if (shown != null && shown.isShown() && ((TextView) shown).getText().toString().equals(text)) {
                    found[0] = list.getFirstVisiblePosition() + i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View rowView(ListView list, int id, String text) throws InterruptedException {
        return list.getChildAt(row(list, id, text) - list.getFirstVisiblePosition());
    }

    private static void open(ListView list, String title) throws InterruptedException {
        int position = row(list, R.id.tv_msg_title, title);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private ListView messageTab() throws Exception {
        main = run.mainScreen(me);
        AppRun.tap(main, R.id.tab_switch_btn_message);
        return AppRun.screen(main, "MESSAGE_LIST").findViewById(R.id.lv_message_list);
    }

    private ListView conversationList() throws InterruptedException {
        return AppRun.screen(main, "CONVERSATION_TAG").findViewById(R.id.lv_msg_list);
    }

    @Test
    public void theMessageTabListsConversationsWithUnreadCountsAndARowOpensItsConversation() throws Exception {
        String partyId = party("周末爬山");
        server.call("/1/conversation/send", her, "discussion_id", conversation(her, 3, partyId), "content", "明早八点见");
        server.call("/1/friends/new/add", her, "friend_id", myself.uid, "type", "1", "request_content", "我是小红");

        ListView list = messageTab();
        View chat = rowView(list, R.id.tv_msg_title, "周末爬山");
        assertEquals("明早八点见", text(chat, R.id.tv_msg_content));
        assertEquals("小红:", text(chat, R.id.tv_msg_tip).trim());
        assertEquals("1", text(chat, R.id.tv_msg_count));
        assertTrue(text(chat, R.id.tv_msg_time).length() > 0);
        View invitations = rowView(list, R.id.tv_msg_title, "活动消息");
        assertEquals("小红 邀请你参加「周末爬山」", text(invitations, R.id.tv_msg_content));
        assertEquals("1", text(invitations, R.id.tv_msg_count));
        TextView badge = main.findViewById(R.id.tv_unread_counter);
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());

        open(list, "系统通知");
        assertEquals("CONVERSATION_TAG", main.currentTag);
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        assertEquals("系统通知", text(page, R.id.top_center_indicator));
        rowView(conversationList(), R.id.tv_content, "小红 请求添加你为好友：我是小红");
    }
}
