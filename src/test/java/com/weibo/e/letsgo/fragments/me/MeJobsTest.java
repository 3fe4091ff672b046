/*
 * Exercises the me tab end to end, through a Robolectric main screen that talks to the stub server
 * held by the JobTest fields server, token and run. Each test seeds users, parties and friend
 * requests by calling the server directly, then opens the main screen with the token. It taps
 * views, then waits with TestServer.waitUntil or AppRun.waitFor for the asynchronous answers
 * before it asserts on views, preferences or the server's stored records. Helpers play the host's
 * part: activities answered through ShadowActivity, a media-store content provider, bottom-menu
 * rows and views found by their text. Idling the main looper after each simulated action lets the
 * app's posted work run before the next step.
 */
package com.weibo.e.letsgo.fragments.me;

import static com.weibo.e.letsgo.testutil.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.InputDialog;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.DiskImageCache;
import com.weibo.e.letsgo.model.convert.ContactEntry;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.JobTest;
import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.letsgo.activities.BrowserActivity;
import com.weibo.letsgo.activities.LoginActivity;
import com.weibo.letsgo.activities.MainActivity;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import stubserver.Users;

/** The me tab's jobs, from the main screen against the stub server: me page, avatar, my parties, profiles, QR code, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends JobTest {
    /** A 1x1 PNG, as the app and the server pass images: base64. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Asks /1/create, as the owner token, for a party with the PNG as poster and members as JSON
     * array text ("[]" for none), and returns the new party's "id", which tests pass on as
     * activity_id to /1/accept.
     */
    private String createParty(String owner, String topic, String members) throws Exception {
        return ((JSONObject) server.call("/1/create", owner, "topic", topic, "poster", PNG, "members", members))
                .getString("id");
    }

    /**
     * Holds only when the view's drawable is a BitmapDrawable with a non-null bitmap, so an empty
     * view or a drawable of another type reads as not shown yet; that makes it usable as a wait
     * condition for images loaded in the background.
     */
    private static boolean showsImage(View page, int id) {
        ImageView view = page.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** The host's media store, which the system asks to index a file it hands the camera: answers its content uri. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Answers every method name with the same bundle, whatever arg and extras hold, so any
         * file the app hands over is given one fixed content uri.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return answer;
        }

        /**
         * Reporting true marks the provider as loaded; it keeps no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * A null cursor means no query on this provider yields rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Each uri reports the same JPEG type, whichever file it names.
            return "image/jpeg";
        }

        /**
         * Insert, delete and update change nothing: no uri is returned and zero rows count as
         * affected.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the row of the bottom menu shown that has this text. */
    private static void menuRow(MainActivity main, String text) {
        // The menu comes from the BottomMenu singleton for this activity, so the popup must
        // already be showing from an earlier tap when this runs.
        ViewGroup rows = BottomMenu.getInstance(main).popupWindow.getContentView()
                .findViewById(R.id.ll_ios_like_bottom_menu_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's label view is matched by exact text; rows are not matched by position.
            View row = rows.getChildAt(i).findViewById(R.id.tv_ios_like_bottom_menu_button_text);
            if (((TextView) row).getText().toString().equals(text)) {
                // The label itself may carry no click listener, so the walk climbs its parents
                // until it reaches the view that handles the tap.
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                // The loop goes on after a match, so every row whose label has this text is
                // tapped.
                row.performClick();
            }
        }
        // Runs the work the click posted, such as closing the menu or starting an activity, before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's camera, gallery or crop app the app asked for: leaves a picture at output and answers OK with data. */
    private static void hostApp(MainActivity main, String action, Uri output, Intent data) throws Exception {
        // Takes the next request the activity started for a result off the shadow's queue, so
        // calls must follow the order the app made them, for example the capture before the crop.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // A null output means the caller knows no target in advance: the file named by the
        // request's EXTRA_OUTPUT is used, as for the crop.
        if (output == null) {
            output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        // The uri is read as a plain file path, so it must be a file uri; the decoded PNG bytes
        // leave a real picture there for the app to read.
        Files.write(new File(output.getPath()).toPath(), Base64.getDecoder().decode(PNG));
        // Delivers RESULT_OK with the given data as the answer to that same request intent.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first party in the list shown under that tag. */
    private static Party firstParty(MainActivity main, String tag) throws Exception {
        // AppRun.screen gives the view of the fragment under that tag; its party list is read from
        // there.
        ListView list = AppRun.screen(main, tag).findViewById(R.id.id_list_party);
        // Counts only real rows: the wait ends once the adapter holds more items than its header
        // and footer views together.
        TestServer.waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first real row sits just after the headers, so its position equals the header count.
        return (Party) list.getItemAtPosition(list.getHeaderViewsCount());
    }

    /** The user flings the list to its end. */
    private static void scrollToEnd(ListView list) {
        // Reads the listener the app set on the list from ListView's private field, since no real
        // fling happens under Robolectric.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 0, with visible count and total both equal to the item count, makes every
        // item, including the last, look visible.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        // Reports the scroll coming to rest after that, as at the end of a fling, then lets the
        // posted work run.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Taps the view under root that shows this text. */
    private static void tapText(View root, String text) {
        // Depth-first walk: every TextView whose whole text equals the given one is tapped, not
        // just the first.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        // Idles after each node, recursive calls included, so the work of each tap runs at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topics the list shows, in order. */
    private static List<String> topics(ListView list) {
        // Only Party items count; rows of other types, such as headers or footers, add no entry.
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Party) {
                topics.add(((Party) list.getItemAtPosition(i)).topic);
            }
        }
        return topics;
    }

    /**
     * idleFor advances the looper's clock as well, so tasks delayed within that window run too,
     * not just those ready now.
     */
    private View mePage(MainActivity main) throws Exception {
        AppRun.tap(main, R.id.tab_switch_btn_me);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the friend sync starts 200 ms later
        return AppRun.screen(main, "ME_PROFILE");
    }

    @Test
    public void theMePageShowsNicknameAvatarAndCounts() throws Exception {
        // Seeds one party organised by the logged-in user and one the second user created with
        // that user's mobile as member, which the logged-in user accepts; so each count should
        // read 1.
        String other = run.register("13900000000", "小红");
        server.call("/1/avatar", token, "avatar", PNG);
        createParty(token, "爬山", "[]");
        server.call("/1/accept", token, "activity_id", createParty(other, "唱歌", "[\"13800000000\"]"));
        MainActivity main = run.mainScreen(token);
        View me = mePage(main);
        // Nickname and avatar arrive separately, so the wait covers both before anything is
        // asserted.
        AppRun.waitFor(() -> text(me, R.id.tv_nickname).equals("小明") && showsImage(me, R.id.id_iv_my_avatar));
        assertEquals("小明", text(me, R.id.id_tv_my_nickname));
        assertEquals("1", text(me, R.id.tv_organized_count));
        assertEquals("1", text(me, R.id.tv_joined_count));
        assertTrue(showsImage(me, R.id.iv_user_avatar));

        // the me tab's badge counts the friend requests waiting, however often the tab is opened
        String uid = server.users.byToken(token).uid;
        // The second user sends the logged-in user a friend request; the badge must pick it up on
        // the next opening of the tab.
        server.call("/1/friends/new/add", other, "friend_id", uid, "type", "4", "request_content", "你好");
        TextView badge = main.findViewById(R.id.tv_me_unread_counter);
        mePage(main);
        // Waits for both the tab badge to be visible and the me page's own counter to read 1.
        TestServer.waitUntil(() -> badge.isShown() && text(me, R.id.tv_frined_unread_counter).equals("1"));
        assertEquals("1", badge.getText().toString());
        // A third user sends a second request.
        server.call("/1/friends/new/add", run.register("13700000000", "小刚"), "friend_id", uid, "type", "4",
                "request_content", "你好");
        mePage(main);
        // Waiting only for a change from 1 and then asserting 2 makes a count tied to tab openings
        // fail: the tab has been opened three times by now, with two requests waiting.
        TestServer.waitUntil(() -> !badge.getText().toString().equals("1"));
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aPhotoOrAnImageBecomesTheAvatarOnTheMePageAndInThePartyList() throws Exception {
        // One party made by the user gives the party list a row whose creator avatar can be
        // compared with the server's.
        createParty(token, "爬山", "[]");
        Users.User me = server.users.byToken(token);
        // The camera folder is made up front so files the app or the test put there have a parent
        // directory.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        camera.mkdirs();
        // A resolvable camera activity is registered for ACTION_IMAGE_CAPTURE; the app's camera
        // request then finds a handler.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        shadowOf(run.context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Registers the provider above under the media store authority, so the system's media
        // calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity main = run.mainScreen(token);
        // Waits for the party list to load before the me tab is opened.
        firstParty(main, "PARTY_INDEX_LIST");
        View mePage = mePage(main);
        mePage.findViewById(R.id.btn_change_avatar).performClick();
        menuRow(main, "拍照");
        // The capture's picture goes to the uri the activity kept as capturedImageUri; the crop
        // that follows writes to the file named in its own request.
        hostApp(main, MediaStore.ACTION_IMAGE_CAPTURE, main.capturedImageUri, new Intent());
        hostApp(main, "com.android.camera.action.CROP", null, new Intent());
        // me is the server's live user record, so its avatar field turning non-empty shows the
        // upload reached the server.
        AppRun.waitFor(() -> !me.avatar.isEmpty() && showsImage(mePage, R.id.id_iv_my_avatar));
        assertEquals(me.avatar, firstParty(main, "PARTY_INDEX_LIST").creatorAvatar);

        // from one's own profile page, an image from the gallery
        String first = me.avatar;
        AppRun.tap(main, R.id.id_btn_my_profile);
        View profile = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        profile.findViewById(R.id.btn_change_avatar).performClick();
        menuRow(main, "从相册选择");
        File picture = new File(camera, "picture.jpg");
        // The gallery answer points at a file in the camera folder, both as the written file and
        // as the result's data uri.
        hostApp(main, Intent.ACTION_GET_CONTENT, Uri.fromFile(picture), new Intent().setData(Uri.fromFile(picture)));
        hostApp(main, "com.android.camera.action.CROP", null, new Intent());
        Party party = firstParty(main, "PARTY_INDEX_LIST");
        // Holds once the avatar stored on the server differs from the first one and equals the
        // creator avatar of the party row read after the crop.
        TestServer.waitUntil(() -> !me.avatar.equals(first) && me.avatar.equals(party.creatorAvatar));
    }

    @Test
    public void myPartiesListTheOrganisedAndTheJoinedOnesWithPullAndLoadMore() throws Exception {
        // Six organised parties: one more than the first page, which the test expects to hold
        // five, newest first.
        for (int i = 1; i <= 6; i++) {
            createParty(token, "活动" + i, "[]");
        }
        String other = run.register("13900000000", "小红");
        // Of the second user's two parties inviting this user, only the first is accepted; the
        // joined list should show just that one.
        server.call("/1/accept", token, "activity_id", createParty(other, "唱歌", "[\"13800000000\"]"));
        createParty(other, "跳舞", "[\"13800000000\"]");
        MainActivity main = run.mainScreen(token);
        mePage(main).findViewById(R.id.id_btn_my_party_created).performClick();
        View page = AppRun.screen(main, "MY_PARTY_LIST_TAG");
        ListView list = page.findViewById(R.id.id_list_party);
        TestServer.waitUntil(() -> topics(list).size() == 5);
        assertEquals(Arrays.asList("活动6", "活动5", "活动4", "活动3", "活动2"), topics(list));
        // Load-more at the end of the list brings in the sixth, oldest party.
        scrollToEnd(list);
        TestServer.waitUntil(() -> topics(list).size() == 6);
        PtrFrameLayout frame = page.findViewById(R.id.id_view_pager_ptr_frame);
        // A refresh still running would swallow the pull, so the pull waits for the frame to
        // settle.
        AppRun.waitFor(() -> !frame.isRefreshing());
        createParty(token, "活动7", "[]");
        // After a seventh party is created, the pull must yield all seven: the new one first, the
        // oldest last.
        AppRun.pull(frame);
        AppRun.waitFor(() -> topics(list).size() == 7);
        assertEquals("活动7", topics(list).get(0));
        assertEquals("活动1", topics(list).get(6));

        AppRun.tap(main, R.id.btn_go_back_in_my_party_list);
        // Back on the me page, the joined list opens into a fresh screen under the same tag.
        AppRun.screen(main, "ME_PROFILE").findViewById(R.id.id_btn_my_party_participated).performClick();
        ListView joined = AppRun.screen(main, "MY_PARTY_LIST_TAG").findViewById(R.id.id_list_party);
        TestServer.waitUntil(() -> topics(joined).size() == 1);
        assertEquals("唱歌", topics(joined).get(0));
    }

    @Test
    public void profilePagesShowTheirOwnersPartiesAndAddTheOwnerAsAFriendWithAMessage() throws Exception {
        String other = run.register("13900000000", "小红");
        // Seeds a party the logged-in user created that the second user accepts, one she created
        // alone, and one she created that the logged-in user accepts.
        server.call("/1/accept", other, "activity_id", createParty(token, "爬山", "[\"13900000000\"]"));
        createParty(other, "唱歌", "[]");
        server.call("/1/accept", token, "activity_id", createParty(other, "跳舞", "[\"13800000000\"]"));
        MainActivity main = run.mainScreen(token);
        View mePage = mePage(main);
        mePage.findViewById(R.id.id_btn_my_profile).performClick();
        View own = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        ListView ownList = own.findViewById(R.id.id_list_party);
        // the page asks for its first list twice (the pull-to-refresh start and its own request):
        // both answers arrive before the tab changes, as they do before a user taps
        AppRun.assertNoOtherScreen();
        // On one's own profile the first list is the created one, holding the single party the
        // logged-in user made.
        assertEquals(Arrays.asList("爬山"), topics(ownList));
        assertEquals("小明", text(own, R.id.tv_my_party_nickname));
        // The own page hides the add-friend button and the menu to the user's settings.
        assertFalse(own.findViewById(R.id.id_btn_add_friend).isShown());
        assertFalse(own.findViewById(R.id.btn_open_menu_in_user_config).isShown());
        own.findViewById(R.id.id_btn_get_joined_party_list).performClick();
        // The joined tab swaps in the one party the logged-in user accepted.
        TestServer.waitUntil(() -> topics(ownList).equals(Arrays.asList("跳舞")));
        AppRun.tap(main, R.id.btn_go_back_in_my_party_list);

        // another user's, found by their mobile in the new friends screen's search
        mePage.findViewById(R.id.btn_open_friend_list).performClick();
        AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.ll_new_friend_entry_in_friend_list).performClick();
        ListView newFriends = AppRun.screen(main, "NEW_FRIEND_TAG").findViewById(R.id.lv_new_friend_list);
        // Position 0 of the new-friends list opens the search popup, which is read back as the
        // latest popup window.
        newFriends.performItemClick(null, 0, 0);
        EditText search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_search_keyword);
        search.setText("13900000000");
        // The search runs on the IME search action, not on a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View profile = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        ListView list = profile.findViewById(R.id.id_list_party);
        TestServer.waitUntil(() -> text(profile, R.id.topbar_profile_user_name).equals("小红"));
        // The second user organised two parties, and the counter shows both.
        assertEquals("2", text(profile, R.id.tv_my_party_organized_count));
        AppRun.assertNoOtherScreen(); // the first list's two answers, as on the own page
        // Another user's first list shows the party she joined, not those she created.
        assertEquals(Arrays.asList("爬山"), topics(list));
        profile.findViewById(R.id.id_btn_get_created_party_list).performClick();
        // Her created parties come newest first.
        TestServer.waitUntil(() -> topics(list).equals(Arrays.asList("跳舞", "唱歌")));
        profile.findViewById(R.id.id_btn_add_friend).performClick();
        // The dialog's field is reached through InputDialog's static instance, which holds the
        // dialog shown last.
        InputDialog.instance.editText.setText("我是小明");
        tapText(main.getWindow().getDecorView(), "发送");
        TestServer.waitUntil(() -> run.snackbar().equals("发送成功"));
        // Reads the oldest pending request on the receiver's side, checking both the message typed
        // and the sender's uid.
        JSONObject request = ((JSONObject) server.call("/1/friends/new/list", other)).getJSONArray("friends").getJSONObject(0);
        assertEquals("我是小明", request.getString("request_content"));
        assertEquals(server.users.byToken(token).uid, request.getString("uid"));
    }

    /** 小红's profile page, found by her mobile in the new friends screen's search, once it has her name. */
    private View herProfile(MainActivity main) throws Exception {
        // Opens the me tab each time, so it works from whichever tab the screen is on.
        mePage(main).findViewById(R.id.btn_open_friend_list).performClick();
        AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.ll_new_friend_entry_in_friend_list).performClick();
        ((ListView) AppRun.screen(main, "NEW_FRIEND_TAG").findViewById(R.id.lv_new_friend_list)).performItemClick(null, 0, 0);
        EditText search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_search_keyword);
        search.setText("13900000000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View profile = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        TestServer.waitUntil(() -> text(profile, R.id.topbar_profile_user_name).equals("小红"));
        return profile;
    }

    @Test
    public void afterLoggingOutAndInAgainTheAddFriendDialogShowsOnTheNewMainScreen() throws Exception {
        String other = run.register("13900000000", "小红");
        MainActivity main = run.mainScreen(token);
        // The first dialog is cancelled on the first main screen before logging out.
        herProfile(main).findViewById(R.id.id_btn_add_friend).performClick();
        tapText(main.getWindow().getDecorView(), "取消");
        mePage(main).findViewById(R.id.btn_logout).performClick();
        // Logout asks first; OK on the confirm dialog carries it out and opens the login screen.
        ConfirmDialog.instance.dialogView.findViewById(R.id.btnIOSLikeOK).performClick();
        LoginActivity login = run.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // run.next yields the main screen started by the login, a different activity from main.
        MainActivity again = run.next(MainActivity.class);
        // The dialog opened from this second main screen must take the typed text and send it,
        // shown by the request the server stores.
        herProfile(again).findViewById(R.id.id_btn_add_friend).performClick();
        InputDialog.instance.editText.setText("我是小明");
        tapText(again.getWindow().getDecorView(), "发送");
        TestServer.waitUntil(() -> run.snackbar().equals("发送成功"));
        JSONObject request = ((JSONObject) server.call("/1/friends/new/list", other)).getJSONArray("friends").getJSONObject(0);
        assertEquals("我是小明", request.getString("request_content"));
    }

    /**
     * Native graphics gives the bitmap real pixels; the QR decoder can read them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeIsShownAndSavedToTheAlbum() throws Exception {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        album.mkdirs();
        MainActivity main = run.mainScreen(token);
        mePage(main).findViewById(R.id.id_btn_my_QRcode).performClick();
        View page = AppRun.screen(main, "MY_QR_CODE_TAG");
        AppRun.waitFor(() -> showsImage(page, R.id.iv_my_qrcode));
        assertEquals("小明", text(page, R.id.tv_nickname_in_my_qr_code));
        // the code shown is the logged-in user's link
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_my_qrcode)).getDrawable()).getBitmap();
        // Copies the pixels row by row as ARGB ints, the layout RGBLuminanceSource takes with the
        // width and height.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The decoded text must be the letsgo user link built from the logged-in user's uid on the
        // server.
        assertEquals("letsgo://user/" + server.users.byToken(token).uid, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        AppRun.tap(main, R.id.btn_save_my_qr_code);
        assertEquals("二维码已保存到相册", run.snackbar());
        // The first saved file in the album carries the my_qr_code_ prefix.
        assertTrue(album.list()[0].startsWith("my_qr_code_"));
        // A second save also reports success.
        AppRun.tap(main, R.id.btn_save_my_qr_code);
        assertEquals("二维码已保存到相册", run.snackbar());
    }

    /** Chooses a PNG from the gallery for the avatar on that page: the crop asked for writes to another file. */
    private static void cropsAChosenPngElsewhere(MainActivity main, View page) throws Exception {
        // The page's avatar button opens the bottom menu; its gallery row is tapped.
        page.findViewById(R.id.btn_change_avatar).performClick();
        menuRow(main, "从相册选择");
        // A PNG in the cache folder stands as the chosen picture; hostApp writes it and answers
        // the gallery request with its uri.
        Uri png = Uri.fromFile(new File(main.getCacheDir(), "picture.png"));
        hostApp(main, Intent.ACTION_GET_CONTENT, png, new Intent().setData(png));
        // The crop request is only inspected and never answered.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(png, crop.getData());
        // The crop reads the chosen file but must write elsewhere, so the source picture stays as
        // it was.
        assertNotEquals(png, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aChosenImageThatIsNoJpgIsNotOverwrittenByItsCrop() throws Exception {
        MainActivity main = run.mainScreen(token);
        // The same check runs on the me page and on the own profile page, each with its own avatar
        // button.
        cropsAChosenPngElsewhere(main, mePage(main));
        AppRun.tap(main, R.id.id_btn_my_profile);
        cropsAChosenPngElsewhere(main, AppRun.screen(main, "PROFILE_PARTY_LIST_TAG"));
    }

    /** The fragment shown under that tag, once it has its view. */
    private static Fragment shown(MainActivity main, String tag) {
        // Waiting for the screen first means the fragment found by tag has its view.
        AppRun.screen(main, tag);
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void screensLeftOrRebuiltNoLongerTakeEvents() throws Exception {
        // Makes the two users friends by a request one way and acceptance the other, so the friend
        // list holds the second user.
        String other = run.register("13900000000", "小红");
        String uid = server.users.byToken(other).uid;
        server.call("/1/friends/new/add", token, "friend_id", uid, "type", "4", "request_content", "你好");
        server.call("/1/friends/new/accept", other, "friend_id", server.users.byToken(token).uid);
        MainActivity main = run.mainScreen(token);
        mePage(main);
        AppRun.tap(main, R.id.id_btn_my_option);
        // Each fragment is kept after it is left, so its EventBus registration can be checked at
        // the end.
        Fragment settings = shown(main, "CONFIG_LIST_TAG");
        AppRun.tap(main, R.id.btn_go_back_in_config);
        AppRun.tap(main, R.id.id_btn_my_party_created);
        Fragment myParties = shown(main, "MY_PARTY_LIST_TAG");
        // The profile page uses this back button id too, so the tap is limited to this fragment's
        // view.
        AppRun.tap(myParties.getView(), R.id.btn_go_back_in_my_party_list);
        // a friend's profile and the friend's settings, from the friend list once the sync is in
        TestServer.waitUntil(() -> "0".equals(PrefsHelper.getString2(run.context, "UNREAD_COUNT_KEY", "UNREAD_COUNT_NEW_FRIEND")));
        AppRun.tap(main, R.id.btn_open_friend_list);
        ListView friends = AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.lv_friend_list);
        // Every item is read as a ContactEntry, and the row whose creatorId matches the friend's
        // uid is clicked.
        for (int i = 0; i < friends.getCount(); i++) {
            if (uid.equals(((ContactEntry) friends.getItemAtPosition(i)).creatorId)) {
                friends.performItemClick(null, i, i);
            }
        }
        Fragment profile = shown(main, "PROFILE_PARTY_LIST_TAG");
        // The settings menu shows only for a friend's profile, once its data is in.
        TestServer.waitUntil(() -> profile.getView().findViewById(R.id.btn_open_menu_in_user_config).isShown());
        AppRun.tap(main, R.id.btn_open_menu_in_user_config);
        Fragment friendSettings = shown(main, "USER_CONFIG_TAG");
        AppRun.tap(main, R.id.btn_go_back_in_user_config);
        AppRun.tap(profile.getView(), R.id.btn_go_back_in_my_party_list);
        // The me fragment is fetched before the rebuild, while it still belongs to this activity.
        Fragment me = main.getFragmentManager().findFragmentByTag("ME_PROFILE");
        main.recreate(); // as a turn of the phone does
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion message is the fragment's class name, so a failure names the one still
        // registered.
        for (Fragment left : Arrays.asList(settings, myParties, profile, friendSettings, me)) {
            assertFalse(left.getClass().getSimpleName(), EventBus.getDefault().isRegistered(left));
        }
    }

    /** Taps the settings row at that position and answers the screen it opens. */
    private static View settingsRow(MainActivity main, int position) throws Exception {
        // Clicks by position in the settings list, and idles so the opened screen is added.
        ListView rows = AppRun.screen(main, "CONFIG_LIST_TAG").findViewById(R.id.lv_config_list);
        rows.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the row opens no CONFIG_EDIT_TAG fragment, as for rows that show a
        // menu or open an activity.
        return main.getFragmentManager().findFragmentByTag("CONFIG_EDIT_TAG") == null ? null
                : AppRun.screen(main, "CONFIG_EDIT_TAG");
    }

    /** The value the settings row at that position shows. */
    private static String settingsValue(ListView rows, int position) {
        // Builds the row afresh from the adapter with no view to reuse, so it reads the adapter's
        // current data even when the on-screen row has not been redrawn.
        return text(rows.getAdapter().getView(position, null, rows), R.id.tv_config_button_info_text);
    }

    @Test
    public void everySettingsRowDoesItsJob() throws Exception {
        Users.User me = server.users.byToken(token);
        // The file goes into the disk image cache's own folder, so the cache-size row counts it.
        File cache = DiskImageCache.getInstance().diskLruCache.getDirectory();
        cache.mkdirs();
        File picture = new File(cache, "picture.0");
        // 3 << 20 is 3,145,728 bytes, three mebibytes, which the size row shows as 3M.
        Files.write(picture.toPath(), new byte[3 << 20]);
        MainActivity main = run.mainScreen(token);
        mePage(main).findViewById(R.id.id_btn_my_option).performClick();
        ListView rows = AppRun.screen(main, "CONFIG_LIST_TAG").findViewById(R.id.lv_config_list);
        TestServer.waitUntil(() -> "3M".equals(settingsValue(rows, 6)));

        // a switch stored off on this phone shows the server's setting (on) once its answer is in
        PrefsHelper.putString(run.context, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON", "FALSE");
        // With the stored switch set off first, the push screen must replace it with the server's
        // value, which it reads as on.
        View push = settingsRow(main, 1);
        assertTrue(push.findViewById(R.id.ll_push_manage_container).isShown());
        TestServer.waitUntil(() -> "TRUE".equals(PrefsHelper.getString2(run.context, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON")));
        // Turns off chat, party and all messages in that order; the server flags and all three
        // stored switches must end off.
        push.findViewById(R.id.btn_new_chat_message_push).performClick();
        push.findViewById(R.id.btn_new_party_message_push).performClick();
        push.findViewById(R.id.btn_new_message_push).performClick();
        TestServer.waitUntil(() -> !me.notifyChat && !me.notifyActivity
                && "FALSE".equals(PrefsHelper.getString2(run.context, "USER_PUSH_CONFIG", "USER_PUSH_PARTY_MESSAGE_ON"))
                && "FALSE".equals(PrefsHelper.getString2(run.context, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON")));
        assertEquals("FALSE", PrefsHelper.getString2(run.context, "USER_PUSH_CONFIG", "USER_PUSH_ON"));
        AppRun.tap(main, R.id.btn_go_back_in_push_manage);

        // Row 3 holds the nickname; its edit field starts with the current name.
        View nickname = settingsRow(main, 3);
        assertEquals("小明", text(nickname, R.id.et_nickname));
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("大明");
        AppRun.tap(main, R.id.btn_change_nickname);
        // Success shows on the list's row, on the server's record and in the snackbar.
        TestServer.waitUntil(() -> "大明".equals(settingsValue(rows, 3)));
        assertEquals("大明", me.nickname);
        assertEquals("修改成功", run.snackbar());

        // A wrong current password must be refused by the server before the right one is tried.
        View password = settingsRow(main, 4);
        ((EditText) password.findViewById(R.id.et_current_password)).setText("wrong");
        ((EditText) password.findViewById(R.id.et_new_password)).setText("newsecret");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("newsecret");
        AppRun.tap(main, R.id.btn_change_password);
        TestServer.waitUntil(() -> run.snackbar().equals("当前密码错误，请重新输入"));
        ((EditText) password.findViewById(R.id.et_current_password)).setText("secret");
        AppRun.tap(main, R.id.btn_change_password);
        TestServer.waitUntil(() -> run.snackbar().equals("修改密码成功"));
        assertEquals("newsecret", me.password);
        // this phone keeps a hash of the new password, not the password; the same one again is
        // seen as the kept one: the screen closes with nothing sent
        String kept = PrefsHelper.getString2(run.context, "LAST_LOGIN", "LAST_LOGIN_PASSWORD");
        // The stored login password must be non-empty and must not contain the new password in
        // plain text.
        assertFalse(kept.isEmpty() || kept.contains("newsecret"));
        password = settingsRow(main, 4);
        // Current, new and confirm all set to the new password count as the kept one.
        for (int field : new int[] {R.id.et_current_password, R.id.et_new_password, R.id.et_confirm_password}) {
            ((EditText) password.findViewById(field)).setText("newsecret");
        }
        AppRun.tap(main, R.id.btn_change_password);
        // The edit screen has closed.
        assertEquals(null, main.getFragmentManager().findFragmentByTag("CONFIG_EDIT_TAG"));
        // The server's last password request still carries the old password from the change
        // before, which shows no new request was made.
        assertEquals("secret", server.lastParams.get("/1/me/setting/password").get("old_password"));

        View feedback = settingsRow(main, 7);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(new String(new char[201]).replace('\0', '好'));
        // The text set just before is 201 copies of one character, built by replacing the NULs of
        // a 201-char array; the app refuses it before sending.
        AppRun.tap(main, R.id.btn_send_feedback);
        assertEquals("意见反馈需要在200字以内", run.snackbar());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
        AppRun.tap(main, R.id.btn_send_feedback);
        TestServer.waitUntil(() -> run.snackbar().equals("反馈成功，谢谢"));
        // Feedback lands in the same reports list that user reports use, as its first entry.
        assertEquals("很好用", server.profiles.reports.get(0).get("message"));

        // Row 8 opens the about screen; both of its links open in the in-app browser, whose loaded
        // address is checked.
        settingsRow(main, 8);
        AppRun.tap(main, R.id.btn_app_store);
        assertEquals("http://www.wandoujia.com/apps/com.weibo.e.letsgo", browsed());
        AppRun.tap(main, R.id.btn_read_protocol);
        assertEquals("file:///android_asset/html/service_protocol.html", browsed());
        AppRun.tap(main, R.id.btn_go_back_in_about);

        // Row 6 offers to clear the image cache through a bottom menu; confirming empties the
        // folder, so the row reads 0M and the file is gone.
        settingsRow(main, 6);
        menuRow(main, "确定");
        TestServer.waitUntil(() -> "0M".equals(settingsValue(rows, 6)));
        assertFalse(picture.exists());
        AppRun.waitFor(() -> run.snackbar().equals("清除成功"));

        // Row 10 logs out after its confirm menu; the login screen must follow.
        settingsRow(main, 10);
        menuRow(main, "确定");
        run.next(LoginActivity.class);
    }

    @Test
    public void withNoImageCacheTheMePageStillShowsTheAvatarAndClearingTheCacheSaysItFailed() throws Exception {
        // a file where the app's folder would be keeps the image cache's folder from being made
        File blocker = new File(Environment.getExternalStorageDirectory(), "letsgo");
        // A one-byte file takes the folder's name, so no folder can be made there.
        Files.write(blocker.toPath(), new byte[1]);
        // Clearing the cache singleton makes the app build a new one, which meets the blocked
        // folder.
        ReflectionHelpers.setStaticField(DiskImageCache.class, "instance", null);
        try {
            server.call("/1/avatar", token, "avatar", PNG);
            MainActivity main = run.mainScreen(token);
            View me = mePage(main);
            // The avatar still shows without a disk cache.
            AppRun.waitFor(() -> showsImage(me, R.id.id_iv_my_avatar));
            me.findViewById(R.id.id_btn_my_option).performClick();
            settingsRow(main, 6);
            menuRow(main, "确定");
            AppRun.waitFor(() -> run.snackbar().equals("清除失败"));
        } finally {
            // Removes the blocking file and resets the singleton again, so the next user of the
            // cache builds it under normal conditions.
            blocker.delete();
            ReflectionHelpers.setStaticField(DiskImageCache.class, "instance", null);
        }
    }

    /** The address the in-app browser the app opened loads. */
    private String browsed() throws Exception {
        // Takes the next activity the app started, which must be the browser, and reads the last
        // address its WebView loaded.
        BrowserActivity browser = run.next(BrowserActivity.class);
        return shadowOf((WebView) browser.findViewById(R.id.wv_internal_browser)).getLastLoadedUrl();
    }

    @Test
    public void aFriendsSettingsSetTheRemarkAndTheBlacklistReportAndDeleteThem() throws Exception {
        String other = run.register("13900000000", "小红");
        String uid = server.users.byToken(other).uid;
        // Makes the two users friends first, as the settings screen is reached through the friend
        // list.
        server.call("/1/friends/new/add", token, "friend_id", uid, "type", "4", "request_content", "你好");
        server.call("/1/friends/new/accept", other, "friend_id", server.users.byToken(token).uid);
        MainActivity main = run.mainScreen(token);
        View mePage = mePage(main);
        // the friend sync, which the me tab starts, has been taken in
        TestServer.waitUntil(() -> "0".equals(PrefsHelper.getString2(run.context, "UNREAD_COUNT_KEY", "UNREAD_COUNT_NEW_FRIEND")));
        mePage.findViewById(R.id.btn_open_friend_list).performClick();
        ListView friends = AppRun.screen(main, "FRIEND_LIST").findViewById(R.id.lv_friend_list);
        for (int i = 0; i < friends.getCount(); i++) {
            if (uid.equals(((ContactEntry) friends.getItemAtPosition(i)).creatorId)) {
                friends.performItemClick(null, i, i);
            }
        }
        View profile = AppRun.screen(main, "PROFILE_PARTY_LIST_TAG");
        TestServer.waitUntil(() -> profile.findViewById(R.id.btn_open_menu_in_user_config).isShown());
        AppRun.tap(main, R.id.btn_open_menu_in_user_config);
        View settings = AppRun.screen(main, "USER_CONFIG_TAG");

        AppRun.tap(main, R.id.tv_user_config_confirm); // an empty remark: nothing sent, 保存 still works
        assertTrue(settings.findViewById(R.id.tv_user_config_confirm).isEnabled());
        ((EditText) settings.findViewById(R.id.et_user_remark)).setText("红红");
        AppRun.tap(main, R.id.tv_user_config_confirm);
        TestServer.waitUntil(() -> run.snackbar().equals("修改备注成功"));
        // The remark is checked as the server reports the friend to the logged-in user.
        assertEquals("红红", profileSeen(uid).getString("remarks"));

        ListView rows = settings.findViewById(R.id.lv_user_config_list);
        // Row 1's toggle is read from the list's laid-out children; one toggle adds the friend to
        // the blacklist and the next removes her.
        View blacklist = rows.getChildAt(1).findViewById(R.id.btn_toggle);
        blacklist.performClick();
        TestServer.waitUntil(() -> run.snackbar().equals("加入黑名单成功"));
        assertEquals("1", profileSeen(uid).getString("is_black"));
        blacklist.performClick();
        TestServer.waitUntil(() -> run.snackbar().equals("取消黑名单成功"));
        assertEquals("0", profileSeen(uid).getString("is_black"));

        // Row 2 opens the report screen; choosing reason 2 and confirming stores a report whose
        // message is "2" against the friend's uid.
        rows.performItemClick(null, 2, 2);
        ListView reasons = AppRun.screen(main, "REPORT_USER_TAG").findViewById(R.id.lv_report_user_options_list);
        reasons.performItemClick(null, 2, 2);
        AppRun.tap(main, R.id.btn_report_user_confirm);
        TestServer.waitUntil(() -> run.snackbar().equals("举报成功"));
        assertEquals("2", server.profiles.reports.get(0).get("message"));
        assertEquals(uid, server.profiles.reports.get(0).get("uid"));

        // Reporting returns to the friend's settings screen before row 4 deletes the friend.
        AppRun.screen(main, "USER_CONFIG_TAG");
        rows.performItemClick(null, 4, 4);
        TestServer.waitUntil(() -> run.snackbar().equals("删除好友成功"));
        assertEquals("false", profileSeen(uid).getString("is_friend"));
        // After the delete, the profile page is shown again, and the server no longer counts her
        // as a friend.
        assertTrue(profile.isShown());
    }

    /** Another user's profile as the server tells it to me. */
    private JSONObject profileSeen(String uid) throws Exception {
        // Asks /1/profile as the logged-in user, so remarks, blacklist and friendship are seen
        // from that side.
        return (JSONObject) server.call("/1/profile", token, "uid", uid);
    }
}
