/*
 * Runs the friend features of MainActivity end to end under Robolectric against the stub server.
 * Each test first registers users and sets up friendships, requests and account bindings directly
 * through server.call. It then opens the main screen with the inherited token and moves through
 * the fragments by clicks, finding each fragment by its tag. It checks the rows as they are drawn
 * and reads the server's state back. Some tests hold the server object's monitor around a step, so
 * the app's requests are answered only after the test has acted. Some also advance the main
 * looper's virtual clock to reach work the app posts with a delay.
 */
package com.weibo.e.letsgo.fragments.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.qrcode.CaptureActivity;
import com.sina.weibo.qrcode.DecodeResult;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.SearchPanel;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.convert.ContactEntry;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.JobTest;
import com.weibo.e.letsgo.testutil.PhoneContacts;
import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.letsgo.activities.MainActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The friend jobs, each from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest extends JobTest {
    /** A 1x1 PNG, as the app and the server pass images: base64. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * The signed-in user's id, looked up from the base class's token before each test. Other
     * users' requests and the expected server records are checked against it.
     */
    private String uid;

    @Before
    public void setUp() {
        uid = uidOf(token);
    }

    /**
     * Asks the stub server's user table for the record behind a token. Tests use it to turn a
     * registered user's token into the uid that the friend endpoints expect.
     */
    private String uidOf(String userToken) {
        return server.users.byToken(userToken).uid;
    }

    /** The main screen's me page, once its friend sync (200 ms after the tab) has been asked for. */
    private View mePage(MainActivity main) throws Exception {
        AppRun.tap(main, R.id.tab_switch_btn_me);
        // idleFor runs the tasks that fall due within the next 200 ms of virtual time. The delayed
        // friend sync is one of them, so without this the page would never ask for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return AppRun.screen(main, "ME_PROFILE");
    }

    /**
     * Joins the rows with single spaces. Rows of type 1 give their nickname and every other row
     * gives its name, which the friend list uses for letter headers, as in "L ... # ...". trim
     * drops the space after the last row.
     */
    private static String texts(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            ContactEntry row = (ContactEntry) list.getItemAtPosition(i);
            shown.append(row.type == 1 ? row.nickname : row.name).append(' ');
        }
        return shown.toString().trim();
    }

    /** Me page → friends → new friends: its list once the request rows (if any are awaited) are in. */
    private ListView newFriends(MainActivity main, int requests) throws Exception {
        // Reuses the friend list when it is already showing. This avoids another trip through the
        // me page, which would start another sync.
        android.app.Fragment friends = main.getFragmentManager().findFragmentByTag("FRIEND_LIST");
        if (friends == null || !friends.isVisible()) {
            mePage(main).findViewById(R.id.btn_open_friend_list).performClick();
        }
        AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.ll_new_friend_entry_in_friend_list).performClick();
        ListView list = (ListView) AppRun.screen(main, "NEW_FRIEND_TAG").findViewById(R.id.lv_new_friend_list);
        // The new-friends list has 5 fixed entry rows ahead of the request rows. Accepted requests
        // stay in the list, so callers count them too. waitUntil polls until the server's rows
        // have arrived.
        TestServer.waitUntil(() -> list.getCount() == 5 + requests);
        return list;
    }

    /** A friend-addition row as drawn: name, source line, then the button or the state. */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new view, so the texts read below reflect
        // the adapter's current data rather than a recycled row.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.tv_name_in_friend_addition_item, R.id.tv_add_source_in_friend_addition_item,
                R.id.btn_action_in_friend_addition_item, R.id.tv_status_in_friend_addition_item}) {
            TextView text = (TextView) row.findViewById(id);
            // The source line is judged by its container's visibility, because the text view
            // inside can stay visible while its row section is hidden. The other three views are
            // judged by their own visibility.
            View shownIn = id == R.id.tv_add_source_in_friend_addition_item
                    ? row.findViewById(R.id.ll_source_in_friend_addition_item) : text;
            // Hidden or empty views are skipped and the rest are joined by single spaces. A
            // pending request therefore reads as name, request message, then the button's label.
            if (shownIn.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                shown.append(shown.length() > 0 ? " " : "").append(text.getText());
            }
        }
        return shown.toString();
    }

    private static void tapAction(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_action_in_friend_addition_item).performClick();
        // performClick only posts part of its work, so idle runs the queued tasks before the test
        // reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, without running the app, until an answer has come for it to handle. */
    private static void awaitAnswer() throws InterruptedException {
        // The deadline is 10 s of real time because the answer comes from another thread. The loop
        // only polls isIdle and never runs the looper, so the queued answer stays unhandled until
        // the test chooses to run it.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out waiting for an answer", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Types the message into the shared confirm dialog the add button opened and sends it. */
    private static void sendRequest(String message) {
        ((EditText) ConfirmDialog.instance.dialogView.findViewById(R.id.id_comp_ios_like_input)).setText(message);
        // ConfirmDialog.instance is a single static dialog, so this reaches whichever dialog the
        // last add button opened. The message is set before OK is pressed because the request
        // carries the field's text.
        ConfirmDialog.instance.dialogView.findViewById(R.id.btnIOSLikeOK).performClick();
    }

    private java.util.List<String> friendUids(String userToken) throws Exception {
        // Reads the server's own friend list for a user, so acceptances are checked on both sides
        // independently of what the app shows.
        org.json.JSONArray friends = ((JSONObject) server.call("/1/friends/list", userToken)).getJSONArray("friends");
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            uids.add(friends.getJSONObject(i).getString("uid"));
        }
        return uids;
    }

    /** The view with that id in the windows on the screen (the search panel is one). */
    private View window(int id) {
        // The search panel is added as its own window and not inside the activity's view tree, so
        // main.findViewById cannot reach it. The shadow window manager lists every added root
        // view. The first root holding the id wins, and null means no open window has it.
        ShadowWindowManagerImpl windows = Shadow.extract(run.context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    private String weiboUid() throws Exception {
        // Once the account is unbound this reads as an empty string.
        return ((JSONObject) server.call("/1/me", token)).getString("weibo_uid");
    }

    private TextView profileNickname(MainActivity main) throws Exception {
        return (TextView) AppRun.screen(main, "PROFILE_PARTY_LIST_TAG").findViewById(R.id.tv_my_party_nickname);
    }

    /**
     * Two users send requests that the signed-in user accepts, and a third only sends one, so the
     * badge starts at 1. The nickname that begins with a digit is filed under the "#" header,
     * after the letter group.
     */
    @Test
    public void theFriendListShowsTheSyncedFriendsUnderLettersWithTheBadgeAndOpensAProfile() throws Exception {
        String li = run.register("13800000001", "李四");
        String wang = run.register("13800000002", "王五");
        String nine = run.register("13800000003", "9号");
        for (String friend : new String[] {li, nine}) {
            server.call("/1/friends/new/add", friend, "friend_id", uid, "type", "4", "request_content", "你好");
            server.call("/1/friends/new/accept", token, "friend_id", uidOf(friend));
        }
        server.call("/1/friends/new/add", wang, "friend_id", uid, "type", "4", "request_content", "我是王五");

        MainActivity main = run.mainScreen(token);
        View me = mePage(main);
        TextView badge = (TextView) me.findViewById(R.id.tv_frined_unread_counter);
        TestServer.waitUntil(badge::isShown);
        assertEquals("1", badge.getText().toString());
        // Each visit of the me page syncs again: with a second request, both badges count two.
        String zhao = run.register("13800000004", "赵六");
        // This request arrives after the first sync. Only the sync that the next mePage call
        // triggers can raise both badges to 2.
        server.call("/1/friends/new/add", zhao, "friend_id", uid, "type", "4", "request_content", "我是赵六");
        mePage(main);
        TestServer.waitUntil(() -> badge.getText().toString().equals("2"));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_me_unread_counter)).getText().toString());

        me.findViewById(R.id.btn_open_friend_list).performClick();
        View page = AppRun.screen(main, "FRIEND_LIST");
        ListView list = (ListView) page.findViewById(R.id.lv_friend_list);
        assertEquals("L 李四 # 9号", texts(list));
        // The new-friend entry in the friend list shows the same pending count as the badges.
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_new_friend_count_in_friend_list)).getText().toString());
        // the search on one's friends (mode 0): the friend alone, no headers
        page.findViewById(R.id.ll_search_in_friend_list).performClick();
        ((EditText) window(R.id.et_search_keyword)).setText("号");
        // The panel's results are EntityMapper rows. In this mode the first row is already the
        // friend, with no header ahead of it.
        assertEquals("9号", ((EntityMapper) ((ListView) window(R.id.lv_search_result)).getItemAtPosition(0)).item.nickname);
        window(R.id.btn_cancel_in_search).performClick();
        // Position 1 is the first friend, because position 0 is its letter header.
        list.performItemClick(null, 1, 0);
        TextView nickname = profileNickname(main);
        TestServer.waitUntil(() -> nickname.getText().toString().equals("李四"));
    }

    /**
     * One user sends a request. Another is known only through the contacts upload passed to
     * /1/synchronize, so that user shows an add button instead of an accept button.
     */
    @Test
    public void newFriendsShowsTheRequestsAcceptsOneAndSendsOneWithAMessage() throws Exception {
        String wang = run.register("13800000002", "王五");
        String zhao = run.register("13800000004", "赵六");
        server.call("/1/friends/new/add", wang, "friend_id", uid, "type", "4", "request_content", "我是王五");
        server.call("/1/synchronize", token, "contact", "[\"13800000004\"]");

        MainActivity main = run.mainScreen(token);
        ListView list = newFriends(main, 2);
        // Positions 5 and 6 are the first rows after the 5 fixed entries.
        assertEquals("王五 我是王五 接受", row(list, 5));
        assertEquals("赵六 添加", row(list, 6));
        tapAction(list, 5);
        TestServer.waitUntil(() -> row(list, 5).equals("王五 我是王五 已添加"));
        // Accepting must create the friendship on both sides of the server.
        assertTrue(friendUids(token).contains(uidOf(wang)));
        assertTrue(friendUids(wang).contains(uid));

        // A list's buttons take one tap per 5 s: back, and in again (the server's list as it is now).
        AppRun.screen(main, "NEW_FRIEND_TAG").findViewById(R.id.btn_go_back_in_new_friend).performClick();
        ListView again = newFriends(main, 2);
        assertEquals("王五 我是王五 已添加", row(again, 5));
        // The add button opens the confirm dialog, and the request is sent only when that dialog's
        // OK is pressed.
        tapAction(again, 6);
        sendRequest("我是小明");
        TestServer.waitUntil(() -> row(again, 6).equals("赵六 等待验证"));
        JSONObject asked = ((JSONObject) server.call("/1/friends/new/list", zhao)).getJSONArray("friends").getJSONObject(0);
        // The server stores the request with status 4 and the typed message, read here from the
        // invited user's pending list.
        assertEquals(uid + " 4 我是小明", asked.getString("uid") + " " + asked.getInt("status") + " " + asked.getString("request_content"));
    }

    /**
     * The fake phone book writes its numbers with spaces and dashes, and the app still matches
     * them by their digits. "138 0000 0004" finds the registered user. "139-0000-0009" has no
     * account and is invited as smsto:13900000009;.
     */
    @Test
    public void contactFriendsMatchesThePhonesContactsAndInvitesTheOthersBySms() throws Exception {
        run.register("13800000004", "赵六");
        PhoneContacts contacts = PhoneContacts.install();
        contacts.people.add(new String[] {"老赵", "138 0000 0004"});
        contacts.people.add(new String[] {"老妈", "139-0000-0009"});

        MainActivity main = run.mainScreen(token);
        newFriends(main, 0).performItemClick(null, 1, 1);
        ListView list = (ListView) AppRun.screen(main, "CONTACT_FRIEND_TAG").findViewById(R.id.lv_contact_friends_list);
        // 5 rows: the assertions read the matched contact at position 2 and the invite at position
        // 4.
        TestServer.waitUntil(() -> list.getCount() == 5);
        assertEquals("赵六 通讯录好友：老赵 添加", row(list, 2));
        assertEquals("老妈 邀请", row(list, 4));

        tapAction(list, 4);
        ShadowActivity.IntentForResult sms = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("smsto:13900000009;", sms.intent.getDataString());
        assertTrue(sms.intent.getStringExtra("sms_body").contains("“走起”里搜“小明”，加我为好友"));
        // Handing the SMS activity's RESULT_OK back to the main activity, then running the looper,
        // makes the app show its success snackbar.
        shadowOf(main).receiveResult(sms.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请成功", run.snackbar());

        // the contact search keeps the contacts' order
        list.performItemClick(null, 0, 0);
        ((EditText) window(R.id.et_search_keyword)).setText("老");
        // The header for contacts on the app comes before the one for contacts without it, each
        // followed by its matching contact.
        assertEquals("已加入走起的好友 赵六 未加入走起的好友 老妈", searchRows());
    }

    /**
     * One user binds an account with id 1001. Another binds id 1002 and then unbinds, so the
     * second is offered only as an invite, under a placeholder name built from the id.
     */
    @Test
    public void weiboFriendsBindsListsAddsOneAndUnbinds() throws Exception {
        String li = run.register("13800000001", "李四");
        server.call("/1/me/bind", li, "open_api_access_token", "t1", "weibo_uid", "1001");
        String zhou = run.register("13800000005", "周七");
        server.call("/1/me/bind", zhou, "open_api_access_token", "t2", "weibo_uid", "1002");
        server.call("/1/me/unbind", zhou);

        MainActivity main = run.mainScreen(token);
        newFriends(main, 0).performItemClick(null, 2, 2);
        View screen = AppRun.screen(main, "WEIBO_FRIEND_TAG");
        // Lets the screen's request, which it posts 350 ms after opening, fall due before the bind
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        ListView list = (ListView) screen.findViewById(R.id.lv_weibo_friend_list);
        screen.findViewById(R.id.btn_bind_weibo).performClick();
        TestServer.waitUntil(() -> list.getCount() == 5);
        // The account id that the bind step saved in the app's preferences must equal the one the
        // server recorded.
        assertEquals(PrefsHelper.getString2(run.context, "WEIBO_LOGIN_INFO_KEY", "WEIBO_UID"), weiboUid());
        assertTrue(screen.findViewById(R.id.rl_new_weibo_friend_list).isShown());
        assertEquals("李四 添加", row(list, 2));
        assertEquals("微博用户1002 邀请", row(list, 4));

        tapAction(list, 2);
        sendRequest("我是小明");
        TestServer.waitUntil(() -> row(list, 2).equals("李四 等待验证"));
        JSONObject asked = ((JSONObject) server.call("/1/friends/new/list", li)).getJSONArray("friends").getJSONObject(0);
        // Requests sent from this screen carry type 2, against type 4 for requests sent from new
        // friends.
        assertEquals(uid + " 2 我是小明", asked.getString("uid") + " " + asked.getInt("type") + " " + asked.getString("request_content"));

        // One tap per 5 s: back, and in again to invite the friend without the app by their account.
        AppRun.tap(main, R.id.btn_go_back_in_add_weibo_friends);
        ((ListView) AppRun.screen(main, "NEW_FRIEND_TAG").findViewById(R.id.lv_new_friend_list)).performItemClick(null, 2, 2);
        // The screen is looked up again because the fragment's views are rebuilt on the second
        // visit.
        screen = AppRun.screen(main, "WEIBO_FRIEND_TAG");
        tapAction((ListView) screen.findViewById(R.id.lv_weibo_friend_list), 4);
        // The invite opens an activity whose data URI carries the invited account's id as its uid
        // parameter.
        assertEquals("1002", Uri.parse(shadowOf(main).getNextStartedActivityForResult().intent.getDataString()).getQueryParameter("uid"));

        screen.findViewById(R.id.btn_open_menu_in_weibo_friends).performClick();
        View unbind = BottomMenu.getInstance(main).popupWindow.getContentView()
                .findViewById(R.id.tv_ios_like_bottom_menu_button_text);
        assertEquals("解绑微博", ((TextView) unbind).getText().toString());
        // The label itself has no click listener, so clicking it would do nothing. The loop climbs
        // to the nearest ancestor that has one, which is the menu button.
        while (!unbind.hasOnClickListeners()) {
            unbind = (View) unbind.getParent();
        }
        unbind.performClick();
        // After unbinding, the app returns to the new-friends screen, and the server then reports
        // an empty account id.
        TestServer.waitUntil(() -> main.getFragmentManager().findFragmentByTag("NEW_FRIEND_TAG").isVisible());
        assertEquals("", weiboUid());
    }

    /**
     * One user is a friend and another is not. Typing filters only the local friends. An IME
     * search action asks the server, which either finds nothing or finds a user and opens that
     * profile.
     */
    @Test
    public void searchFiltersTheFriendsAndFindsUsersOnTheServer() throws Exception {
        String li = run.register("13800000001", "李四");
        run.register("13800000006", "李明");
        server.call("/1/friends/new/add", li, "friend_id", uid, "type", "4", "request_content", "你好");
        server.call("/1/friends/new/accept", token, "friend_id", uidOf(li));

        MainActivity main = run.mainScreen(token);
        newFriends(main, 1).performItemClick(null, 0, 0);
        EditText input = (EditText) window(R.id.et_search_keyword);
        input.setText("李");
        ListView results = (ListView) window(R.id.lv_search_result);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getCount(); i++) {
            EntityMapper row = (EntityMapper) results.getItemAtPosition(i);
            // Header rows are type 1 and show their code. The other rows show the friend's
            // nickname, so the local filter gives one header and the one friend.
            shown.append(row.type == 1 ? row.code : row.item.nickname).append(' ');
        }
        assertEquals("走起用户 李四 ", shown.toString());

        TextView notFound = (TextView) window(R.id.tv_search_not_found);
        input.setText("张三");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress text shows at once, before the server answers.
        assertEquals("搜索中..", notFound.getText().toString());
        TestServer.waitUntil(() -> notFound.getText().toString().equals("没有找到\"张三\""));

        input.setText("李明");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView nickname = profileNickname(main);
        TestServer.waitUntil(() -> nickname.getText().toString().equals("李明"));
    }

    /** The search panel's rows: a header's title, or the friend's name (the phone book's when they have no account). */
    private String searchRows() {
        // A row is a header when its type is 1, and then its code is shown. Otherwise the row
        // shows its nickname, or its phone-book name when the nickname is empty, which is how
        // contacts without an account are listed.
        ListView results = (ListView) window(R.id.lv_search_result);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getCount(); i++) {
            EntityMapper row = (EntityMapper) results.getItemAtPosition(i);
            String name = row.item.nickname.isEmpty() ? row.item.tpNickname : row.item.nickname;
            shown.append(shown.length() > 0 ? " " : "").append(row.type == 1 ? row.code : name);
        }
        return shown.toString();
    }

    /**
     * types[i % 3] gives friends 0 and 3 type 1, friends 1 and 4 type 2, and friends 2 and 5 type
     * 4. For example i = 4 gives types[1], "2". The search must show each type's header once, with
     * its friends in order of registration.
     */
    @Test
    public void theSearchShowsEachSourceOnceWithItsFriendsInTheirOrder() throws Exception {
        String[] types = {"1", "2", "4"};
        for (int i = 0; i < 6; i++) {
            String friend = run.register("1370000000" + i, "友" + i);
            server.call("/1/friends/new/add", friend, "friend_id", uid, "type", types[i % 3], "request_content", "你好");
            server.call("/1/friends/new/accept", token, "friend_id", uidOf(friend));
        }
        MainActivity main = run.mainScreen(token);
        newFriends(main, 6).performItemClick(null, 0, 0);
        ((EditText) window(R.id.et_search_keyword)).setText("友");
        assertEquals("手机联系人 友0 友3 微博好友 友1 友4 走起用户 友2 友5", searchRows());
    }

    /** The Weibo search's sort, as it sorts rows (its own rows are all of type 2, so only a sort shows its order). */
    @Test
    @SuppressWarnings("unchecked")
    public void theWeiboSearchSortPutsTheRowsOfType5FirstAndKeepsTheOrderOnEachSide() throws Exception {
        // The comparator is a private inner class, so it is built by reflection, and its
        // constructor takes the outer SearchPanel as its first parameter. Rows 0, 3 and so on up
        // to 39 are type 5, 14 in all, and the other 26 are type 2. Collections.sort is stable, so
        // the expected string holds only if the comparator treats rows of the same type as equal
        // and puts type 5 first. Each nickname ends in a space, so the concatenated numbers stay
        // unambiguous.
        Constructor<?> made = Class.forName("com.weibo.e.letsgo.common.tools.SpecialFirstComparator")
                .getDeclaredConstructor(SearchPanel.class);
        made.setAccessible(true);
        java.util.List<EntityMapper> rows = new ArrayList<>();
        StringBuilder first = new StringBuilder();
        StringBuilder then = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            EntityMapper row = new EntityMapper();
            row.item.type = i % 3 == 0 ? 5 : 2;
            row.item.nickname = i + " ";
            rows.add(row);
            (row.item.type == 5 ? first : then).append(row.item.nickname);
        }
        // The cast to Object passes a single null argument for the outer instance, not a null
        // varargs array.
        Collections.sort(rows, (Comparator<Object>) made.newInstance((Object) null));
        StringBuilder sorted = new StringBuilder();
        for (EntityMapper row : rows) {
            sorted.append(row.item.nickname);
        }
        assertEquals(first.toString() + then, sorted.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterTheScreenIsRebuiltTheSearchShowsInTheNewScreensWindow() throws Exception {
        // The search is opened and cancelled once before the rebuild, so the panel has already
        // been created against the old activity.
        MainActivity main = run.mainScreen(token);
        mePage(main).findViewById(R.id.btn_open_friend_list).performClick();
        AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.ll_search_in_friend_list).performClick();
        window(R.id.btn_cancel_in_search).performClick();
        // the phone is turned: the system builds the screen again
        main.recreate();
        AppRun.waitFor(() -> main.isDestroyed());
        // Robolectric's recreate builds a new activity, and the shadow's controller field holds
        // the new instance.
        MainActivity again = ((ActivityController<MainActivity>) ReflectionHelpers.getField(shadowOf(main), "controller")).get();
        AppRun.screen(again, "FRIEND_LIST").findViewById(R.id.ll_search_in_friend_list).performClick();
        View panel = window(R.id.et_search_keyword).getRootView();
        // The panel's window token must be the new activity's decor-view token, which shows the
        // panel was attached to the window that is now showing.
        assertEquals(again.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) panel.getLayoutParams()).token);
    }

    /** The app's databases open now (the system keeps each one opened until it is closed or dropped). */
    private static int openDatabases() {
        // Reads SQLiteDatabase's static sActiveDatabases map and counts only the databases that
        // are still open.
        int open = 0;
        for (SQLiteDatabase db : ReflectionHelpers.<java.util.Map<SQLiteDatabase, Object>>getStaticField(
                SQLiteDatabase.class, "sActiveDatabases").keySet()) {
            open += db.isOpen() ? 1 : 0;
        }
        return open;
    }

    @Test
    public void searchingAsTheUserTypesLeavesNoDatabaseOpen() throws Exception {
        MainActivity main = run.mainScreen(token);
        mePage(main).findViewById(R.id.btn_open_friend_list).performClick();
        AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.ll_search_in_friend_list).performClick();
        AppRun.waitFor(() -> true);
        System.gc();
        // The baseline is taken once the panel has settled. The three quick edits that follow each
        // start a search, and afterwards the count must be back at that baseline.
        int open = openDatabases();
        EditText input = (EditText) window(R.id.et_search_keyword);
        for (String typed : new String[] {"李", "李四", "李四五"}) {
            input.setText(typed);
        }
        AppRun.waitFor(() -> true);
        assertEquals(open, openDatabases());
    }

    /**
     * AppRun.onProcessor sets the processor that the click sees. Position 3 is the scan entry row.
     */
    @Test
    public void theScanRowOpensTheScannedUsersProfileOnArmAndElsewhereSaysItCannotScan() throws Exception {
        String li = run.register("13800000001", "李四");
        MainActivity main = run.mainScreen(token);
        ListView list = newFriends(main, 0);
        // The code starts the scanner on ARM processors only; elsewhere it says it cannot scan.
        AppRun.onProcessor("amd64", () -> list.performItemClick(null, 3, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂时无法扫描二维码", run.snackbar());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        AppRun.onProcessor("armv7l", () -> list.performItemClick(null, 3, 3));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result carries a letsgo user link, and handling it opens that user's
        // profile.
        Intent result = new Intent().putExtra("result", new DecodeResult("letsgo://user/" + uidOf(li), 0));
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        TextView nickname = profileNickname(main);
        TestServer.waitUntil(() -> nickname.getText().toString().equals("李四"));
    }

    /**
     * Each fragment is taken from the manager before its back button removes it, so the test can
     * still ask the bus about it afterwards.
     */
    @Test
    public void theNewContactAndWeiboFriendScreensLeaveTheBusWithTheirViews() throws Exception {
        MainActivity main = run.mainScreen(token);
        ListView list = newFriends(main, 0);
        android.app.FragmentManager screens = main.getFragmentManager();
        list.performItemClick(null, 1, 1);
        AppRun.screen(main, "CONTACT_FRIEND_TAG");
        Object contacts = screens.findFragmentByTag("CONTACT_FRIEND_TAG");
        AppRun.tap(main, R.id.btn_go_back_in_add_contact_friends);
        list.performItemClick(null, 2, 2);
        AppRun.screen(main, "WEIBO_FRIEND_TAG");
        Object weibo = screens.findFragmentByTag("WEIBO_FRIEND_TAG");
        AppRun.tap(main, R.id.btn_go_back_in_add_weibo_friends);
        Object newFriends = screens.findFragmentByTag("NEW_FRIEND_TAG");
        AppRun.tap(main, R.id.btn_go_back_in_new_friend);
        for (Object gone : new Object[] {contacts, weibo, newFriends}) {
            assertFalse(gone.getClass().getSimpleName(), EventBus.getDefault().isRegistered(gone));
        }
    }

    /**
     * One contact has sent a type-1 request and another has no tie yet, so the rows differ: one
     * has an accept button and the other an add button.
     */
    @Test
    public void contactFriendsMarkARowAcceptedOrAskedFromTheStoredListAfterTheSyncRedrewIt() throws Exception {
        String zhao = run.register("13800000004", "赵六");
        run.register("13800000007", "钱八");
        server.call("/1/friends/new/add", zhao, "friend_id", uid, "type", "1", "request_content", "我是赵六");
        PhoneContacts contacts = PhoneContacts.install();
        contacts.people.add(new String[] {"老赵", "13800000004"});
        contacts.people.add(new String[] {"老钱", "13800000007"});

        MainActivity main = run.mainScreen(token);
        ListView requests = newFriends(main, 1);
        ListView first = contactFriends(main, requests);
        // The first visit waits until the sync's rows are in, which stores them for later visits.
        TestServer.waitUntil(() -> first.getCount() == 5);
        // Each visit after the first shows the stored rows; the tap on one comes before the app
        // takes the sync's answer, and the rows that answer draws again are the ones marked.
        AppRun.tap(main, R.id.btn_go_back_in_add_contact_friends);
        ListView again = contactFriends(main, requests);
        assertEquals("赵六 通讯录好友：老赵 接受", row(again, 3));
        tapAction(again, 3);
        // Row 3 is the one showing a pending request, and accepting it must mark it added even
        // though the sync's answer redraws the list.
        TestServer.waitUntil(() -> row(again, 3).equals("赵六 通讯录好友：老赵 已添加"));

        AppRun.tap(main, R.id.btn_go_back_in_add_contact_friends);
        ListView third = contactFriends(main, requests);
        // Row 2 is the contact with no tie. Its request must show as pending after the redraw.
        tapAction(third, 2);
        sendRequest("我是小明");
        TestServer.waitUntil(() -> row(third, 2).equals("钱八 通讯录好友：老钱 等待验证"));
    }

    /**
     * New friends → contact friends: its list of the stored rows, the server (held by the test, so
     * the sync waits) answering the sync once they are shown, the app not yet taking the answer.
     */
    private ListView contactFriends(MainActivity main, ListView requests) throws Exception {
        // The click and the lookup happen inside the block, so the screen is built from the stored
        // rows before the server can answer.
        ListView list;
        synchronized (server) {
            requests.performItemClick(null, 1, 1);
            list = (ListView) AppRun.screen(main, "CONTACT_FRIEND_TAG").findViewById(R.id.lv_contact_friends_list);
        }
        awaitAnswer();
        return list;
    }

    /**
     * The signed-in user is bound directly on the server, and the preference marks the app as
     * bound, so the screen fetches the list without showing a bind step. One bound user has sent a
     * request and one unbound user is an invite.
     */
    @Test
    public void weiboFriendsKeepTheirStoredRowsAndShowThemWhenTheListCannotBeFetched() throws Exception {
        String li = run.register("13800000001", "李四");
        server.call("/1/me/bind", li, "open_api_access_token", "t1", "weibo_uid", "1001");
        server.call("/1/friends/new/add", li, "friend_id", uid, "type", "4", "request_content", "你好");
        String zhou = run.register("13800000005", "周七");
        server.call("/1/me/bind", zhou, "open_api_access_token", "t2", "weibo_uid", "1002");
        server.call("/1/me/unbind", zhou);
        server.call("/1/me/bind", token, "open_api_access_token", "t0", "weibo_uid", "1000");
        PrefsHelper.putString(run.context, "WEIBO_LOGIN_INFO_KEY", "WEIBO_BINDED", "true");

        MainActivity main = run.mainScreen(token);
        ListView requests = newFriends(main, 1);
        // The first visit's list stores the rows, the second's updates them, the third can't be had.
        for (int visit = 0; visit < 3; visit++) {
            if (visit == 2) {
                // From the third visit on, the stub server answers this endpoint with the error
                // that Failure carries, so that visit has only its stored rows.
                server.on("/1/friends/new/weibo/list", r -> {
                    throw new StubServer.Failure("100001", "服务器忙");
                });
            }
            requests.performItemClick(null, 2, 2);
            View screen = AppRun.screen(main, "WEIBO_FRIEND_TAG");
            ListView list = (ListView) screen.findViewById(R.id.lv_weibo_friend_list);
            View panel = screen.findViewById(R.id.rl_new_weibo_friend_list);
            if (visit == 2) {
                assertEquals(5, list.getCount());
                // Row 2 carries the pending request with an accept button. Row 4 is the invite for
                // the unbound account id 1002.
                assertEquals("李四 通讯录好友：微博用户1001 接受|微博用户1002 邀请", row(list, 2) + "|" + row(list, 4));
                // A finger rests on the list while the server, held, has not answered yet.
                synchronized (server) {
                    // Lets the list request fall due while the server is held. The down event and
                    // the up event 200 ms later at (100, 150) then land while the request is still
                    // waiting for an answer.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
                    long t = SystemClock.uptimeMillis();
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 150, 0));
                }
            }
            // Waits until the panel is fully opaque, then checks that the stored rows are still
            // all listed.
            AppRun.waitFor(() -> panel.getAlpha() == 1f);
            assertEquals(5, list.getCount());
            AppRun.tap(main, R.id.btn_go_back_in_add_weibo_friends);
        }
    }

    /**
     * Binding at once brings a list of 4 rows, with no invite row because no unbound account
     * exists. The request is tapped on row 2 before the delayed refetch replaces that row object.
     */
    @Test
    public void aWeiboFriendAskedBeforeTheListCameAgainIsMarkedAsAsked() throws Exception {
        String li = run.register("13800000001", "李四");
        server.call("/1/me/bind", li, "open_api_access_token", "t1", "weibo_uid", "1001");

        MainActivity main = run.mainScreen(token);
        newFriends(main, 0).performItemClick(null, 2, 2);
        View screen = AppRun.screen(main, "WEIBO_FRIEND_TAG");
        ListView list = (ListView) screen.findViewById(R.id.lv_weibo_friend_list);
        // Bound at once, before the list asked for 350 ms after the screen opened.
        screen.findViewById(R.id.btn_bind_weibo).performClick();
        TestServer.waitUntil(() -> list.getCount() == 4);
        Object asked = list.getItemAtPosition(2);
        tapAction(list, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // The row at position 2 becomes a different object once the refetched list is in. Only
        // then is the request sent, and the new row must still show it as pending.
        TestServer.waitUntil(() -> list.getCount() == 4 && list.getItemAtPosition(2) != asked);
        sendRequest("我是小明");
        TestServer.waitUntil(() -> row(list, 2).equals("李四 等待验证"));
    }

    /**
     * One friend has an uploaded avatar and the other has none. A third user's request makes the
     * badge appear, which shows the sync has finished.
     */
    @Test
    public void aFriendRowViewShowsItsOwnAvatarWhenThePictureItShowedBeforeComesLate() throws Exception {
        String li = run.register("13800000001", "李四");
        String nine = run.register("13800000003", "9号");
        server.call("/1/avatar", li, "avatar", PNG);
        for (String friend : new String[] {li, nine}) {
            server.call("/1/friends/new/add", friend, "friend_id", uid, "type", "4", "request_content", "你好");
            server.call("/1/friends/new/accept", token, "friend_id", uidOf(friend));
        }
        server.call("/1/friends/new/add", run.register("13800000002", "王五"), "friend_id", uid, "type", "4", "request_content", "你好");

        MainActivity main = run.mainScreen(token);
        View me = mePage(main);
        TestServer.waitUntil(((TextView) me.findViewById(R.id.tv_frined_unread_counter))::isShown);
        View reused;
        View other;
        // The server (李四's picture too) answers only once the row views are bound.
        synchronized (server) {
            me.findViewById(R.id.btn_open_friend_list).performClick();
            ListView list = (ListView) AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.lv_friend_list);
            assertEquals("L 李四 # 9号", texts(list));
            // Both views are bound to position 1, the friend with the avatar, while the server is
            // held. Rebinding the first to position 3, the friend without one, means the late
            // picture must reach only the other view.
            reused = list.getAdapter().getView(1, null, list);
            other = list.getAdapter().getView(1, null, list);
            list.getAdapter().getView(3, reused, list);
        }
        ImageView picture = (ImageView) other.findViewById(R.id.avatar_in_friend_list_item);
        // Once the avatar has arrived, the view still bound to position 1 must have a bitmap that
        // differs from the rebound view's, so the late answer did not land in the reused view.
        AppRun.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        assertNotSame(((BitmapDrawable) picture.getDrawable()).getBitmap(),
                ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.avatar_in_friend_list_item)).getDrawable()).getBitmap());
    }
}
