/*
 * Tests the party screens of the main activity under Robolectric. Each test seeds users, parties
 * and friendships through server.call, then taps views and checks what the screens show and what
 * the server received or stored. The helpers fall into three groups: some open screens as a user
 * (as, detailFromList, loaded), some act like a finger or another app (menu, pick, drag,
 * choosePoster, answer), and some read state back (topics, groups, controls, status, position).
 * Only as() opens a screen into the shared controller field, which tearDown and answer use.
 * Screens opened through run.mainScreen are not tracked there.
 */
package com.weibo.e.letsgo.fragments.party;

import static com.weibo.e.letsgo.testutil.AppRun.screen;
import static com.weibo.e.letsgo.testutil.AppRun.tap;
import static com.weibo.e.letsgo.testutil.AppRun.text;
import static com.weibo.e.letsgo.testutil.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.DeepLinkHandler;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.JobTest;
import com.weibo.e.letsgo.testutil.PhoneContacts;
import com.weibo.letsgo.activities.MainActivity;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The party jobs, each from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PartyJobsTest extends JobTest {
    /**
     * A fixed four-byte array in Base64, sent by party() as the poster field so each party made
     * there carries a non-empty poster string.
     */
    private static final String POSTER = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
    /**
     * Controller of the main screen last opened by as(). It stays null in tests that open screens
     * only through run.mainScreen, and answer() needs it to be set.
     */
    private ActivityController<MainActivity> shown;

    /**
     * Runs after each test. The null check covers tests that never called as(), and
     * screensGoneAreOffTheBus, which destroys the screen itself and clears the field so it is not
     * destroyed twice.
     */
    @After
    public void tearDown() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
    }

    /** The main screen as that user, logged in; the one this opened before is closed first. */
    private MainActivity as(String token) throws Exception {
        // Only one tracked screen is alive at a time, so switching users in
        // eachRoleSeesTheDetailWithItsOwnControls does not leave the previous user's activity
        // running.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        // The token and the uid that the server maps it to are stored before the activity is
        // built, so the screen sees this user from its first start. A token the server does not
        // know makes byToken's result fail here.
        PrefsHelper.putString(run.context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", token);
        PrefsHelper.putString(run.context, "USER_SHARED_PREFERENCE", "UID", server.users.byToken(token).uid);
        // setup() drives the new activity through its start-up callbacks until it is shown.
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        return shown.get();
    }

    /** The detail, opened from the first row of the party list. */
    private static View detailFromList(MainActivity main) throws InterruptedException {
        // Row 0 is the newest party, because the list shows parties newest first.
        return detailFromList(main, 0);
    }

    /** The detail, opened from that row of the party list. */
    private static View detailFromList(MainActivity main, int row) throws InterruptedException {
        View list = screen(main, "PARTY_INDEX_LIST");
        // Waits until the list holds more than row parties, so a row beyond the first page needs
        // the list to have loaded further.
        waitFor(() -> topics(list).size() > row);
        ListView listView = list.findViewById(R.id.id_list_party);
        // Click positions count header views, so row 1 under one header is clicked at position 2.
        // The view argument is null because only the position is needed.
        listView.performItemClick(null, listView.getHeaderViewsCount() + row, 0);
        // The topic is read again from the list after the click and passed to loaded, which waits
        // until the detail shows that very party.
        return loaded(screen(main, "PARTY_DETAIL"), topics(list).get(row));
    }

    /** The detail once that party is shown in it. */
    private static View loaded(View detail, String topic) throws InterruptedException {
        // Matching the topic keeps a detail that still shows an earlier party from passing. An
        // alpha above zero means the content container has started to appear.
        waitFor(() -> text(detail, R.id.tv_party_topic).equals(topic) && detail.findViewById(R.id.sv_detail_container).getAlpha() > 0);
        return detail;
    }

    /** The member screen's groups as shown: each header, then the names in its grid. */
    private static List<String> groups(View members) throws InterruptedException {
        // Each of the three child rows is one group with a header text and a grid of member cells.
        ListView list = members.findViewById(R.id.id_list_party_member_group);
        // Waits for exactly three rows, so the member screen must show all three groups.
        waitFor(() -> list.getChildCount() == 3);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The header comes first and each nickname is added after a single space, so header H
            // with members A and B gives "H A B". An empty group gives just the header.
            StringBuilder group = new StringBuilder(text(list.getChildAt(i), R.id.id_list_party_member_group_header));
            ViewGroup grid = list.getChildAt(i).findViewById(R.id.id_list_party_member_group_content);
            for (int j = 0; j < grid.getChildCount(); j++) {
                group.append(" ").append(text(grid.getChildAt(j), R.id.id_list_party_member_nickname));
            }
            groups.add(group.toString());
        }
        return groups;
    }

    /** A member's status in the party: 0 invited, 1 accepted, 2 declined. */
    private int status(String partyId, String mobile) {
        try {
            // Reads the detail with the test's own token, not the member's, and scans its members
            // array for the first matching mobile.
            JSONArray members = ((JSONObject) server.call("/1/detail", token, "activity_id", partyId)).getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).getString("mobile").equals(mobile)) {
                    return members.getJSONObject(i).getInt("status");
                }
            }
            // Returns -1 when the mobile is not a member at all, which
            // friendsPickedOnACancelledEditAreNeitherInvitedNorKept relies on.
            return -1;
        } catch (Exception e) {
            // Any failure of the call or of reading the JSON becomes an AssertionError, so status
            // declares no checked exception and fails the test directly.
            throw new AssertionError(e);
        }
    }

    /** Which of the detail's controls are shown. */
    private static List<String> controls(View detail) {
        // ids and names are paired by index and must stay the same length. The result follows this
        // order, which the expected lists in the tests depend on.
        int[] ids = {R.id.btn_edit_party_detail, R.id.btn_edit_party_announcement, R.id.btn_invite_users,
                R.id.btn_invite_contacts, R.id.btn_open_menu, R.id.ll_bottom_button_holder};
        String[] names = {"edit", "announce", "invite", "contacts", "menu", "answer"};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Only VISIBLE counts, so both INVISIBLE and GONE controls are left out.
            if (detail.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.add(names[i]);
            }
        }
        return shown;
    }

    /** Creates a party on the server as that user, inviting those mobiles; answers its id. */
    private String party(String token, String topic, String... mobiles) throws Exception {
        // Sends a fixed poster, location and description. With no mobiles, members is the JSON
        // text of an empty array, and the id comes back as the response's id string.
        return ((JSONObject) server.call("/1/create", token, "topic", topic, "poster", POSTER, "location", "公园",
                "description", "一起玩", "members", new JSONArray(mobiles).toString())).getString("id");
    }

    /** The topics the party list shows, top to bottom. */
    private static List<String> topics(View list) {
        ListView listView = list.findViewById(R.id.id_list_party);
        List<String> topics = new ArrayList<>();
        // Skips header and footer views at both ends, so only the Party items are read. A footer
        // such as a loading row never reaches the cast.
        for (int i = listView.getHeaderViewsCount(); i < listView.getCount() - listView.getFooterViewsCount(); i++) {
            topics.add(((Party) listView.getItemAtPosition(i)).topic);
        }
        return topics;
    }


    /** Makes the two users friends. */
    private void befriend(String token, String otherToken) throws Exception {
        // Adds the friendship once from each side, each with type "0", so each user has the other
        // as a friend.
        server.call("/1/friends/new/add", token, "friend_id", server.users.byToken(otherToken).uid, "type", "0");
        server.call("/1/friends/new/add", otherToken, "friend_id", server.users.byToken(token).uid, "type", "0");
    }

    /** Taps OK on the confirm dialog. */
    private static void ok() throws InterruptedException {
        // Clicks OK on the dialog held in ConfirmDialog.instance. It must be called only once a
        // dialog has been shown.
        ConfirmDialog.instance.dialogView.findViewById(R.id.btnIOSLikeOK).performClick();
        // The condition is always true, so this call only does whatever waitFor does before its
        // first check.
        waitFor(() -> true);
    }

    /** Taps the bottom menu's row with that text. */
    private static void menu(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // Searches the popup's whole content for views showing that exact text. If none shows it,
        // found.get(0) throws and the test fails.
        BottomMenu.getInstance(activity).popupWindow.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // because the row, not its label, handles the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor(() -> true);
    }

    /** Taps the row of the invitation picker that shows that name, once it is there. */
    private static void pick(View picker, String name) throws InterruptedException {
        ListView list = picker.findViewById(R.id.lv_invite_users_to_party);
        // Waits until the row exists in the adapter and is also laid out as a child view. For
        // example, position 7 with the first visible position at 4 needs child index 3.
        waitFor(() -> position(list, name) >= 0 && list.getChildAt(position(list, name) - list.getFirstVisiblePosition()) != null);
        int position = position(list, name);
        // Passes the laid-out row view, the adapter position, and the same position again as the
        // id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        waitFor(() -> true);
    }

    /** Waits for the contacts picker to take the answer of /1/synchronize (小红 is a user). */
    private static void synced(View picker) throws InterruptedException {
        ListView rows = picker.findViewById(R.id.lv_invite_users_to_party);
        // The check reruns position on each pass, so it holds only once the row is present and its
        // uid is non-empty.
        waitFor(() -> position(rows, "小红") >= 0 && !((InviteRow) rows.getItemAtPosition(position(rows, "小红"))).uid.isEmpty());
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            InviteRow row = (InviteRow) list.getItemAtPosition(i);
            // Only rows of type 0 are matched, by either nickname or tpNickname, and the first
            // match wins. The method returns -1 when no row matches.
            if (row.type == 0 && (row.nickname.equals(name) || row.tpNickname.equals(name))) {
                return i;
            }
        }
        return -1;
    }

    /** A JPEG picture of that size in the file, as a camera or a crop would write it. */
    private static File jpeg(File file, int width, int height) throws Exception {
        // Creates missing parent directories first, since the crop output path may point into a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        // The new image is all black because its pixels start at zero. It is always written as
        // JPEG whatever the file's extension, including the ".png" name used in one test.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Chooses the poster from the gallery and crops it, the host's apps answering as they would. */
    private void choosePoster(MainActivity main, View form) throws Exception {
        // The sequence is poster button, then menu row, then gallery request, then gallery answer,
        // then crop request, then crop answer. Each request is taken from the shadow before its
        // answer is delivered.
        tap(form, R.id.btn_choose_poster);
        menu(main, main.getString(R.string.btn_choose_image));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery answer points at a 1600×1200 file written into the app's external files
        // folder.
        File picture = jpeg(new File(main.getExternalFilesDir(null), "beach.jpg"), 1600, 1200);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result is written to the path given in the request's "output" extra, 1600×900,
        // before the result is delivered, so the app finds a file there. The result intent itself
        // is empty.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 1600, 900);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> true);
    }

    /**
     * Sets the text directly with no key events, so only text-change listeners see it.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Drags the wheel up by that many of its rows, slowly, and lets it settle. */
    private static void drag(View wheel, int rows) throws InterruptedException {
        // One row is taken as a fifth of the wheel's height. The start point sits half the drag
        // distance below the centre, so the drag is centred on the middle.
        int step = wheel.getHeight() / 5;
        int x = wheel.getWidth() / 2;
        int y = wheel.getHeight() / 2 + step * rows / 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // For example, with height 500 and rows 2: step is 100, y starts at 350, and there are 20
        // moves of 10 px each, 50 ms apart, ending at 150.
        for (int i = 1; i <= 10 * rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - step * i / 10, 0));
        }
        // Holding still for 500 ms at the end and lifting 1000 ms after the last step leaves
        // almost no velocity at release, so the wheel stops on the dragged row instead of flinging
        // past it.
        long end = t + 50 * 10 * rows;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, end + 500, MotionEvent.ACTION_MOVE, x, y - step * rows, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, end + 1000, MotionEvent.ACTION_UP, x, y - step * rows, 0));
        waitFor(() -> true);
    }

    /** Leaves the main screen for the app it started and comes back with that app's answer, as a phone does. */
    private void answer(ShadowActivity.IntentForResult started, Intent data) {
        // Uses the controller from as(), so the screen must have been opened that way. It goes
        // through pause and stop as when another app covers it.
        shown.pause().stop();
        shown.restart();
        // The result is delivered after restart and before resume, which is the order Android uses
        // for onActivityResult.
        shadowOf(shown.get()).receiveResult(started.intent, Activity.RESULT_OK, data);
        shown.resume();
        waitFor(() -> true);
    }

    @Test
    public void thePartyListShowsTheCacheAtOnceRefreshesOnPullLoadsMoreAndOpensADetail() throws Exception {
        // Seven parties exist, so the first page of five leaves two for loading more.
        for (int i = 1; i <= 7; i++) {
            party(token, "聚会" + i);
        }
        MainActivity main = run.mainScreen(token);
        View list = screen(main, "PARTY_INDEX_LIST");
        waitFor(() -> topics(list).size() == 5);
        // Newest first: the first page shows the last five created.
        assertEquals(List.of("聚会7", "聚会6", "聚会5", "聚会4", "聚会3"), topics(list));

        ListView listView = list.findViewById(R.id.id_list_party);
        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        // Reports the list as scrolled to its end (first visible 3, the rest visible). Going idle
        // then should load the next page.
        scroll.onScroll(listView, 3, listView.getCount() - 3, listView.getCount());
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> topics(list).size() == 7);
        assertEquals("聚会1", topics(list).get(6));
        detailFromList(main, 1);

        // Party 7 is deleted and party 8 is added on the server only, so a new screen can show
        // whether it uses stored data before refreshing.
        server.call("/1/delete", token, "activity_id", "7");
        party(token, "聚会8");
        View cached = screen(run.mainScreen(token), "PARTY_INDEX_LIST");
        // Checked at once, without waitFor: a new screen shows the earlier first page of five, not
        // the seven loaded later.
        assertEquals(List.of("聚会7", "聚会6", "聚会5", "聚会4", "聚会3"), topics(cached));
        AppRun.pull(cached.findViewById(R.id.id_view_pager_ptr_frame));
        waitFor(() -> topics(cached).get(0).equals("聚会8"));
        // After the pull, the deleted party is gone and the new one leads.
        assertEquals(List.of("聚会8", "聚会6", "聚会5", "聚会4", "聚会3"), topics(cached));
        // A further new screen shows the refreshed list, so the refresh replaced what is stored.
        assertEquals(List.of("聚会8", "聚会6", "聚会5", "聚会4", "聚会3"), topics(screen(run.mainScreen(token), "PARTY_INDEX_LIST")));
    }

    @Test
    public void aPartyCreatedOnTheFormIsSentWithEachFieldAndShowsOnTheList() throws Exception {
        String hong = run.register("13800000002", "小红");
        befriend(token, hong);
        MainActivity main = run.mainScreen(token);
        AppRun.tap(main, R.id.id_header_add);
        View form = screen(main, "PARTY_CREATE");
        // Creating an empty form still shows the confirm dialog first. Validation answers after
        // OK, and the missing poster is reported before the topic.
        tap(form, R.id.btn_create_party);
        ok();
        waitFor(() -> run.toast().equals("请添加活动海报"));
        choosePoster(main, form);
        tap(form, R.id.btn_create_party);
        ok();
        waitFor(() -> run.toast().equals("活动主题应为1到20个字"));
        // Neither failed attempt reached the server: the server lists no parties since time 0.
        assertEquals(0, ((JSONObject) server.call("/1/list2", token, "since_time", "0")).getJSONArray("new_activities").length());

        type(form, R.id.et_party_topic, "周末爬山");
        type(form, R.id.et_party_location, "香山");
        type(form, R.id.et_party_description, "早上八点山脚见");
        tap(form, R.id.btn_choose_time);
        // Seconds before the drag. The wheel is moved two days ahead, so activity_time should be
        // now plus 172800, checked within 3600 seconds.
        long now = System.currentTimeMillis() / 1000;
        drag(form.findViewById(R.id.id_timewheel_day), 2);
        tap(form, R.id.btn_party_choose_repeat);
        tap(screen(main, "PARTY_REPEAT"), R.id.btn_repeat_every_week);
        assertEquals(main.getString(R.string.btn_party_repeat_every_week),
                ((TextView) form.findViewById(R.id.tv_party_repeat)).getText().toString());
        tap(form, R.id.btn_invite_users);
        View picker = screen(main, "PARTY_CREATE_FRIENDS_INVITATION");
        pick(picker, "小红");
        tap(picker, R.id.btn_create_invitation);
        // One picked friend gives one row in the form's invited strip.
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_invited_users)).getChildCount());
        tap(form, R.id.btn_create_party);
        ok();

        View list = screen(main, "PARTY_INDEX_LIST");
        waitFor(() -> topics(list).equals(List.of("周末爬山")));
        JSONObject sent = (JSONObject) server.call("/1/detail", token, "activity_id", "1");
        assertEquals("香山", sent.getString("location"));
        assertEquals("早上八点山脚见", sent.getString("description"));
        // The weekly repeat choice was sent as period 2.
        assertEquals(2, sent.getInt("period"));
        assertEquals(2 * 86400, sent.getLong("activity_time") - now, 3600);
        assertEquals("13800000002", sent.getJSONArray("members").getJSONObject(0).getString("mobile"));
        // The poster was uploaded and is served under the server's files path.
        assertTrue(sent.getJSONObject("poster").getString("middle").startsWith(server.root() + "/files/"));

        tap(detailFromList(main), R.id.btn_edit_party_detail);
        View edit = screen(main, "PARTY_CREATE");
        type(edit, R.id.et_party_location, "香山公园");
        tap(edit, R.id.btn_create_party);
        ok();
        waitFor(() -> server.lastParams.containsKey("/1/update"));
        // An edit that does not touch the poster sends it as an empty string.
        assertEquals("", server.lastParams.get("/1/update").get("poster"));
    }

    @Test
    public void eachRoleSeesTheDetailWithItsOwnControls() throws Exception {
        String hong = run.register("13800000002", "小红");
        String li = run.register("13800000003", "小李");
        String wang = run.register("13800000004", "小王");
        String zhao = run.register("13800000005", "小赵");
        // Three invitees. Afterwards one accepts and one rejects, and the fourth registered user
        // is not invited at all.
        server.call("/1/create", token, "topic", "周末爬山", "poster", POSTER, "location", "香山", "description", "一起玩",
                "period", "2", "members", "[\"13800000002\",\"13800000003\",\"13800000004\"]");
        server.call("/1/announcement/set", token, "activity_id", "1", "content", "八点集合");
        server.call("/1/accept", li, "activity_id", "1");
        server.call("/1/reject", wang, "activity_id", "1");

        View detail = detailFromList(as(token));
        // The creator gets every control except the answer buttons.
        assertEquals(List.of("edit", "announce", "invite", "contacts", "menu"), controls(detail));
        // One of the three invitees has accepted, and the count shows "1".
        assertEquals("1", text(detail, R.id.tv_party_members_count));
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_invited_users)).getChildCount());
        assertEquals("八点集合", text(detail, R.id.tv_party_announcement).trim());
        assertEquals("香山", text(detail, R.id.tv_party_location));
        assertTrue(text(detail, R.id.tv_party_time).endsWith(" " + detail.getContext().getString(R.string.txt_repeat_every_week)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_party_status_green).getVisibility());
        // Each call to as() closes the previous screen and opens the list as the next user. An
        // invitee who has not answered sees only the answer buttons.
        assertEquals(List.of("answer"), controls(detailFromList(as(hong))));
        assertEquals(List.of("invite", "contacts", "menu"), controls(detailFromList(as(li))));
        assertEquals(List.of(), controls(detailFromList(as(wang))));
        MainActivity viewer = as(zhao);
        // The uninvited user reaches the detail through the deep link, not the list, and sees no
        // controls but a creator card.
        DeepLinkHandler.handleUri(Uri.parse("letsgo://activity/1"));
        detail = loaded(screen(viewer, "PARTY_DETAIL"), "周末爬山");
        assertEquals(List.of(), controls(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_creator_info_card).getVisibility());
        assertEquals("小明", text(detail, R.id.tv_creator_nickname));
    }

    @Test
    public void anInviteeAcceptsThenGivesUpAndRejectsAnother() throws Exception {
        String hong = run.register("13800000002", "小红");
        // Party "2" is created last, so it is row 0; party "1" is row 1.
        party(token, "爬山", "13800000002");
        party(token, "看电影", "13800000002");
        MainActivity main = run.mainScreen(hong);
        View detail = detailFromList(main, 0);
        tap(detail, R.id.btn_accept_invitation);
        // Accepting makes the status 1 on the server, and the controls then switch to those of an
        // accepted member.
        waitFor(() -> status("2", "13800000002") == 1);
        waitFor(() -> controls(detail).equals(List.of("invite", "contacts", "menu")));
        tap(detail, R.id.btn_open_menu);
        menu(main, main.getString(R.string.btn_give_up_party));
        ok();
        waitFor(() -> status("2", "13800000002") == 2);
        // Giving up makes the status 2. The wait also requires the content to be fully shown
        // again, with alpha 1.
        waitFor(() -> controls(detail).isEmpty() && detail.findViewById(R.id.sv_detail_container).getAlpha() == 1);

        tap(detail, R.id.btn_cancel_edit);
        View other = detailFromList(main, 1);
        assertEquals(List.of("answer"), controls(other));
        tap(other, R.id.btn_reject_invitation);
        // Rejecting from the answer buttons also makes the status 2.
        waitFor(() -> status("1", "13800000002") == 2);
    }

    @Test
    public void theOrganiserStopsAPartyAndDeletesIt() throws Exception {
        party(token, "爬山");
        party(token, "看电影");
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main, 0);
        tap(detail, R.id.btn_open_menu);
        menu(main, main.getString(R.string.btn_stop_party));
        ok();
        View list = screen(main, "PARTY_INDEX_LIST");
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
        // Stopping sets the server status to 1 and returns to the list.
        assertEquals(1, ((JSONObject) server.call("/1/detail", token, "activity_id", "2")).getInt("status"));

        // The returned view is not kept; the assertions below read the earlier detail view, which
        // must show the reopened party.
        detailFromList(main, 0);
        assertEquals(main.getString(R.string.txt_party_stopped), text(detail, R.id.tv_party_status_red));
        // A stopped party leaves the organiser only the menu.
        assertEquals(List.of("menu"), controls(detail));
        tap(detail, R.id.btn_open_menu);
        menu(main, main.getString(R.string.btn_delete_party));
        ok();
        waitFor(() -> topics(list).equals(List.of("爬山")) && main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST").isVisible());
        // Deleting sets the server status to 2. The party disappears from this list and from a
        // newly opened one.
        assertEquals(2, ((JSONObject) server.call("/1/detail", token, "activity_id", "2")).getInt("status"));
        assertEquals(List.of("爬山"), topics(screen(run.mainScreen(token), "PARTY_INDEX_LIST")));
    }

    @Test
    public void theOrganiserEditsTheAnnouncement() throws Exception {
        party(token, "爬山");
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_edit_party_announcement);
        View notice = screen(main, "PARTY_NOTICE");
        // Neither the blank text nor the two-character text opens a confirm dialog on publish, as
        // the assertion after the second tap checks.
        type(notice, R.id.id_notice_edit, "   ");
        tap(notice, R.id.id_notice_publish);
        type(notice, R.id.id_notice_edit, "八点");
        tap(notice, R.id.id_notice_publish);
        assertFalse(ConfirmDialog.instance != null && ConfirmDialog.instance.popupWindow.isShowing());
        type(notice, R.id.id_notice_edit, "八".repeat(121));
        // 121 characters leave a counter of zero remaining.
        assertEquals("还可以输入0个字", text(notice, R.id.id_notice_words_count));
        type(notice, R.id.id_notice_edit, "八点山脚集合");
        tap(notice, R.id.id_notice_publish);
        ok();
        // After OK the detail shows the new text and is the visible screen again.
        waitFor(() -> text(detail, R.id.tv_party_announcement).trim().equals("八点山脚集合")
                && main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
        assertEquals("八点山脚集合", ((JSONObject) server.call("/1/detail", token, "activity_id", "1"))
                .getJSONObject("announcement").getString("content"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePartyQrCodeIsShownAndSavedAsThePartysLink() throws Exception {
        party(token, "爬山");
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_open_menu);
        menu(main, main.getString(R.string.btn_party_qr_code));
        View qrcode = screen(main, "PARTY_QRCODE");
        ImageView image = qrcode.findViewById(R.id.iv_qrcode);
        waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        // The public DCIM/Camera folder is created before saving, and the saved file is read back
        // as its first entry.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        camera.mkdirs();
        tap(qrcode, R.id.id_qrcode_save);
        assertEquals("保存二维码成功", run.toast());
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
        BufferedImage saved = ImageIO.read(camera.listFiles()[0]);
        int[] pixels = saved.getRGB(0, 0, saved.getWidth(), saved.getHeight(), null, 0, saved.getWidth());
        // The decoded text is the same deep link that eachRoleSeesTheDetailWithItsOwnControls
        // opens for party 1.
        assertEquals("letsgo://activity/1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels)))).getText());
    }

    @Test
    public void anEditSendsOnlyTheChangedFieldsAndTheDetailReloads() throws Exception {
        run.register("13800000002", "小红");
        party(token, "爬山", "13800000002");
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_edit_party_detail);
        View form = screen(main, "PARTY_CREATE");
        assertEquals("爬山", text(form, R.id.et_party_topic));
        type(form, R.id.et_party_location, "香山");
        tap(form, R.id.btn_create_party);
        ok();
        waitFor(() -> text(detail, R.id.tv_party_location).equals("香山")
                && main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
        Map<String, String> sent = server.lastParams.get("/1/update");
        assertEquals("香山", sent.get("location"));
        // Each unchanged field is sent as an empty string. The field name is the assertion
        // message, so a failure names the field.
        for (String unchanged : List.of("topic", "activity_time", "period", "description", "poster")) {
            assertEquals(unchanged, "", sent.get(unchanged));
        }
        // Members are sent in full even though the invitee list was not changed.
        assertEquals("[\"13800000002\"]", sent.get("members"));
    }

    @Test
    public void friendsPickedOnACancelledEditAreNeitherInvitedNorKept() throws Exception {
        run.register("13800000002", "小红");
        befriend(token, run.register("13800000003", "小李"));
        party(token, "爬山", "13800000002");
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_edit_party_detail);
        View form = screen(main, "PARTY_CREATE");
        tap(form, R.id.btn_invite_users);
        View picker = screen(main, "PARTY_CREATE_FRIENDS_INVITATION");
        // The friend is picked and confirmed, but the edit is then cancelled through its confirm
        // dialog.
        pick(picker, "小李");
        tap(picker, R.id.btn_create_invitation);
        tap(form, R.id.btn_cancel_create_party);
        ok();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
        tap(detail, R.id.ll_invited_users);
        // Only the original invitee appears, so the friend picked on the cancelled form did not
        // stay on the detail either.
        assertEquals(List.of("已报名0人", "邀请中1人 小红", "已拒绝0人"), groups(screen(main, "PARTY_MEMBER")));
        assertEquals(-1, status("1", "13800000003"));
    }

    @Test
    public void anAcceptedMemberInvitesAFriendFromTheDetail() throws Exception {
        String hong = run.register("13800000002", "小红");
        befriend(hong, run.register("13800000003", "小李"));
        befriend(hong, run.register("13800000004", "小王"));
        // The third mobile belongs to no registered user.
        party(token, "爬山", "13800000002", "13800000004", "13900000009");
        server.call("/1/accept", hong, "activity_id", "1");
        MainActivity main = run.mainScreen(hong);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_invite_users);
        View picker = screen(main, "PARTY_CREATE_FRIENDS_INVITATION");
        // One of the two picked friends is already invited; only the other becomes a new member,
        // with status 0.
        pick(picker, "小王");
        pick(picker, "小李");
        tap(picker, R.id.btn_create_invitation);
        waitFor(() -> status("1", "13800000003") == 0);
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_invited_users)).getChildCount());
        // The picker's button counts four people: the three already invited plus the new one.
        assertEquals(main.getString(R.string.txt_confirm) + "(4" + main.getString(R.string.txt_people) + ")",
                text(picker, R.id.btn_create_invitation_text));
        // The update sends the whole list, new mobile first.
        assertEquals("[\"13800000003\",\"13900000009\",\"13800000004\",\"13800000002\"]", server.lastParams.get("/1/update").get("members"));
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
        tap(detail, R.id.ll_invited_users);
        // The unregistered mobile is listed under a generic label instead of a nickname.
        assertEquals(List.of("已报名1人 小红", "邀请中3人 小王 手机用户 小李", "已拒绝0人"), groups(screen(main, "PARTY_MEMBER")));
    }

    @Test
    public void theMemberListGroupsAcceptedInvitedAndDeclined() throws Exception {
        String li = run.register("13800000003", "小李");
        String wang = run.register("13800000004", "小王");
        run.register("13800000002", "小红");
        party(token, "爬山", "13800000002", "13800000003", "13800000004", "13900000009");
        server.call("/1/accept", li, "activity_id", "1");
        server.call("/1/reject", wang, "activity_id", "1");
        MainActivity main = run.mainScreen(token);
        tap(detailFromList(main), R.id.ll_invited_users);
        View members = screen(main, "PARTY_MEMBER");
        // One member in each answered group, and the two still invited including the unregistered
        // mobile.
        assertEquals(List.of("已报名1人 小李", "邀请中2人 小红 手机用户", "已拒绝1人 小王"), groups(members));
        tap(members, R.id.btn_party_member_go_back);
        assertTrue(main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
    }

    @Test
    public void phoneContactsAreInvitedFromTheFormWithAnSmsToThoseWithoutTheAppAndFromTheDetail() throws Exception {
        run.register("13800000002", "小红");
        PhoneContacts contacts = PhoneContacts.install();
        // Numbers are stored with spaces, dashes and a +86 prefix; the server receives them as
        // plain eleven-digit mobiles.
        contacts.people.add(new String[] {"小红", "138 0000 0002"});
        contacts.people.add(new String[] {"老张", "139-0000-0009"});
        contacts.people.add(new String[] {"老李", "+86 139 0000 0008"});
        MainActivity main = run.mainScreen(token);
        AppRun.tap(main, R.id.id_header_add);
        View form = screen(main, "PARTY_CREATE");
        choosePoster(main, form);
        type(form, R.id.et_party_topic, "周末爬山");
        type(form, R.id.et_party_location, "香山");
        type(form, R.id.et_party_description, "早上八点山脚见");
        tap(form, R.id.btn_invite_contacts);
        View picker = screen(main, "PARTY_CREATE_INVITATION");
        synced(picker);
        pick(picker, "小红");
        pick(picker, "老张");
        tap(picker, R.id.btn_create_invitation);
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.ll_invited_users)).getChildCount());
        tap(form, R.id.btn_create_party);
        ok();
        String smsButton = main.getString(R.string.btn_sms_notice);
        // After create, the dialog's OK text changes to the SMS label because one invitee has no
        // account.
        waitFor(() -> text(ConfirmDialog.instance.dialogView, R.id.tv_ios_like_confirm_ok).equals(smsButton));
        assertEquals("[\"13800000002\",\"13900000009\"]", server.lastParams.get("/1/create").get("members"));
        ok();
        Intent sms = shadowOf(main).getNextStartedActivityForResult().intent;
        // The SMS goes only to the contact without an account.
        assertEquals("smsto:13900000009;", sms.getDataString());
        assertEquals("小明邀请了你参与《周末爬山》活动，走起APP下载地址:http://download.example", sms.getStringExtra("sms_body"));

        View detail = detailFromList(main);
        tap(detail, R.id.btn_invite_contacts);
        View again = screen(main, "PARTY_CREATE_INVITATION");
        synced(again);
        pick(again, "老李");
        assertEquals(main.getString(R.string.txt_confirm) + "(3" + main.getString(R.string.txt_people) + ")",
                text(again, R.id.btn_create_invitation_text));
        tap(again, R.id.btn_create_invitation);
        // The +86 number is stored without its prefix.
        waitFor(() -> status("1", "13900000008") == 0);
        assertEquals(3, ((JSONObject) server.call("/1/detail", token, "activity_id", "1")).getJSONArray("members").length());
    }

    @Test
    public void theFormKeepsWhatWasTypedWhileAPosterIsPickedAndAPosterLeftBehindIsNotSentLater() throws Exception {
        party(token, "爬山");
        MainActivity main = as(token);
        AppRun.tap(main, R.id.id_header_add);
        View form = screen(main, "PARTY_CREATE");
        type(form, R.id.et_party_topic, "周末爬山");
        tap(form, R.id.btn_choose_poster);
        menu(main, main.getString(R.string.btn_choose_image));
        // A JPEG written under a ".png" name.
        File picture = jpeg(new File(main.getExternalFilesDir(null), "beach.png"), 1600, 1200);
        // The gallery and crop answers arrive through answer(), so the screen is stopped and
        // restarted in between as on a phone.
        answer(shadowOf(main).getNextStartedActivityForResult(), new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra("output");
        // The crop writes to its own output, not over the picked file.
        assertNotEquals(crop.intent.getData(), cropped);
        jpeg(new File(cropped.getPath()), 1600, 900);
        answer(crop, new Intent());
        // The typed topic survives the screen being stopped and restarted.
        assertEquals("周末爬山", text(form, R.id.et_party_topic));

        // Leaves the new form with its poster chosen but the party never created.
        main.onBackPressed();
        tap(detailFromList(main), R.id.btn_edit_party_detail);
        View edit = screen(main, "PARTY_CREATE");
        type(edit, R.id.et_party_location, "香山");
        tap(edit, R.id.btn_create_party);
        ok();
        waitFor(() -> server.lastParams.containsKey("/1/update"));
        // Editing another party still sends an empty poster, so the poster left on the abandoned
        // form is not sent.
        assertEquals("", server.lastParams.get("/1/update").get("poster"));
    }

    @Test
    public void contactsAnsweredWithoutAnAvatarAreListedAndInvited() throws Exception {
        String hong = server.users.byToken(run.register("13800000002", "小红")).uid;
        String li = server.users.byToken(run.register("13800000003", "小李")).uid;
        PhoneContacts contacts = PhoneContacts.install();
        contacts.people.add(new String[] {"小红", "138 0000 0002"});
        // Users who never set an avatar come back without one.
        server.on("/1/synchronize", request -> StubServer.json(
                "contact", new JSONArray().put(StubServer.json("uid", hong, "nickname", "小红", "mobile", "13800000002")),
                "member", new JSONArray().put(StubServer.json("uid", li, "nickname", "小李", "mobile", "13800000003", "registered", 1))));
        // The synchronize answer above, with no avatar fields, replaces the server's own for this
        // test.
        MainActivity main = run.mainScreen(token);
        AppRun.tap(main, R.id.id_header_add);
        View form = screen(main, "PARTY_CREATE");
        tap(form, R.id.btn_invite_contacts);
        View picker = screen(main, "PARTY_CREATE_INVITATION");
        synced(picker);
        pick(picker, "小红");
        pick(picker, "小李");
        tap(picker, R.id.btn_create_invitation);
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.ll_invited_users)).getChildCount());
    }

    @Test
    public void anAnnouncementAnsweredAfterTheOrganiserLeftStillReachesTheDetail() throws Exception {
        party(token, "爬山");
        CountDownLatch leaving = new CountDownLatch(1);
        // The handler holds the reply for up to five seconds until the notice screen has left. Its
        // result is null.
        server.on("/1/announcement/set", request -> {
            leaving.await(5, TimeUnit.SECONDS);
            return null;
        });
        MainActivity main = run.mainScreen(token);
        View detail = detailFromList(main);
        tap(detail, R.id.btn_edit_party_announcement);
        View notice = screen(main, "PARTY_NOTICE");
        Fragment noticeScreen = main.getFragmentManager().findFragmentByTag("PARTY_NOTICE");
        type(notice, R.id.id_notice_edit, "八点山脚集合");
        tap(notice, R.id.id_notice_publish);
        ok();
        main.onBackPressed();
        // Waits until the notice fragment is detached from the activity before letting the reply
        // through.
        waitFor(() -> noticeScreen.getActivity() == null);
        leaving.countDown();
        // The announcement still reaches the detail after the screen that sent it is gone.
        waitFor(() -> text(detail, R.id.tv_party_announcement).trim().equals("八点山脚集合"));
        assertTrue(main.getFragmentManager().findFragmentByTag("PARTY_DETAIL").isVisible());
    }

    @Test
    public void screensGoneAreOffTheBus() throws Exception {
        party(token, "爬山");
        MainActivity main = as(token);
        tap(detailFromList(main), R.id.btn_edit_party_detail);
        screen(main, "PARTY_CREATE");
        // References are taken before going back, because the fragments cannot be found by tag
        // once they are removed.
        Fragment list = main.getFragmentManager().findFragmentByTag("PARTY_INDEX_LIST");
        Fragment detail = main.getFragmentManager().findFragmentByTag("PARTY_DETAIL");
        Fragment form = main.getFragmentManager().findFragmentByTag("PARTY_CREATE");
        main.onBackPressed();
        main.onBackPressed();
        // Two backs remove the form and the detail. Both are unregistered from the bus, while the
        // list stays registered as long as the activity lives.
        waitFor(() -> form.getView() == null && detail.getView() == null);
        assertFalse(EventBus.getDefault().isRegistered(form));
        assertFalse(EventBus.getDefault().isRegistered(detail));
        assertTrue(EventBus.getDefault().isRegistered(list));
        // Destroys the screen here and clears the field so tearDown does not destroy it a second
        // time. After that the list is off the bus too.
        shown.pause().stop().destroy();
        shown = null;
        assertFalse(EventBus.getDefault().isRegistered(list));
    }
}
