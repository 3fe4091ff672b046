/*
 * Drives the app's messaging features end to end under Robolectric: the message tab, conversation
 * screens, push delivery, notifications, deep links and QR scanning. Each test runs against a stub
 * server that the test also calls directly, acting as the other user or reading state back. setUp
 * registers a second user with an avatar. The helpers create parties that the signed-in user has
 * joined, read conversation rows and unread counts from the server, and find, wait for and tap
 * views by the text they show. A test first arranges server state, then opens screens through the
 * UI, then asserts on views, polling with waitFor until asynchronous loads and sends settle.
 */
package com.weibo.letsgo.activities;

import static com.weibo.e.letsgo.testutil.AppRun.text;
import static com.weibo.e.letsgo.testutil.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.push.PushClient;
import com.sina.push.response.PushDataPacket;
import com.sina.weibo.qrcode.CaptureActivity;
import com.sina.weibo.qrcode.DecodeResult;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.fragments.message.event.StartConversationEvent;
import com.weibo.e.letsgo.services.PushIntentService;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.JobTest;
import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowView;

import stubserver.StubServer;
import stubserver.Users;

/** Messages, push, deep links and scanning, each from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends JobTest {
    /**
     * Base64 image text, uploaded both as the other user's avatar and as every party's poster.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Session token of the second user, passed to server.call whenever the test acts as the other
     * side of a conversation.
     */
    private String her;
    /**
     * Server record of the signed-in user, looked up from the inherited token; its uid is the
     * target of friend requests.
     */
    private Users.User myself;
    /**
     * Set by messageTab or directly by a test, so scan, back and tapMenuItem only work after one
     * of those has run.
     */
    private MainActivity main;
    /**
     * Counter feeding push packet ids. JUnit builds a new instance per test, so it restarts at
     * zero in each test.
     */
    private int pushes;

    /**
     * Runs before each test: the other user must exist and have an avatar before any party or
     * message is created.
     */
    @Before
    public void setUp() throws Exception {
        // View animations run while their views draw, as on a device (the chat's spinners repeat forever).
        ShadowView.setUseRealViewAnimations(true);
        her = run.register("13800000001", "小红");
        myself = server.users.byToken(token);
        // The avatar lets chat rows fill their icon views, which the party chat test waits for.
        server.call("/1/avatar", her, "avatar", PNG);
    }

    /**
     * Resets the static shadow flag so later tests in the same JVM do not inherit real view
     * animations.
     */
    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** A party 小红 organises and 小明 has joined: its id. */
    private String party(String topic) throws Exception {
        // The other user creates the party with the signed-in user in its members, which gives
        // that user an invitation.
        String id = ((JSONObject) server.call("/1/create", her, "topic", topic, "poster", PNG,
                "members", "[\"13800000000\"]")).getString("id");
        // Accepting as the signed-in user makes them a member, so the party's chat (type 3)
        // appears in their conversation list.
        server.call("/1/accept", token, "activity_id", id);
        return id;
    }

    /** The first row of the user's conversation list, by the server, that fits. */
    private JSONObject conversationRow(String token, Predicate<JSONObject> fits) {
        // The answer's sections is an array of arrays of rows. Rows are searched section by
        // section, in order, and the first match wins.
        JSONArray sections = ((JSONObject) call("/1/conversation/list", token)).optJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            for (int j = 0; j < sections.optJSONArray(i).length(); j++) {
                if (fits.test(sections.optJSONArray(i).optJSONObject(j))) {
                    return sections.optJSONArray(i).optJSONObject(j);
                }
            }
        }
        // A missing row fails the test rather than returning null, so callers can chain opt calls
        // on the result.
        throw new AssertionError("no such conversation");
    }

    /** The conversation of that type (and party) in the user's list: its discussion id. */
    private String conversation(String token, int type, String partyId) {
        // Types seen in these tests: 1 is system notices, 2 is party messages, 3 is a party's
        // chat. A null partyId matches any row of the type, so the first one found is used.
        return conversationRow(token, row -> row.optInt("type") == type
                && (partyId == null || row.optString("party_id").equals(partyId))).optString("discussion_id");
    }

    private int unreadOnServer(String token, String discussionId) {
        // The row's count field is the server's unread count for that discussion; it is read again
        // on each call, for use inside waitFor.
        return conversationRow(token, row -> row.optString("discussion_id").equals(discussionId)).optInt("count");
    }

    /** The text view in the view that shows the text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view simply skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        View found = find(view, text);
        // Only the first match in tree order is checked. If an earlier match is hidden, the result
        // is false even when a later copy is visible.
        return found != null && found.isShown();
    }

    /** The position of the list's row whose text view of that id shows the text, once it shows. */
    private static int row(ListView list, int id, String text) {
        // A one-element array, because the lambda cannot assign a local variable but can write
        // into one.
        int[] found = {-1};
        // waitFor keeps retrying, so rows that arrive after an asynchronous load are awaited. Only
        // laid-out children are checked, so a row scrolled out of view never matches.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i).findViewById(id);
                if (shown != null && shown.isShown() && ((TextView) shown).getText().toString().equals(text)) {
                    // A child index becomes an adapter position by adding the first visible
                    // position. For example, child 2 with the first visible position at 4 gives
                    // position 6.
                    found[0] = list.getFirstVisiblePosition() + i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View rowView(ListView list, int id, String text) {
        // Subtracts the first visible position again to get a child index, so the list must not
        // scroll between the two steps.
        return list.getChildAt(row(list, id, text) - list.getFirstVisiblePosition());
    }

    private static void open(ListView list, String title) {
        int position = row(list, R.id.tv_msg_title, title);
        // Passing the adapter position lets the list's item-click listener see the same position a
        // real tap would give.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** The list's last row, scrolled to as a user would. */
    private static View lastRow(ListView list) {
        // setSelection only requests the scroll; waiting until layout shows the last position
        // makes the last child the last row.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        return list.getChildAt(list.getChildCount() - 1);
    }


    /** A finger taps the middle of the text. */
    private static void tapText(TextView view) {
        // Aims at the middle of the first line of text: half its width past the left padding. For
        // example, padding 10 and a line width of 200 give x = 110.
        float x = view.getTotalPaddingLeft() + view.getLayout().getLineWidth(0) / 2;
        float y = view.getTotalPaddingTop() + view.getLayout().getLineBottom(0) / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a short tap rather than a long press
        // or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the menu's item that shows the text. */
    private static void tapMenuItem(MainActivity main, String text) {
        // The menu is found by its shown label; the label view itself may carry no listener.
        View item = find(BottomMenu.getInstance(main).popupWindow.getContentView(), text);
        // Climbs from the label to the nearest ancestor with a click listener, which is the row
        // the menu wires up.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The push service hands the app a message (JSON text) as the SDK does. */
    private void push(Object json) {
        // Each packet id is a fixed prefix followed by the incremented counter, so the third push
        // in a test ends in 3.
        PushClient.getInstance(run.context).deliver(new PushDataPacket(json.toString(), "20150312" + (++pushes), "YOUR_PUSH_APP_ID"));
    }

    /** A push whose mps content carries a link, its title and text, and the unread counts. */
    private static JSONObject linkPush(String link, String title, String text, int unread) throws Exception {
        // The content object is turned into text and nested inside mps as a string, and
        // unread.total carries the badge count the app should show.
        JSONObject content = StubServer.json("schema", link, "title", title, "text", text, "unread", StubServer.json("total", unread));
        // An empty extra object goes along with mps; the extra-only form of a push is tested
        // separately.
        return StubServer.json("mps", StubServer.json("content", content.toString()), "extra", new JSONObject());
    }

    /** The chat link of a message the server sent to a chat (its /1/conversation/send answer). */
    private static String chatLink(JSONObject sent, String chat) throws Exception {
        return new Uri.Builder().scheme("letsgo").authority("chat").appendQueryParameter("mi", sent.getString("message_id"))
                .appendQueryParameter("i", sent.getString("internal_id")).appendQueryParameter("m", sent.getString("content"))
                .appendQueryParameter("t", sent.getString("time"))
                .appendQueryParameter("p", Uri.encode(sent.getJSONObject("icon").getString("avatar")))
                .appendQueryParameter("u", sent.getString("uid")).appendQueryParameter("d", chat)
                .appendQueryParameter("n", sent.getString("name")).build().toString();
    }

    /** The user's member status in the party, by the server. */
    private int statusIn(String token, String partyId) {
        // Matches the user by the uid of the token's record. The result is -1 when the user is not
        // among the members; the push test waits for 1 after accepting and 2 after rejecting.
        JSONArray members = ((JSONObject) call("/1/detail", token, "activity_id", partyId)).optJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.optJSONObject(i).optString("uid").equals(server.users.byToken(token).uid)) {
                return members.optJSONObject(i).optInt("status");
            }
        }
        return -1;
    }

    private Notification notification(String title) {
        // Robolectric's shadow records every posted notification. A null result when none has the
        // title lets waitFor poll both for arrival and for cancellation.
        NotificationManager manager = (NotificationManager) run.context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /** Taps the notification's action with that title, as the host sends it on. */
    private static void tapAction(Notification notification, String title) throws Exception {
        // Sending the action's PendingIntent makes Robolectric record the started activity or
        // service, which the caller then reads from the shadow.
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(title)) {
                action.actionIntent.send();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** The newest party message the server wrote to the user. */
    private JSONObject newestPartyMessage(String token) throws Exception {
        // For type 2 the detail answer is a plain array, unlike type 3, and max_id 0 asks for the
        // latest page.
        JSONArray page = (JSONArray) server.call("/1/conversation/detail", token, "type", "2",
                "discussion_id", conversation(token, 2, null), "max_id", "0");
        // The last element is taken as the newest, so this relies on the page being ordered oldest
        // first.
        return page.getJSONObject(page.length() - 1);
    }

    /** The party-message link (x1 2 an invitation, 3 others) of a party message, for that discussion. */
    private static String partyMessageLink(String x1, JSONObject message, String discussionId) throws Exception {
        return new Uri.Builder().scheme("letsgo").authority("activity").appendQueryParameter("x1", x1)
                .appendQueryParameter("mi", message.getString("message_id")).appendQueryParameter("tl", message.getString("title"))
                .appendQueryParameter("m", message.getString("content")).appendQueryParameter("t", message.getString("time"))
                .appendQueryParameter("d", discussionId).appendQueryParameter("a", message.getString("activity_id"))
                .appendQueryParameter("p", "").appendQueryParameter("x2", message.getString("message_type"))
                .appendQueryParameter("tp", "小红").build().toString();
    }

    /** The header's scan button on a device the scanner runs on, and the scanner gives back the text. */
    private void scan(String text) {
        // Reports an ARM processor so the scan button starts the scanner; on amd64 it does not, as
        // the browser test shows.
        AppRun.onProcessor("armv7l", () -> AppRun.tap(main, R.id.id_header_scan));
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Hands the decoded text back as the scanner's result, the same way a completed scan
        // would.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", new DecodeResult(text, 11)));
        // Running the main looper lets the app act on the result before the caller asserts on the
        // screen it opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Only a key-down is dispatched; the tests then find the screen changed, so the app acts
        // on the down event alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A call to the server, as the other side or to look. */
    private Object call(String tag, String token, String... namesAndValues) {
        // Turns checked exceptions into AssertionError so the call can be used inside waitFor and
        // predicate lambdas.
        try {
            return server.call(tag, token, namesAndValues);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The messages of the chat that the user reads there, by the server. */
    private List<String> chatOnServer(String token, String chat) {
        // A type 3 detail answer is an object whose group_chat array holds the messages.
        JSONArray page = ((JSONObject) call("/1/conversation/detail", token, "type", "3",
                "discussion_id", chat, "max_id", "0")).optJSONArray("group_chat");
        // Contents are kept in server order with duplicates, so a caller can count copies of one
        // message.
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) {
            contents.add(page.optJSONObject(i).optString("content"));
        }
        return contents;
    }

    private ListView messageTab() throws Exception {
        // Opens the signed-in main screen and keeps it in main for the other helpers.
        main = run.mainScreen(token);
        AppRun.tap(main, R.id.tab_switch_btn_message);
        return AppRun.screen(main, "MESSAGE_LIST").findViewById(R.id.lv_message_list);
    }

    private ListView conversationList() throws InterruptedException {
        // Needs main to be set and a conversation screen to be open already.
        return AppRun.screen(main, "CONVERSATION_TAG").findViewById(R.id.lv_msg_list);
    }

    @Test
    public void theMessageTabListsConversationsWithUnreadCountsAndARowOpensItsConversation() throws Exception {
        // Arranges one unread chat message, one friend request and the party's invitation.
        String partyId = party("周末爬山");
        server.call("/1/conversation/send", her, "discussion_id", conversation(her, 3, partyId), "content", "明早八点见");
        server.call("/1/friends/new/add", her, "friend_id", myself.uid, "type", "1", "request_content", "我是小红");

        ListView list = messageTab();
        View chat = rowView(list, R.id.tv_msg_title, "周末爬山");
        assertEquals("明早八点见", text(chat, R.id.tv_msg_content));
        // The tip is trimmed because the view may pad the sender's name with whitespace.
        assertEquals("小红:", text(chat, R.id.tv_msg_tip).trim());
        assertEquals("1", text(chat, R.id.tv_msg_count));
        assertTrue(text(chat, R.id.tv_msg_time).length() > 0);
        View invitations = rowView(list, R.id.tv_msg_title, "活动消息");
        assertEquals("小红 邀请你参加「周末爬山」", text(invitations, R.id.tv_msg_content));
        assertEquals("1", text(invitations, R.id.tv_msg_count));
        TextView badge = main.findViewById(R.id.tv_unread_counter);
        // One unread in each of the three rows (chat, party messages, system notices) gives a
        // badge of 3.
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());

        // The system notices row opens the same conversation screen that chats use, titled for the
        // notices.
        open(list, "系统通知");
        assertEquals("CONVERSATION_TAG", main.currentTag);
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        assertEquals("系统通知", text(page, R.id.top_center_indicator));
        rowView(conversationList(), R.id.tv_content, "小红 请求添加你为好友：我是小红");
    }

    @Test
    public void aPartysChatSendsResendsLoadsOlderShowsUpdatesOpensThePartyAndLeavingReadsIt() throws Exception {
        String partyId = party("周末爬山");
        String chat = conversation(her, 3, partyId);
        // Sends enough messages that pulling down has older ones to load.
        for (int i = 1; i <= 20; i++) {
            server.call("/1/conversation/send", her, "discussion_id", chat, "content", "第" + i + "条");
        }
        server.call("/1/conversation/send", token, "discussion_id", chat, "content", "收到");
        // An announcement fills the notice bar that the test checks once the chat opens.
        server.call("/1/announcement/set", her, "activity_id", partyId, "content", "带好雨具");
        open(messageTab(), "周末爬山");
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        ListView messages = page.findViewById(R.id.lv_msg_list);

        // everyone's messages with names and avatars, mine on the other side
        assertEquals("小明", text(rowView(messages, R.id.tv_my_content, "收到"), R.id.tv_my_name));
        View hers = rowView(messages, R.id.tv_content, "第20条");
        assertEquals("小红", text(hers, R.id.tv_name));
        waitFor(() -> ((ImageView) hers.findViewById(R.id.iv_chat_msg_icon)).getDrawable() != null);
        // the notice bar
        assertTrue(page.findViewById(R.id.id_conversation_notices_container).isShown());
        assertEquals("「周末爬山」的公告：带好雨具", text(page, R.id.tv_notice_1_in_conversation));

        // pulling down loads the older ones
        messages.setSelection(0);
        waitFor(() -> messages.getFirstVisiblePosition() == 0);
        PtrFrameLayout refresher = page.findViewById(R.id.id_message_refresher);
        AppRun.pull(refresher);
        rowView(messages, R.id.tv_content, "第1条");
        // Waits for the refresh to end and the list to settle before typing, so later lastRow
        // reads see a stable layout.
        waitFor(() -> !refresher.isRefreshing() && messages.getTop() == 0);

        // send: sending, then sent
        EditText input = page.findViewById(R.id.et_chat_msg);
        input.setText("我带伞");
        page.findViewById(R.id.btn_send_msg).performClick();
        // Reads the row from the adapter rather than the laid-out children, because the new row
        // may not be laid out yet while it is still sending.
        View sending = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals(View.VISIBLE, sending.findViewById(R.id.iv_sending_msg).getVisibility());
        waitFor(() -> chatOnServer(token, chat).contains("我带伞"));
        waitFor(() -> lastRow(messages).findViewById(R.id.iv_sending_msg).getVisibility() == View.GONE);
        assertEquals("我带伞", text(lastRow(messages), R.id.tv_my_content));

        // a failed send offers to resend, and resending sends it
        String root = PrefsHelper.getString2(run.context, "API_SHARED_PREFERENCE", "API_ROOT");
        PrefsHelper.putString(run.context, "API_SHARED_PREFERENCE", "API_ROOT", "http://127.0.0.1:1");
        input.setText("雨大吗");
        page.findViewById(R.id.btn_send_msg).performClick();
        waitFor(() -> lastRow(messages).findViewById(R.id.btn_resend_msg).isShown());
        // The root is restored before resending, so the resend reaches the stub server.
        PrefsHelper.putString(run.context, "API_SHARED_PREFERENCE", "API_ROOT", root);
        lastRow(messages).findViewById(R.id.btn_resend_msg).performClick();
        waitFor(() -> !lastRow(messages).findViewById(R.id.btn_resend_msg).isShown()
                && lastRow(messages).findViewById(R.id.iv_sending_msg).getVisibility() == View.GONE);
        // Exactly one copy on the server shows that the failed attempt stored nothing and the
        // resend stored no duplicate.
        assertEquals(1, java.util.Collections.frequency(chatOnServer(token, chat), "雨大吗"));

        // the header opens the party's detail
        page.findViewById(R.id.id_party_detail_in_conversation).performClick();
        assertEquals("PARTY_DETAIL", main.currentTag);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("CONVERSATION_TAG", main.currentTag);

        // leaving reads what came meanwhile
        server.call("/1/conversation/send", her, "discussion_id", chat, "content", "到了吗");
        // A message that arrives while the chat is open but out of view is counted as unread on
        // the server until the chat is left.
        assertEquals(1, unreadOnServer(token, chat));
        page.findViewById(R.id.btn_go_back_in_conversation).performClick();
        assertEquals("MESSAGE_LIST", main.currentTag);
        waitFor(() -> unreadOnServer(token, chat) == 0);
    }

    @Test
    public void aCardScrolledAwayAndBackBeforeTheAvatarItAskedForArrivesKeepsItsOwnIcon() throws Exception {
        // Six parties make the list long enough that scrolling reuses the card's view for a party
        // chat row.
        for (int i = 1; i <= 6; i++) {
            party("聚会" + i);
        }
        server.call("/1/friends/new/add", her, "friend_id", myself.uid, "type", "1", "request_content", "我是小红");
        ListView list = messageTab();
        View card = rowView(list, R.id.tv_msg_title, "系统通知");
        // a finger scrolls the card off the top, so it comes in at the bottom for a party's chat, and back
        int by = card.getBottom() + 10;
        list.scrollListBy(by);
        assertFalse("系统通知".equals(text(card, R.id.tv_msg_title)));
        list.scrollListBy(-by);
        assertEquals("系统通知", text(card, R.id.tv_msg_title));
        // Waits one second of wall time so that any avatar load still in flight for the card's
        // earlier use has finished.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= until);
        ImageView icon = card.findViewById(R.id.iv_msg_avatar);
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 1); // not the party's 1-pixel poster
    }

    @Test
    public void partyMessagesAndSystemNoticesAreReadAndAPartyMessageOpensItsParty() throws Exception {
        party("周末爬山");
        String partyId = party("读书会");
        server.call("/1/friends/new/add", her, "friend_id", myself.uid, "type", "1", "request_content", "我是小红");
        ListView list = messageTab();
        String notices = conversation(token, 1, null);
        String invitations = conversation(token, 2, null);
        TextView badge = main.findViewById(R.id.tv_unread_counter);
        // The badge starts at 3; reading the system notices takes it to 2.
        waitFor(() -> badge.getText().toString().equals("3"));

        open(list, "系统通知");
        rowView(conversationList(), R.id.tv_content, "小红 请求添加你为好友：我是小红");
        AppRun.screen(main, "CONVERSATION_TAG").findViewById(R.id.btn_go_back_in_conversation).performClick();
        waitFor(() -> unreadOnServer(token, notices) == 0 && badge.getText().toString().equals("2")
                && !rowView(list, R.id.tv_msg_title, "系统通知").findViewById(R.id.tv_msg_count).isShown());

        open(list, "活动消息");
        ListView messages = conversationList();
        rowView(messages, R.id.tv_party_msg_content, "小红 邀请你参加「周末爬山」");
        View invitation = rowView(messages, R.id.tv_party_msg_content, "小红 邀请你参加「读书会」");
        assertEquals("读书会", text(invitation, R.id.tv_party_msg_sender));
        // Opening the party messages marks them read on the server at once; this is asserted
        // without waiting.
        assertEquals(0, unreadOnServer(token, invitations));
        // Tapping an invitation row opens that party's detail screen.
        invitation.performClick();
        assertEquals("PARTY_DETAIL", main.currentTag);
        View detail = AppRun.screen(main, "PARTY_DETAIL");
        waitFor(() -> shows(detail, "读书会"));
    }

    /**
     * The open conversation screen turns to another conversation, as a row of the message list
     * opens one; its list counts the rows its adapter holds from then on.
     */
    private void switchTo(ListView messages, String discussionId, int type, String title, String partyId) {
        // Builds the same event a row of the message list posts when it opens a conversation.
        StartConversationEvent event = new StartConversationEvent();
        event.mConversationId = Long.parseLong(discussionId);
        event.mConversationType = type;
        event.mConversationTitle = title;
        event.mPartyId = Long.parseLong(partyId);
        EventBus.getDefault().post(event);
        // Checks right after the switch that the list's count matches its adapter, so the list is
        // not left with the old conversation's count.
        assertEquals(messages.getAdapter().getCount(), messages.getCount());
    }

    @Test
    public void anOpenConversationShowsTheNextOneOfItsKindOnlyAndLeavesTheBusWhenClosed() throws Exception {
        String hiking = party("周末爬山");
        String reading = party("读书会");
        server.call("/1/conversation/send", her, "discussion_id", conversation(her, 3, hiking), "content", "明早八点见");
        server.call("/1/friends/new/add", her, "friend_id", myself.uid, "type", "1", "request_content", "我是小红");
        open(messageTab(), "周末爬山");
        ListView messages = conversationList();
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        rowView(messages, R.id.tv_content, "明早八点见");

        switchTo(messages, conversation(token, 3, reading), 3, "读书会", reading);
        // Waits for the new title and for the old chat's message to be gone.
        waitFor(() -> "读书会".equals(text(page, R.id.top_center_indicator)) && find(messages, "明早八点见") == null);
        rowView(messages, R.id.tv_message_label, "你加入了活动");

        // Goes from type 2 (party messages) to type 1 (system notices). Party id "0" and an empty
        // title are what those inboxes are switched with.
        for (int type = 2; type > 0; type--) {
            String inbox = conversation(token, type, null);
            String first = type == 2 ? "小红 邀请你参加「读书会」" : "小红 请求添加你为好友：我是小红";
            int id = type == 2 ? R.id.tv_party_msg_content : R.id.tv_content;
            switchTo(messages, inbox, type, "", "0");
            rowView(messages, id, first);
            switchTo(messages, inbox, type, "", "0"); // again, its list not empty
            rowView(messages, id, first);
        }

        // The fragment is kept before going back, so the test can check afterwards that it left
        // the bus.
        Object screen = main.getFragmentManager().findFragmentByTag("CONVERSATION_TAG");
        back();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("CONVERSATION_TAG") == null);
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void aPhoneNumberInAChatMessageCanBeCalledOrCopied() throws Exception {
        String partyId = party("周末爬山");
        server.call("/1/conversation/send", her, "discussion_id", conversation(her, 3, partyId), "content", "13912345678");
        open(messageTab(), "周末爬山");
        TextView number = rowView(conversationList(), R.id.tv_content, "13912345678").findViewById(R.id.tv_content);

        // The tap on a number opens the bottom menu, whose prompt names the number.
        tapText(number);
        View menu = BottomMenu.getInstance(main).popupWindow.getContentView();
        assertTrue(BottomMenu.getInstance(main).popupWindow.isShowing());
        assertTrue(shows(menu, "13912345678 可能是一个电话号码，你可以"));
        tapMenuItem(main, "呼叫");
        // The dial request is recorded by the application shadow and not started for real.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());

        // A second tap reopens the menu, now to copy the number.
        tapText(number);
        tapMenuItem(main, "复制");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13912345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pushedMessagesUpdateTheOpenScreensOrInTheBackgroundPostAnInvitationToAcceptOrReject() throws Exception {
        String partyId = party("周末爬山");
        String chat = conversation(her, 3, partyId);
        ListView list = messageTab();
        // Waits for the chat row before pushing, so the push updates a list that is already there.
        row(list, R.id.tv_msg_title, "周末爬山");

        // in front: the badge and the list follow a pushed message
        JSONObject sent = (JSONObject) server.call("/1/conversation/send", her, "discussion_id", chat, "content", "我到了");
        push(linkPush(chatLink(sent, chat), "小红", "我到了", 2));
        TextView badge = main.findViewById(R.id.tv_unread_counter);
        TestServer.waitUntil(() -> badge.getText().toString().equals("2") // no time passes: no poll
                && "我到了".equals(text(rowView(list, R.id.tv_msg_title, "周末爬山"), R.id.tv_msg_content)));
        // While the app is in front, a chat push updates the screen and posts no notification.
        assertNull(notification("小红"));

        // and the open chat shows the message pushed to it
        open(list, "周末爬山");
        ListView messages = conversationList();
        rowView(messages, R.id.tv_content, "我到了");
        sent = (JSONObject) server.call("/1/conversation/send", her, "discussion_id", chat, "content", "停车了吗");
        // A push with an empty mps object and view "4" in extra carries the send answer in
        // mcontent, with the discussion id added as a number.
        push(StubServer.json("mps", new JSONObject(), "extra", StubServer.json("title", "小红", "content", "停车了吗",
                "view", "4", "mcontent", sent.put("discussion_id", Long.parseLong(chat)).toString())));
        // Runs the main looper so the pushed message is added to the open chat before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View last = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals("停车了吗", text(last, R.id.tv_content));

        // in the background: an invitation to accept
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[] {run.context.getPackageName()};
        shadowOf((ActivityManager) run.context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        String reading = ((JSONObject) server.call("/1/create", her, "topic", "读书会", "poster", PNG,
                "members", "[\"13800000000\"]")).getString("id");
        // The invitation link is built from the newest party message the server wrote for the new
        // party.
        push(linkPush(partyMessageLink("2", newestPartyMessage(token), "0"), "读书会", "", 3));
        waitFor(() -> notification("读书会") != null);
        assertEquals("小红 邀请你参加「读书会」", notification("读书会").extras.getString(Notification.EXTRA_TEXT));
        tapAction(notification("读书会"), "接受");
        Intent accept = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), accept.getComponent().getClassName());
        // Hands the accept intent to the running main screen, as the platform would do for a new
        // intent.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, accept);
        // A status of 1 after accepting comes from the server, and the app moves to the party's
        // detail.
        waitFor(() -> statusIn(token, reading) == 1 && "PARTY_DETAIL".equals(main.currentTag));
        View detail = AppRun.screen(main, "PARTY_DETAIL");
        waitFor(() -> shows(detail, "读书会"));

        // or to reject
        String games = ((JSONObject) server.call("/1/create", her, "topic", "桌游", "poster", PNG,
                "members", "[\"13800000000\"]")).getString("id");
        pushes++; // an id two on from 读书会's: its 接受 has the request code of 读书会's tap
        push(linkPush(partyMessageLink("2", newestPartyMessage(token), "0"), "桌游", "", 4));
        waitFor(() -> notification("桌游") != null);
        // The reject action is at index 1, and its saved intent carries the new party's id.
        assertEquals(games, shadowOf(notification("桌游").actions[1].actionIntent).getSavedIntent().getStringExtra("PUSH_DATA_PARTY_ID"));
        tapAction(notification("桌游"), "拒绝");
        // Reject starts a service rather than an activity, so the test builds and runs that
        // service on the intent by hand.
        Intent reject = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PushIntentService.class, reject).create().handleIntent();
        // Rejecting sets the server status to 2 and cancels the notification.
        waitFor(() -> statusIn(token, games) == 2 && notification("桌游") == null);
    }

    @Test
    public void aPushWithoutAnMpsObjectIsNotifiedFromItsExtra() throws Exception {
        // This push has no mps object; the title and text come from extra.
        push(StubServer.json("extra", StubServer.json("title", "小红", "content", "明早八点见")));
        waitFor(() -> notification("小红") != null);
        assertEquals("明早八点见", notification("小红").extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aSnackbarShownAgainWhileShowingLeavesTheScreenWhenItsTimeIsUp() {
        // run.snackbar() returns the shown text, or an empty string once none is shown.
        Snackbar snackbar = Snackbar.make(run.context, 2, "已保存");
        snackbar.show();
        waitFor(() -> run.snackbar().equals("已保存"));
        // Showing again while it is already visible is the case under test.
        snackbar.show();
        long end = SystemClock.uptimeMillis() + 3000;
        // Waits 3000 ms of uptime, past the snackbar's time, before checking that it has left.
        waitFor(() -> SystemClock.uptimeMillis() >= end);
        assertEquals("", run.snackbar());
    }

    @Test
    public void deepLinksFromAScannedCodeOrAPushReachTheirScreens() throws Exception {
        String partyId = party("周末爬山");
        String chat = conversation(her, 3, partyId);
        main = run.mainScreen(token);
        // Scanning a letsgo activity link opens that party's detail.
        scan("letsgo://activity/" + partyId);
        View detail = AppRun.screen(main, "PARTY_DETAIL");
        waitFor(() -> shows(detail, "周末爬山"));
        back();

        // an invitation's link reaches the open party messages
        AppRun.tap(main, R.id.tab_switch_btn_message);
        open(AppRun.screen(main, "MESSAGE_LIST").findViewById(R.id.lv_message_list), "活动消息");
        ListView messages = conversationList();
        rowView(messages, R.id.tv_party_msg_content, "小红 邀请你参加「周末爬山」");
        // A new party creates an invitation while the party messages screen is open.
        server.call("/1/create", her, "topic", "读书会", "poster", PNG, "members", "[\"13800000000\"]");
        push(linkPush(partyMessageLink("2", newestPartyMessage(token), "0"), "读书会", "", 1));
        // The pushed invitation is appended to the open list; the looper is run so the append
        // happens before the read.
        shadowOf(Looper.getMainLooper()).idle();
        View last = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals("小红 邀请你参加「读书会」", text(last, R.id.tv_party_msg_content));
        back();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("CONVERSATION_TAG") == null);

        // a chat message's link and a party update's reach the open chat
        open(AppRun.screen(main, "MESSAGE_LIST").findViewById(R.id.lv_message_list), "周末爬山");
        ListView chatList = conversationList();
        rowView(chatList, R.id.tv_message_label, "你加入了活动");
        JSONObject sent = (JSONObject) server.call("/1/conversation/send", her, "discussion_id", chat, "content", "我到了");
        push(linkPush(chatLink(sent, chat), "小红", "我到了", 1));
        // Updating the party yields a type 3 party message, whose link carries the chat's id as d.
        server.call("/1/update", her, "activity_id", partyId, "location", "香山");
        push(linkPush(partyMessageLink("3", newestPartyMessage(token), chat), "周末爬山", "", 1));
        shadowOf(Looper.getMainLooper()).idle();
        last = chatList.getAdapter().getView(chatList.getCount() - 1, null, chatList);
        assertEquals("我到了", text(last, R.id.tv_content));
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        // The update push sets the open chat's notice bar and makes it visible.
        assertEquals("「周末爬山」的活动信息有更新", text(page, R.id.tv_notice_1_in_conversation));
        assertTrue(page.findViewById(R.id.tv_notice_1_in_conversation).isShown());
    }

    @Test
    public void scanningOpensAddressesInTheBrowserFollowsAppLinksAndShowsOtherText() throws Exception {
        main = run.mainScreen(token);
        // this processor's path as written: the scanner is not started
        AppRun.onProcessor("amd64", () -> AppRun.tap(main, R.id.id_header_scan));
        assertEquals("暂时无法扫描二维码", run.snackbar());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Only the web address found inside the scanned text is loaded in the in-app browser.
        scan("报名请访问 https://example.com/party?id=1 谢谢");
        BrowserActivity browser = run.next(BrowserActivity.class);
        WebView web = browser.findViewById(R.id.wv_internal_browser);
        assertEquals("https://example.com/party?id=1", shadowOf(web).getLastLoadedUrl());

        // A letsgo user link opens that user's profile screen.
        scan("letsgo://user/" + server.users.byToken(her).uid);
        View profile = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        waitFor(() -> shows(profile, "小红"));
        back();

        // Text that is neither an address nor an app link is shown as it is on the scan result
        // screen.
        scan("周六下午三点，老地方");
        View result = AppRun.screen(main, "SCAN_RESULT_TAG");
        assertEquals("周六下午三点，老地方", text(result, R.id.tv_scan_result));
    }

    @Test
    public void sendingToAChatWhosePartyIsGoneSaysSoAndLeavesIt() throws Exception {
        String partyId = party("周末爬山");
        ListView list = messageTab();
        open(list, "周末爬山");
        View page = AppRun.screen(main, "CONVERSATION_TAG");
        rowView(conversationList(), R.id.tv_message_label, "你加入了活动");
        // The party is deleted after the chat is open, so the next send fails at the server.
        server.call("/1/delete", her, "activity_id", partyId);
        ((EditText) page.findViewById(R.id.et_chat_msg)).setText("还去吗");
        page.findViewById(R.id.btn_send_msg).performClick();
        View window = main.getWindow().getDecorView();
        waitFor(() -> shows(window, "活动已被删除，或你已不在活动中"));
        // Dismissing the dialog leaves the chat for the message list.
        find(window, "我知道了").performClick();
        assertEquals("MESSAGE_LIST", main.currentTag);
        // The deleted party's row disappears from the list.
        waitFor(() -> find(list, "周末爬山") == null);
    }
}
