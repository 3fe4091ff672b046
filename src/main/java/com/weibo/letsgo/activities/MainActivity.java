/*
 * Hosts every screen of the app as a fragment inside one content area, with a header bar and a
 * three-tab footer that are shown or hidden per screen. Tab clicks, header buttons, and event-bus
 * events from fragments and push messages all follow the same pattern: clear the keyboard from the
 * content area, set header and footer visibility, call the inherited showFragment with a fixed
 * tag, then hand data to the returned fragment. The tag of the visible screen is kept in
 * currentTag, which back handling, push handling and state saving read to decide what to do. Scan,
 * SMS, Weibo and authorization results come back through onActivityResult, and notification
 * actions come back through onNewIntent.
 */
package com.weibo.letsgo.activities;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.push.PushClient;
import com.sina.push.log.PushLogger;
import com.sina.weibo.qrcode.CaptureActivity;
import com.sina.weibo.qrcode.DecodeResult;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.e.toast.Snackbar;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.DeepLinkHandler;
import com.weibo.e.letsgo.common.tools.InputDialog;
import com.weibo.e.letsgo.common.tools.KeyboardUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.event.DialPhoneNumberEvent;
import com.weibo.e.letsgo.event.CacheClearedEvent;
import com.weibo.e.letsgo.event.MenuKeyEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.event.SmsInviteEvent;
import com.weibo.e.letsgo.event.StartScanEvent;
import com.weibo.e.letsgo.event.SessionExpiredEvent;
import com.weibo.e.letsgo.event.WeiboMessageInviteEvent;
import com.weibo.e.letsgo.event.CopyPhoneNumberEvent;
import com.weibo.e.letsgo.model.counters.CounterSet;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.api.ActivityApi;
import com.weibo.e.letsgo.network.api.BaseApi;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.network.api.ReportApi;
import com.weibo.e.letsgo.network.push.payload.PushPayload;
import com.weibo.e.letsgo.network.push.payload.PushReconnectEvent;
import com.weibo.e.letsgo.fragments.ScanResultFragment;
import com.weibo.e.letsgo.fragments.friend.ContactFriendsFragment;
import com.weibo.e.letsgo.fragments.friend.FriendListFragment;
import com.weibo.e.letsgo.fragments.friend.NewFriendFragment;
import com.weibo.e.letsgo.fragments.friend.ReportUserFragment;
import com.weibo.e.letsgo.fragments.friend.WeiboFriendsFragment;
import com.weibo.e.letsgo.fragments.friend.event.BindWeiboRequestEvent;
import com.weibo.e.letsgo.fragments.friend.event.OpenContactFriendsEvent;
import com.weibo.e.letsgo.fragments.friend.event.OpenNewFriendListEvent;
import com.weibo.e.letsgo.fragments.friend.event.OpenWeiboFriendsEvent;
import com.weibo.e.letsgo.fragments.me.ConfigEditFragment;
import com.weibo.e.letsgo.fragments.me.ConfigFragment;
import com.weibo.e.letsgo.fragments.me.MeProfileFragment;
import com.weibo.e.letsgo.fragments.me.MyPartyListFragment;
import com.weibo.e.letsgo.fragments.me.MyQRCodeFragment;
import com.weibo.e.letsgo.fragments.me.ProfilePartyListFragment;
import com.weibo.e.letsgo.fragments.me.UserConfigFragment;
import com.weibo.e.letsgo.fragments.me.event.ConfigButtonClickEvent;
import com.weibo.e.letsgo.fragments.me.event.MeNumberEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserConfigEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.fragments.message.ConversationFragment;
import com.weibo.e.letsgo.fragments.message.MessageListFragment;
import com.weibo.e.letsgo.fragments.message.event.MessageNumberEvent;
import com.weibo.e.letsgo.fragments.message.event.SetConversationUnreadEvent;
import com.weibo.e.letsgo.fragments.message.event.StartConversationEvent;
import com.weibo.e.letsgo.fragments.party.PartyCreateFragment;
import com.weibo.e.letsgo.fragments.party.PartyCreateFriendsInvitationFragment;
import com.weibo.e.letsgo.fragments.party.PartyCreateInvitationFragment;
import com.weibo.e.letsgo.fragments.party.PartyDetailFragment;
import com.weibo.e.letsgo.fragments.party.PartyIndexListFragment;
import com.weibo.e.letsgo.fragments.party.PartyMemberFragment;
import com.weibo.e.letsgo.fragments.party.PartyNoticeFragment;
import com.weibo.e.letsgo.fragments.party.PartyQRCodeFragment;
import com.weibo.e.letsgo.fragments.party.PartyRepeatFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyDeletedEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyEditAnnouncementEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyEditEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetQRCodeEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyInviteUserInDetailEvent;
import com.weibo.e.letsgo.fragments.party.event.PartySendSMS2InviteEvent;
import com.weibo.e.letsgo.fragments.party.event.PartySetRepeatEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyShowListEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyShowMembersEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyStartFriendInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyStartInvitationEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity  extends FragmentsHolderActivity implements View.OnClickListener
{ 
    /**
     * Stays null until onCreate; every delayed task (polling, profile reload, toast clearing) is
     * posted on it, so a click or event handled before onCreate assigns it would throw.
     */
    Handler handler = null;
    
    private FragmentManager.OnBackStackChangedListener backStackListener = null;
    
    private LinearLayout headerAddButton = null;
    private LinearLayout headerScanButton = null;
    
    private LinearLayout contentArea = null;

    /**
     * Each of these holds the result of the last showFragment call for its tag, so it stays null
     * until that screen has been opened at least once and is replaced on every reopen.
     */
    private PartyIndexListFragment partyIndexFragment = null;
    private MeProfileFragment meProfileFragment = null;
    private PartyCreateFragment partyCreateFragment = null;
    private PartyRepeatFragment partyRepeatFragment = null;
    
    PartyCreateInvitationFragment partyCreateInvitationFragment = null;
    
    private PartyCreateFriendsInvitationFragment partyCreateFriendsInvitationFragment = null;
    
    private PartyDetailFragment partyDetailFragment = null;
    private PartyQRCodeFragment partyQrCodeFragment = null;
    private PartyNoticeFragment partyNoticeFragment = null;
    
    private FriendListFragment friendListFragment = null;
    
    private PartyMemberFragment partyMemberFragment = null;
    
    private MessageListFragment messageListFragment = null;
    private ConversationFragment conversationFragment = null;
    
    private ProfilePartyListFragment profilePartyListFragment = null;
    
    private MyQRCodeFragment myQrCodeFragment = null;
    private ConfigFragment configFragment = null;
    private ConfigEditFragment configEditFragment = null;
    private MyPartyListFragment myPartyListFragment = null;
    
    private ScanResultFragment scanResultFragment = null;
    
    private NewFriendFragment newFriendFragment = null;
    private WeiboFriendsFragment weiboFriendsFragment = null;
    private ContactFriendsFragment contactFriendsFragment = null;
    
    private UserConfigFragment userConfigFragment = null;
    private ReportUserFragment reportUserFragment = null;
    
    /**
     * Every tag this activity shows. Its order decides which fragment onBackPressed picks as
     * current when more than one is visible, and hideAllFragments only hides fragments whose tags
     * appear here.
     */
    List fragmentTags = null;
    
    private LinearLayout indexTab = null;
    private LinearLayout messageTab = null;
    private LinearLayout meTab = null;
    
    private LinearLayout unreadNotifier = null;
    private LinearLayout meUnreadNotifier = null;
    
    private TextView unreadCounter = null;
    private TextView meUnreadCounter = null;
    
    /**
     * Running totals behind the two footer badges; the event handlers keep both at zero or above,
     * and the badge shows the exact value only while it is below 100.
     */
    private int messageUnreadCount = 0;
    private int meUnreadCount = 0;
    
    /**
     * A result carrying this code always takes the scan branch of onActivityResult, so no other
     * startActivityForResult call in this class may reuse 292.
     */
    public static int scanRequestCode = 292;
    
    Oauth2AccessToken accessToken;
    /**
     * Created on the first Weibo bind request and reused afterwards; onActivityResult forwards
     * unrecognised OK results to it only once it exists.
     */
    private SsoHandler ssoHandler = null;
    
    /**
     * Fetched in onCreate and again on demand in onEvent(PushReconnectEvent) if still null; its gdid
     * identifies the device in the register and cancel requests.
     */
    private PushClient pushService;
    private String pendingTag = "";

    /**
     * Kept up to date by networkReceiver; the two poll tasks send nothing while it is false.
     */
    boolean mNetworkAvailable = true;
    private NetworkStateReceiver networkReceiver = null;
    
    /**
     * Returns all three footer tabs to the normal icon and gray text; selectTab calls it first, so
     * exactly one tab ends up highlighted. Each view lookup is null-checked, so a layout missing a
     * tab is skipped rather than throwing.
     */
    private void resetTabStyles() {
        if (indexTab != null)
        {
            ImageView indexIcon = (ImageView) indexTab.findViewById(R.id.iconBtnIndex);
            if (indexIcon != null)
            {
                indexIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_home_normal));
            }
            TextView indexText = (TextView) indexTab.findViewById(R.id.text_btn_index);
            if (indexText != null)
            {
                indexText.setTextColor(getResources().getColor(R.color.common_gray_93));
            }
        }
        
        if (messageTab != null)
        {
            ImageView messageIcon = (ImageView) messageTab.findViewById(R.id.icon_btn_message);
            if (messageIcon != null)
            {
                messageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_messages_normal));
            }
            TextView messageText = (TextView) messageTab.findViewById(R.id.text_btn_message);
            if (messageText != null)
            {
                messageText.setTextColor(getResources().getColor(R.color.common_gray_93));
            }
        }
        
        if (meTab != null)
        {
            ImageView meIcon = (ImageView) meTab.findViewById(R.id.icon_btn_me);
            if (meIcon != null)
            {
                meIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_my_normal));
            }
            TextView meText = (TextView) meTab.findViewById(R.id.text_btn_me);
            if (meText != null)
            {
                meText.setTextColor(getResources().getColor(R.color.common_gray_93));
            }
        }
    }
    
    /**
     * Only changes the view when it isn't already VISIBLE, so the many show paths can call it
     * repeatedly; an id with no view in the layout is ignored.
     */
    private void showViewById(int id) {
        View v = findViewById(id);
        if (v != null && v.getVisibility() != View.VISIBLE)
        {
            v.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses GONE so the header or footer stops taking layout space. Only a VISIBLE view is changed,
     * so a view that is already INVISIBLE stays INVISIBLE.
     */
    private void hideViewById(int id) {
        View v = findViewById(id);
        if (v != null && v.getVisibility() == View.VISIBLE)
        {
            v.setVisibility(View.GONE);
        }
    }
    
    // True when a foreground process (or, before Lollipop, the top task) belongs to this app.
    static boolean isAppInForeground(MainActivity activity)
    {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService("activity");
        boolean inBackground;
        // SDK 20 is KITKAT_WATCH, so this branch covers Lollipop and later, where getRunningTasks
        // is restricted to the caller's own tasks and the process list is read instead.
        if (Build.VERSION.SDK_INT > 20)
        {
            // Starts as background and flips to false once any foreground process lists this
            // package; there is no break, so every process is scanned, but the result can only
            // change once.
            inBackground = true;
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses())
            {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String packageName : info.pkgList)
                    {
                        if (packageName.equals(activity.getPackageName()))
                        {
                            inBackground = false;
                        }
                    }
                }
            }
        }
        else if (activityManager.getRunningTasks(1).get(0).topActivity
                .getPackageName().equals(activity.getPackageName()))
        {
            inBackground = false;
        }
        else
        {
            inBackground = true;
        }
        return !inBackground;
    }
    
    /**
     * Batches hides of every added fragment whose tag is in fragmentTags into one transaction.
     * Fragments never added are skipped, and nothing is popped from the back stack. Used on
     * restore before re-showing a saved screen.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        Iterator<String> iter = fragmentTags.iterator();
        while (iter.hasNext())
        {
            String tag = iter.next();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if ((fragment != null) && (fragment.isAdded()))
            {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
    
    /**
     * Highlights one footer tab after resetting all three; an id other than the three tab ids
     * leaves every tab in the normal style.
     */
    private void selectTab(int id) {
        resetTabStyles();
        
        switch (id)
        {
        case R.id.tab_switch_btn_index:
            if (indexTab != null)
            {
                ImageView indexIcon = (ImageView) indexTab.findViewById(R.id.iconBtnIndex);
                if (indexIcon != null)
                {
                    indexIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_home_highlight));
                }
                TextView indexText = (TextView) indexTab.findViewById(R.id.text_btn_index);
                if (indexText != null)
                {
                    indexText.setTextColor(getResources().getColor(R.color.green_dark));
                }
            }
            break;
            
        case R.id.tab_switch_btn_message:
            if (messageTab != null)
            {
                ImageView messageIcon = (ImageView) messageTab.findViewById(R.id.icon_btn_message);
                if (messageIcon != null)
                {
                    messageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_messages_highlight));
                }
                TextView messageText = (TextView) messageTab.findViewById(R.id.text_btn_message);
                if (messageText != null)
                {
                    messageText.setTextColor(getResources().getColor(R.color.green_dark));
                }
            }
            break;
            
        case R.id.tab_switch_btn_me:
            if (meTab != null)
            {
                ImageView meIcon = (ImageView) meTab.findViewById(R.id.icon_btn_me);
                if (meIcon != null)
                {
                    meIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_icon_my_highlight));
                }
                TextView meText = (TextView) meTab.findViewById(R.id.text_btn_me);
                if (meText != null)
                {
                    meText.setTextColor(getResources().getColor(R.color.green_dark));
                }
            }
            break;
        }
    }
    
    /**
     * Root of the index tab: header and footer both shown. It uses the four-argument showFragment
     * form with false and 0, the same form the message list and me profile use for the other two
     * tab roots, while pushed screens pass a single 1.
     */
    private void showPartyIndexList() {
        clearContentArea();
        showViewById(R.id.main_header_area);
        showViewById(R.id.main_footer_area);
        partyIndexFragment = (PartyIndexListFragment) showFragment(
                PartyIndexListFragment.class,
                "PARTY_INDEX_LIST",
                false,
                0
                );
    }
    
    // Requests the friend list; the result is handled by FriendsSyncCallback.
    static void loadFriendList(MainActivity activity)
    {
        FriendsSyncCallback callback = new FriendsSyncCallback(activity, activity);
        FriendApi api = new FriendApi(activity);
        ApiRequest request = new ApiRequest(api.context);
        request.method = 0;
        request.tag = "/1/friends/list";
        // A custom URL is copied only when non-empty, so the request otherwise goes to the API
        // root.
        if (api.userId != null && api.userId.length() > 0)
        {
            request.customUrl = api.userId;
        }
        request.send(callback, api.collector);
    }

    // Run by ReloadTask after the me tab is shown: syncs the friend list, whose new-friend count
    // reaches the me tab's badge.
    void reload()
    {
        loadFriendList(this);
    }
    
    /**
     * The create screen passes 2 to showFragment, where other pushed screens pass 1. With refresh
     * true the form is reset through init(null); the edit path passes false and then calls init
     * with the party, so the form is never cleared first.
     */
    private void showCreateFragment(boolean refresh) {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        
        partyCreateFragment = (PartyCreateFragment) showFragment(
                PartyCreateFragment.class,
                "PARTY_CREATE",
                2
                );
        
        if (refresh && (null != partyCreateFragment))
        {
            partyCreateFragment.init(null);
        }
        
        new StringBuilder("mCurrentFragmentTag in showCreateFragment = ").append(currentTag);
    }
    
    /**
     * Me tab root: header hidden, footer kept. The user's basic info is fetched again every time
     * this screen is shown.
     */
    private void showMeProfile() {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        showViewById(R.id.main_footer_area);
        
        meProfileFragment = (MeProfileFragment) showFragment(
                MeProfileFragment.class,
                "ME_PROFILE",
                false,
                0
                );
        
        if (null != meProfileFragment)
        {
            meProfileFragment.getUserBasicInfo();
        }
    }
    
    /**
     * Only opens the detail screen; callers then call showPartyById on the field, as
     * onEvent(PartyGetDetailEvent) and the view-invitation notification action do.
     */
    private void showPartyDetail() {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        
        partyDetailFragment = (PartyDetailFragment) showFragment(
                PartyDetailFragment.class,
                "PARTY_DETAIL",
                1
                );
    }
    
    /**
     * Callers follow this with init, and then either showList or a delayed list task, depending on
     * where the invitation started.
     */
    private void showPartyCreateInvitation() {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        
        partyCreateInvitationFragment = (PartyCreateInvitationFragment) showFragment(
                PartyCreateInvitationFragment.class,
                "PARTY_CREATE_INVITATION",
                1
                );
    }
    
    /**
     * Callers set the view mode right after, on the fragment this call just stored.
     */
    private void showMyPartyList() {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        
        myPartyListFragment = (MyPartyListFragment) showFragment(
                MyPartyListFragment.class,
                "MY_PARTY_LIST_TAG",
                1
                );
    }
    
    private void showPartyRepeat() {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        
        partyRepeatFragment = (PartyRepeatFragment) showFragment(
                PartyRepeatFragment.class,
                "PARTY_REPEAT",
                1
                );
    }
    
    /**
     * Called before every screen switch. KeyboardUtils.clear is given the content area view, and
     * nothing happens if the layout has no such view.
     */
    private void clearContentArea() {
        View contentArea = findViewById(R.id.main_content_area);
        if (null != contentArea)
        {
            KeyboardUtils.clear(contentArea);
        }
    }
    
    /**
     * Scanning is offered only when os.arch contains "arm" in any case: "armv7l" passes, while
     * "x86_64" shows the snackbar instead. If the property is null, toLowerCase throws and the
     * catch shows the same snackbar, as it does for any failure starting the capture activity.
     */
    private void startScan() {
        try
        {
            String arch = System.getProperty("os.arch");
            if (arch.toLowerCase().contains("arm"))
            {
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(intent, scanRequestCode);
            }
            else
            {
                Snackbar.make(MainActivity.this, 1,
                        "\u6682\u65f6\u65e0\u6cd5\u626b\u63cf\u4e8c\u7ef4\u7801").show();
                
            }
        }
        catch (Exception e)
        {
            Snackbar.make(MainActivity.this, 1,
                    "\u6682\u65f6\u65e0\u6cd5\u626b\u63cf\u4e8c\u7ef4\u7801").show();
        }
    }
    
    /**
     * Only RESULT_OK results are acted on; cancelled scan, SMS and authorization results go
     * straight to super. Among OK results, the scan code is tested first, then 1001, and anything
     * else goes to the SSO handler if one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            // 扫描返回结果
            if (requestCode == scanRequestCode)
            {
                // The capture activity returns a serialized DecodeResult under the "result" extra;
                // its text is the raw scanned content that every branch below works on.
                DecodeResult decodeResult = (DecodeResult) data.getSerializableExtra("result");
                String scanResult = decodeResult.getText();
                int formatId = decodeResult.getFormat();
                new StringBuilder("扫描结果：类型：").append(formatId).append("，内容：").append(scanResult);
                
                final String WEB_URL = "(http[s]?://[\\w$%&~/.\\-;:=,?@\\[\\]+]{5,1024})(?<![.,])";
                Pattern pattern = Pattern.compile(WEB_URL);
                Matcher match = pattern.matcher(scanResult);
                
                if (match.find())
                {
                    Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                    intent.putExtra("BROWSER_LOAD_URL_KEY", match.group(1));
                    startActivity(intent);
                }
                else
                {
                    // only the app's own "letsgo" scheme is handed to the deep link handler
                    Uri uri = Uri.parse(scanResult);
                    boolean isAppScheme;
                    if (uri == null)
                    {
                        isAppScheme = false;
                    }
                    else
                    {
                        String scheme = uri.getScheme();
                        isAppScheme = scheme == null ? false : scheme.equals("letsgo");
                    }
                    
                    if (isAppScheme)
                    {
                        DeepLinkHandler.handleUri(Uri.parse(scanResult));
                    }
                    else
                    {
                        // Any other content opens the scan result screen as a pushed screen with
                        // both bars hidden, and the raw text is handed to it.
                        clearContentArea();
                        hideViewById(R.id.main_header_area);
                        hideViewById(R.id.main_footer_area);
                        
                        scanResultFragment = (ScanResultFragment) showFragment(
                                ScanResultFragment.class,
                                "SCAN_RESULT_TAG",
                                1
                                );
                        if (null != scanResultFragment)
                        {
                            scanResultFragment.setScanTextResult(scanResult);
                        }
                    }
                }
            }
            // 邀请返回结果
            else if (1001 == requestCode)
            {
                // The SMS composer started from onEvent(SmsInviteEvent) reports back under the
                // event's code, so only an event carrying 1001 produces this success snackbar.
                Snackbar.make(MainActivity.this, 2,
                        "\u9080\u8bf7\u6210\u529f").show();
            }
            else
            {
                // This completes a Weibo authorization started in onEvent(BindWeiboRequestEvent);
                // before any bind request the handler is null and the result is dropped.
                if (ssoHandler != null)
                {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        }
        // Runs for every result, OK or not, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Pops one back-stack entry synchronously and then recomputes currentTag from what is visible.
     * Because popBackStackImmediate completes the pop before returning, isVisible already reflects
     * the screen underneath. The first visible fragment in fragmentTags order wins; if none is
     * visible, currentTag keeps its previous value.
     */
    @Override
    public void onBackPressed() 
    {
        KeyboardUtils.clear(contentArea);
        int count = fragmentManager.getBackStackEntryCount();
        new StringBuilder("count = ").append(count);
        boolean backActionOK = fragmentManager.popBackStackImmediate();
        Iterator<String> iter = fragmentTags.iterator();
        while (iter.hasNext())
        {
            String tag = iter.next();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if ((fragment != null) && (fragment.isVisible()))
            {
                currentTag = tag;
                break;
            }
        }
        // The header returns only for the index list, and the footer only for the three tab roots;
        // other screens keep whatever visibility the bars already had. Going back from
        // PARTY_DETAIL to the index list shows both bars, while returning to ME_PROFILE shows only
        // the footer.
        if (currentTag.equals("PARTY_INDEX_LIST"))
        {
            showViewById(R.id.main_header_area);
        }
        if (currentTag.equals("PARTY_INDEX_LIST")
                || currentTag.equals("MESSAGE_LIST")
                || currentTag.equals("ME_PROFILE"))
        {
            showViewById(R.id.main_footer_area);
        }
        // Every screen except the conversation gets the white window background back, undoing the
        // chat background set in onEvent(StartConversationEvent).
        if (!currentTag.equals("CONVERSATION_TAG"))
        {
            this.getWindow().setBackgroundDrawableResource(R.color.common_white);
        }
        // With an empty back stack nothing is popped, so back on a tab root finishes the activity.
        if (!backActionOK)
        {
            finish();
        }
    }

    /**
     * Dispatches purely by view id, so code can trigger a button's behaviour by building a View
     * with that id, as onEvent(SessionExpiredEvent) does for logout. Most back and cancel buttons simply
     * share onBackPressed.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
          case R.id.id_header_scan:
              startScan();
              break;
              
          case R.id.id_header_add:
              showCreateFragment(true);
              break;
              
          case R.id.tab_switch_btn_index:
              showViewById(R.id.main_header_area);
              showViewById(R.id.main_footer_area);
              selectTab(R.id.tab_switch_btn_index);
              showPartyIndexList();
              break;
              
          // The message tab root keeps the footer and hides the header, and its list is refreshed
          // every time the tab is tapped.
          case R.id.tab_switch_btn_message:
              hideViewById(R.id.main_header_area);
              showViewById(R.id.main_footer_area);
              selectTab(R.id.tab_switch_btn_message);
              clearContentArea();
              hideViewById(R.id.main_header_area);
              showViewById(R.id.main_footer_area);
              messageListFragment = (MessageListFragment) showFragment(
                      MessageListFragment.class,
                      "MESSAGE_LIST",
                      false,
                      0
              );
              if (null != messageListFragment)
              {
                  messageListFragment.refreshMessageList();
              }
              break;
              
          // showMeProfile already fetches basic info; ReloadTask runs 200 ms later on the shared
          // handler.
          case R.id.tab_switch_btn_me:
              hideViewById(R.id.main_header_area);
              selectTab(R.id.tab_switch_btn_me);
              showMeProfile();
              handler.postDelayed(new ReloadTask(this), 200L);
              break;
              
          case R.id.btn_go_back_in_conversation:
              this.getWindow().setBackgroundDrawableResource(R.color.common_white);
              onBackPressed();
              break;
              
          case R.id.btn_go_back_in_friend_list:
              onBackPressed();
              break;
              
          case R.id.btn_go_back_in_my_party_list:
              onBackPressed();
              break;
              
          // Opens the same profile screen as onEvent(OpenUserProfileEvent), but here with view
          // mode 1 rather than another user's uid and an open-from value.
          case R.id.id_btn_my_profile:
              clearContentArea();
              hideViewById(R.id.main_header_area);
              hideViewById(R.id.main_footer_area);
              profilePartyListFragment = (ProfilePartyListFragment) showFragment(
                      ProfilePartyListFragment.class,
                      "PROFILE_PARTY_LIST_TAG",
                      1
              );
              
              if (null != profilePartyListFragment)
              {
                  profilePartyListFragment.setViewMode(1);
                  profilePartyListFragment.setUid("");
              }
              break;
              
          // The participated button sets mode 2 and the created button sets mode 1 on the fragment
          // that showMyPartyList just stored.
          case R.id.id_btn_my_party_participated:
              showMyPartyList();
              if (null != myPartyListFragment) {
                  myPartyListFragment.setViewMode(2);
              }
              break;
              
          case R.id.id_btn_my_party_created:
              showMyPartyList();
              if (null != myPartyListFragment) {
                  myPartyListFragment.setViewMode(1);
              }
              break;
              
          // Contacts are read into the friend list fragment before its list is shown.
          case R.id.btn_open_friend_list:
              clearContentArea();
              hideViewById(R.id.main_header_area);
              hideViewById(R.id.main_footer_area);
              friendListFragment = (FriendListFragment) showFragment(
                      FriendListFragment.class,
                      "FRIEND_LIST",
                      1
              );
              if (null != friendListFragment)
              {
                  friendListFragment.readContacts();
                  friendListFragment.showList();
              }
              break;
              
          case R.id.id_btn_my_QRcode:
              clearContentArea();
              hideViewById(R.id.main_header_area);
              hideViewById(R.id.main_footer_area);
              myQrCodeFragment = (MyQRCodeFragment) showFragment(
                      MyQRCodeFragment.class,
                      "MY_QR_CODE_TAG",
                      1
              );
              break;
              
          case R.id.id_btn_my_option:
              clearContentArea();
              hideViewById(R.id.main_header_area);
              hideViewById(R.id.main_footer_area);
              configFragment = (ConfigFragment) showFragment(
                      ConfigFragment.class,
                      "CONFIG_LIST_TAG",
                      1
              );
              break;
              
          // The device cancel request is sent only when a push client exists and reports a
          // non-empty gdid; the logout request is always sent. Neither is awaited: the stored
          // token is cleared, the login screen started and this activity finished right after both
          // are fired.
          case R.id.btn_logout:
              String gdid = "";
              if (null != pushService)
              {
                  gdid = pushService.getGdid();
              }
              if (gdid.length() > 0)
              {
                  ReportApi api = new ReportApi(this);
                  LogoutCallback cancelCallback = new LogoutCallback(this);
                  ApiRequest cancelRequest = new ApiRequest(api.context);
                  cancelRequest.method = 1;
                  cancelRequest.tag = "/1/device/cancel";
                  cancelRequest.putParam("gdid", gdid);
                  cancelRequest.send(cancelCallback, api.collector);
              }
              BaseApi baseApi = new BaseApi(this);
              LogoutNoOpCallback logoutCallback = new LogoutNoOpCallback(this);
              ApiRequest logoutRequest = new ApiRequest(baseApi.context);
              logoutRequest.method = 1;
              logoutRequest.tag = "/1/logout";
              logoutRequest.send(logoutCallback, baseApi.collector);
              PrefsHelper.clearAccessToken(this.getApplicationContext());
              PrefsHelper.resetAccessToken(this.getApplicationContext());
              startActivity(new Intent(this, LoginActivity.class));
              finish();
              break;
              
          case R.id.btn_my_qr_code_go_back: 
              onBackPressed();
              break;
              
          case R.id.btn_cancel_create_party:
              onBackPressed();
              break;
              
          // The create button pops the create screen and then refreshes the index list if it
          // exists; the cancel button only pops.
          case R.id.btn_create_party:
              onBackPressed();
              if (null != partyIndexFragment)
              {
                  partyIndexFragment.refresh();
              }
              break;
              
          case R.id.btn_party_choose_repeat:
              showPartyRepeat();
              break;
              
          case R.id.btn_cancel_create_invitation:
              onBackPressed();
              break;
              
          case R.id.btn_create_invitation:
              onBackPressed();
              break;
              
          case R.id.btn_cancel_edit:
              onBackPressed();
              break;
              
          case R.id.btn_party_member_go_back:
              onBackPressed();
              break;
              
          case R.id.id_notice_cancel:
              onBackPressed();
              break;
              
          case R.id.id_notice_publish:
              onBackPressed();
              break;
              
          case R.id.id_qrcode_back:
              onBackPressed();
              break;
              
          case R.id.btn_repeat_go_back:
              onBackPressed(); 
              break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Must be filled before anything calls onBackPressed or hideAllFragments, since both
        // iterate it.
        fragmentTags = new ArrayList();
        fragmentTags.add("PARTY_INDEX_LIST");
        fragmentTags.add("PARTY_CREATE");
        fragmentTags.add("PARTY_REPEAT");
        fragmentTags.add("PARTY_CREATE_INVITATION");
        fragmentTags.add("PARTY_CREATE_FRIENDS_INVITATION");
        fragmentTags.add("PARTY_DETAIL");
        fragmentTags.add("PARTY_QRCODE");
        fragmentTags.add("PARTY_NOTICE");
        fragmentTags.add("PARTY_MEMBER");
        fragmentTags.add("ME_PROFILE");
        fragmentTags.add("MESSAGE_LIST");
        fragmentTags.add("FRIEND_LIST");
        fragmentTags.add("CONVERSATION_TAG");
        fragmentTags.add("PROFILE_PARTY_LIST_TAG");
        fragmentTags.add("MY_QR_CODE_TAG");
        fragmentTags.add("CONFIG_LIST_TAG");
        fragmentTags.add("CONFIG_EDIT_TAG");
        fragmentTags.add("MY_PARTY_LIST_TAG");
        fragmentTags.add("SCAN_RESULT_TAG");
        fragmentTags.add("NEW_FRIEND_TAG");
        fragmentTags.add("WEIBO_FRIEND_TAG");
        fragmentTags.add("CONTACT_FRIEND_TAG");
        fragmentTags.add("USER_CONFIG_TAG");
        fragmentTags.add("REPORT_USER_TAG");
        
        contentArea = (LinearLayout) findViewById(R.id.main_content_area);
        // The device is reported with the push client's gdid and an app id. Any exception,
        // including one from getGdid, is caught, so startup continues without the registration.
        pushService = PushClient.getInstance(getApplicationContext());
        String gdid = null;
        try
        {
            gdid = pushService.getGdid();
            NoOpCallback registerCallback = new NoOpCallback(this);
            ReportApi api = new ReportApi(this);
            ApiRequest request = new ApiRequest(api.context);
            request.method = 1;
            request.tag = "/1/device/register";
            request.putParam("gdid", gdid);
            request.putParam("appid", "YOUR_APP_ID");
            request.send(registerCallback, api.collector);
        }
        catch (Exception e)
        {
            new StringBuilder("doReportGdid exception, msg is ").append(e.getMessage());
        }
        
        // The handler and the fields inherited from FragmentsHolderActivity are set here, before
        // the first showFragment call below.
        handler = new Handler();
        containerId = R.id.main_content_area;
        fragments = new ArrayList();
        fragmentManager = getFragmentManager();
        
        backStackListener = new BackStackListener(this);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        
        showPartyIndexList();
        
        indexTab = (LinearLayout) findViewById(R.id.tab_switch_btn_index);
        messageTab = (LinearLayout) findViewById(R.id.tab_switch_btn_message);
        meTab = (LinearLayout) findViewById(R.id.tab_switch_btn_me);
        if (null != indexTab) {
            indexTab.setOnClickListener(this);
        }
        if (null != messageTab) {
            messageTab.setOnClickListener(this);
        }
        if (null != meTab) {
            meTab.setOnClickListener(this);
        }
        
        // The index tab starts highlighted, matching the index list shown above.
        resetTabStyles();
        selectTab(R.id.tab_switch_btn_index);
        
        // The layout must contain both header buttons, since they are used without the null checks
        // the tabs get.
        headerAddButton = (LinearLayout) findViewById(R.id.id_header_add);
        headerAddButton.setOnClickListener(this);
        
        headerScanButton = (LinearLayout) findViewById(R.id.id_header_scan);
        headerScanButton.setOnClickListener(this);
        
        unreadCounter = (TextView) findViewById(R.id.tv_unread_counter);
        meUnreadCounter = (TextView) findViewById(R.id.tv_me_unread_counter);
        
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().registerSticky(this);
        }
        
        unreadNotifier = (LinearLayout) findViewById(R.id.ll_unread_notifier);
        meUnreadNotifier = (LinearLayout) findViewById(R.id.ll_me_unread_notifier);
        
        networkReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Both pollers first run 3 seconds after creation on the shared handler.
        handler.postDelayed(new ChatPollTask(this), 3000L);
        handler.postDelayed(new MessageCountPollTask(this), 3000L);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sums all five counters and shows the notifier whenever the sum is positive: total 0 with
     * pending 2 gives 2 and shows it, while all zeros hide it. Nothing happens if the layout has
     * no notifier.
     */
    public void onEvent(CounterSet counterSet)
    {
        if (unreadNotifier != null)
        {
            int sum = counterSet.total + counterSet.succeeded
                    + counterSet.failed + counterSet.skipped + counterSet.pending;
            if (sum > 0)
            {
                unreadNotifier.setVisibility(View.VISIBLE);
            }
            else
            {
                unreadNotifier.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty number replaces the clipboard's primary clip and a snackbar confirms it; an empty
     * number does nothing.
     */
    public void onEvent(CopyPhoneNumberEvent event)
    {
        String number = event.phoneNumber;
        if (number.length() > 0)
        {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(
                    "LETSGO_PHONE_NUMBER",
                    number
                    ));
            Snackbar.make(MainActivity.this.getBaseContext(), 2,
                    getString(R.string.toast_copied)).show();
        }
    }
    
    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call; an empty
     * number is ignored.
     */
    public void onEvent(DialPhoneNumberEvent event)
    {
        String number = event.phoneNumber;
        if (number.length() > 0)
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    /**
     * Only results 0 and 1 are handled, each scheduling its own clearing task after 200 ms; other
     * values are ignored.
     */
    public void onEvent(CacheClearedEvent event)
    {
        switch (event.result)
        {
        case 0:
            handler.postDelayed(new ClearSuccessToastTask(this), 200L);
            break;
            
        case 1:
            handler.postDelayed(new ClearFailedRunnable(this), 200L);
            break;
        }
    }

    /**
     * backOnly just goes back. Otherwise both bars are set from showHeader and showFooter before
     * going back, but onBackPressed may then show them again for a tab root; returning to the
     * index list always shows both.
     */
    public void onEvent(GoBackEvent event)
    {
        if (event.backOnly)
        {
            onBackPressed();
        }
        else
        {
            if (event.showHeader)
            {
                showViewById(R.id.main_header_area);
            }
            else
            {
                hideViewById(R.id.main_header_area);
            }
            
            if (event.showFooter)
            {
                showViewById(R.id.main_footer_area);
            }
            else
            {
                hideViewById(R.id.main_footer_area);
            }
            onBackPressed();
        }
    }

    /**
     * Reuses the logout click path by building a view with the logout button id, so both routes
     * send the same requests and clear the token the same way. Once logged out, the answers still
     * on their way (100604 too, their token being gone) are let be.
     */
    public void onEvent(SessionExpiredEvent event)
    {
        if (isFinishing())
        {
            return;
        }
        View view = new View(this);
        view.setId(R.id.btn_logout);
        onClick(view);
    }

    /**
     * Same scan start as the header scan button, including the architecture check.
     */
    public void onEvent(StartScanEvent event)
    {
        startScan();
    }

    /**
     * Builds one smsto URI with every recipient followed by a semicolon: ["123", "456"] gives
     * "smsto:123;456;", and an empty list gives just "smsto:". The message becomes the SMS body,
     * exit_on_sent asks the messaging app to return after sending, and the result comes back under
     * the event's code.
     */
    public void onEvent(SmsInviteEvent event)
    {
        event.items.toString();
        int requestCode = event.code;
        new StringBuilder("REQUEST_CODE = ").append(requestCode);
        
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SENDTO);
        Iterator<String> iter = event.items.iterator();
        String smsTo = "smsto:";
        while (iter.hasNext())
        {
            smsTo = smsTo + iter.next() + ";";
        }
        sendIntent.setData(Uri.parse(smsTo));
        sendIntent.putExtra("sms_body", event.message);
        sendIntent.putExtra("exit_on_sent", true);
        startActivityForResult(sendIntent, requestCode);
    }

    /**
     * Opens the Weibo client's message list through its URI scheme, with uid and message inserted
     * into the query as given. When no app handles the scheme, starting it throws and the catch
     * shows a snackbar. The requestCode field is passed on as the request code.
     */
    public void onEvent(WeiboMessageInviteEvent event)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "sinaweibo://messagelist?uid=" + event.uid + "&content=" + event.message
                    ));
            startActivityForResult(intent, event.requestCode);
        }
        catch (Exception e)
        {
            Snackbar.make(MainActivity.this, 1,
                    "\u672a\u68c0\u6d4b\u5230\u5fae\u535a\u5ba2\u6237\u7aef").show();
        }
    }

    /**
     * A new AuthInfo is built on every request, but the SsoHandler is created only once, so later
     * requests keep the first one. The authorization result returns through onActivityResult to
     * this handler and then to WeiboAuthCallback.
     */
    public void onEvent(BindWeiboRequestEvent event)
    {
        AuthInfo authInfo = new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "");
        if (ssoHandler == null)
        {
            ssoHandler = new SsoHandler(this, authInfo);
        }
        ssoHandler.authorize(new WeiboAuthCallback(this));
    }

    /**
     * The friend sub-screens all hide both bars and open as pushed screens; no data from the event
     * is passed to the fragment.
     */
    public void onEvent(OpenContactFriendsEvent event)
    {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        contactFriendsFragment = (ContactFriendsFragment) showFragment(
                ContactFriendsFragment.class,
                "CONTACT_FRIEND_TAG",
                1
        );
    }

    public void onEvent(OpenNewFriendListEvent event)
    {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        newFriendFragment = (NewFriendFragment) showFragment(
                NewFriendFragment.class,
                "NEW_FRIEND_TAG",
                1
        );
    }

    public void onEvent(OpenWeiboFriendsEvent event)
    {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        weiboFriendsFragment = (WeiboFriendsFragment) showFragment(
                WeiboFriendsFragment.class,
                "WEIBO_FRIEND_TAG",
                1
        );
    }

    /**
     * Action 0 does nothing. 9 opens the report screen for the uid in mActionData; 1, 2, 3, 5 and
     * 6 share the edit screen, which picks its area from the action; 4 and 100 show a one-button
     * bottom menu that differs only in its click listener. Other values are ignored.
     */
    public void onEvent(ConfigButtonClickEvent configEvent)
    {
        if (configEvent.mAction != 0)
        {
        switch (configEvent.mAction)
        {
        case 9:
            String uid = configEvent.mActionData;
            clearContentArea();
            hideViewById(R.id.main_header_area);
            hideViewById(R.id.main_footer_area);
            reportUserFragment = (ReportUserFragment) showFragment(
                    ReportUserFragment.class,
                    "REPORT_USER_TAG",
                    1
            );
            reportUserFragment.setReportUid(uid);
            break;
            
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
            clearContentArea();
            hideViewById(R.id.main_header_area);
            hideViewById(R.id.main_footer_area);
            configEditFragment = (ConfigEditFragment) showFragment(
                    ConfigEditFragment.class,
                    "CONFIG_EDIT_TAG",
                    1
            );
            if (configEditFragment != null)
            {
                configEditFragment.showAreaByAction(configEvent.mAction);
            }
            break;
            
        case 4:
            {
            // A single confirm item in alert red, with the menu anchored to the window's decor
            // view; tapping it runs the listener passed as action.
            BottomMenuItem menuItem = new BottomMenuItem();
            menuItem.text = "\u786e\u5b9a";
            menuItem.textColor = getResources().getColor(R.color.red_alert_text);
            menuItem.action = new ClickPostListener(this);
            List menuItems = new ArrayList<BottomMenuItem>();
            menuItems.add(menuItem);
            BottomMenu.getInstance(this).setButtons(menuItems).setAnchorView(getWindow().getDecorView()).show();
            }
            break;

        case 100:
            {
            BottomMenuItem menuItem = new BottomMenuItem();
            menuItem.text = "\u786e\u5b9a";
            menuItem.textColor = getResources().getColor(R.color.red_alert_text);
            menuItem.action = new LogoutClickListener(this);
            List menuItems = new ArrayList<BottomMenuItem>();
            menuItems.add(menuItem);
            BottomMenu.getInstance(this).setButtons(menuItems).setAnchorView(getWindow().getDecorView()).show();
            }
            break;
        }
        }
    }

    /**
     * Type 0 adds mNumber as a delta and type 1 sets it outright; other types leave the count
     * unchanged but still refresh the badge. Negative results clamp to 0, so a count of 2 with
     * delta -5 hides the badge. A count of 98 plus 3 gives 101, which displays "...". Nothing
     * changes when the badge view is missing.
     */
    public void onEvent(MeNumberEvent meNumberModel)
    {
        if (null != meUnreadCounter)
        {
            if (meNumberModel.mType == 0)
            {
                meUnreadCount += meNumberModel.mNumber;
            }
            else if (1 == meNumberModel.mType)
            {
                meUnreadCount = meNumberModel.mNumber;
            }
            
            if (meUnreadCount < 0)
            {
                meUnreadCount = 0;
            }
            
            if (meUnreadCount <= 0)
            {
                meUnreadCounter.setVisibility(View.GONE);
            }
            else if (meUnreadCount < 100)
            {
                meUnreadCounter.setText(new StringBuilder().append(meUnreadCount).toString());
                meUnreadCounter.setVisibility(View.VISIBLE);
            }
            else
            {
                meUnreadCounter.setText("...");
                meUnreadCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The uid, remark name and blocked flag are handed to the user settings screen right after it
     * is shown.
     */
    public void onEvent(OpenUserConfigEvent openUserConfigEvent)
    {
        String uid = openUserConfigEvent.mUid;
        String remark = openUserConfigEvent.mRemark;
        boolean blocked = openUserConfigEvent.mBlocked;
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        userConfigFragment = (UserConfigFragment) showFragment(
                UserConfigFragment.class,
                "USER_CONFIG_TAG",
                1
        );
        
        userConfigFragment.setUid(uid);
        userConfigFragment.setRemarkName(remark);
        userConfigFragment.setBlocked(blocked);
    }

    /**
     * Opens another user's profile with their uid and the value telling the screen where it was
     * opened from.
     */
    public void onEvent(OpenUserProfileEvent openUserProfileEvent)
    {
        String uid = openUserProfileEvent.mUid;
        int openFrom = openUserProfileEvent.mOpenFrom;
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        profilePartyListFragment = (ProfilePartyListFragment) showFragment(
                ProfilePartyListFragment.class,
                "PROFILE_PARTY_LIST_TAG",
                1
        );
        profilePartyListFragment.setUid(uid);
        profilePartyListFragment.setOpenFrom(openFrom);
    }

    /**
     * Same rules as the me badge, applied to the message tab. Push handling sends type 0 with -1
     * to discount one message, and onEvent(SetConversationUnreadEvent) sends type 1 with the
     * server's total.
     */
    public void onEvent(MessageNumberEvent messageNumberModel)
    {
        if (null != unreadCounter)
        {
            if (messageNumberModel.mType == 0)
            {
                messageUnreadCount += messageNumberModel.mNumber;
            }
            else if (1 == messageNumberModel.mType)
            {
                messageUnreadCount = messageNumberModel.mNumber;
            }
            
            if (messageUnreadCount < 0)
            {
                messageUnreadCount = 0;
            }
            
            if (messageUnreadCount <= 0)
            {
                unreadCounter.setVisibility(View.GONE);
            }
            else if (messageUnreadCount < 100)
            {
                unreadCounter.setText(new StringBuilder().append(messageUnreadCount).toString());
                unreadCounter.setVisibility(View.VISIBLE);
            }
            else
            {
                unreadCounter.setText("...");
                unreadCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the unread object into an absolute count: its "total" entry becomes a type 1
     * MessageNumberEvent, replacing the badge value. A null unread object is ignored.
     */
    public void onEvent(SetConversationUnreadEvent setConversationUnreadModel)
    {
        if (setConversationUnreadModel.mUnread != null)
        {
            MessageNumberEvent msgNumModel = new MessageNumberEvent();
            msgNumModel.mType = 1;
            msgNumModel.mNumber = setConversationUnreadModel.mUnread.optInt("total");
            EventBus.getDefault().post(msgNumModel);
        }
    }

    /**
     * The chat uses its own window background, set after the fragment is shown; onBackPressed and
     * the conversation back button restore white. The fragment receives the id, type, title and
     * party id.
     */
    public void onEvent(StartConversationEvent event)
    {
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        conversationFragment = (ConversationFragment) showFragment(
                ConversationFragment.class,
                "CONVERSATION_TAG",
                1
        );
        this.getWindow().setBackgroundDrawableResource(R.drawable.chat_bg_coffee);
        if (conversationFragment != null)
        {
            conversationFragment.startConversation(event.mConversationId, event.mConversationType,
                    event.mConversationTitle, event.mPartyId);
        }
    }

    /**
     * If the deleted party is open in the detail screen, back is pressed first so the list is
     * showing. The party is then removed from the index list fragment, which is assumed to exist.
     */
    public void onEvent(PartyDeletedEvent event)
    {
        if (currentTag.equals("PARTY_DETAIL"))
        {
            onBackPressed();
        }
        partyIndexFragment.deletePartyById(event.mPartyId);
    }

    /**
     * The notice editor receives the party id and the current announcement text to edit.
     */
    public void onEvent(PartyEditAnnouncementEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        partyNoticeFragment = (PartyNoticeFragment) showFragment(
                PartyNoticeFragment.class,
                "PARTY_NOTICE",
                1
        );
        if (null != partyNoticeFragment)
        {
            partyNoticeFragment.init(event.mPartyId, event.mContent);
        }
    }

    /**
     * Editing reuses the create screen without resetting it and then fills it from the event's
     * party.
     */
    public void onEvent(PartyEditEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        showCreateFragment(false);
        
        if (partyCreateFragment != null)
        {
            partyCreateFragment.init(event.mParty);
        }
    }

    public void onEvent(PartyGetDetailEvent event)
    {
        String partyId = event.mPartyId;
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        showPartyDetail();
        if (null != partyDetailFragment) {
            partyDetailFragment.showPartyById(partyId);
        }
    }

    /**
     * Opens the QR code screen and asks it to show the code for the event's party.
     */
    public void onEvent(PartyGetQRCodeEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        partyQrCodeFragment = (PartyQRCodeFragment) showFragment(
                PartyQRCodeFragment.class,
                "PARTY_QRCODE",
                1
        );
        partyQrCodeFragment.showQRCodeByPartyId(event.mPartyId);
    }

    public void onEvent(PartyInviteUserInDetailEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        showPartyCreateInvitation();
        
        if (partyCreateInvitationFragment != null)
        {
            partyCreateInvitationFragment.init();
            partyCreateInvitationFragment.setEventType(2);
            partyCreateInvitationFragment.showList(event.mSelectedUserMobilesList);
        }
    }

    /**
     * SMS invitation first needs confirmation; the listener keeps the event, so its mobile list is
     * available once the user confirms. The dialog is anchored to the content area's root view.
     */
    public void onEvent(PartySendSMS2InviteEvent partySMSEvent)
    {
        partySMSEvent.mMobileList.toString();
        ConfirmDialog.getInstance(this).
            setCallback(new SmsInviteConfirmListener(this, partySMSEvent)).
            setAnchorView(findViewById(R.id.main_content_area).getRootView()).
            setOkText(getString(R.string.btn_sms_notice)).
            show(getString(R.string.txt_notice), getString(R.string.txt_use_sms_to_invite));
        
    }

    /**
     * mRepeat arrives as a string and is parsed to an int; a non-numeric value throws
     * NumberFormatException.
     */
    public void onEvent(PartySetRepeatEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        showPartyRepeat();
        partyRepeatFragment.setSelection(Integer.parseInt(event.mRepeat));
    }

    /**
     * Returns to the index tab root, refreshing its list only when the event asks; the footer tab
     * highlight is not changed here.
     */
    public void onEvent(PartyShowListEvent partyShowListEvent)
    {
        showViewById(R.id.main_header_area);
        showViewById(R.id.main_footer_area);
        showPartyIndexList();

        if (partyShowListEvent.mRefresh)
        {
            partyIndexFragment.refresh();
        }
    }
    
    /**
     * The member list from the event is handed to the member screen right after it is shown.
     */
    public void onEvent(PartyShowMembersEvent event)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        partyMemberFragment = (PartyMemberFragment) showFragment(
                PartyMemberFragment.class,
                "PARTY_MEMBER",
                1
        );
        partyMemberFragment.setPartyMembers(event.mMemberList);
    }
    
    /**
     * Opens the friends invitation screen with the event's current party members, so it can tell
     * who is already in, and the type that sends its result to the screen that opened it.
     */
    public void onEvent(PartyStartFriendInvitationEvent partyStartFriendInvitationEvent)
    {
        int eventType = currentTag.equals("PARTY_DETAIL") ? 2 : 1;
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        clearContentArea();
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        partyCreateFriendsInvitationFragment =
                (PartyCreateFriendsInvitationFragment) showFragment(
                        PartyCreateFriendsInvitationFragment.class,
                        "PARTY_CREATE_FRIENDS_INVITATION",
                        1
                );
        if (null != partyCreateFriendsInvitationFragment)
        {
            partyCreateFriendsInvitationFragment.setPartyMembers(partyStartFriendInvitationEvent.mPartyMembers);
            partyCreateFriendsInvitationFragment.setEventType(eventType);
        }
    }
    
    /**
     * init runs immediately, while the event is handed to PartyInvitationListTask 100 ms later on
     * a new Handler rather than the shared one.
     */
    public void onEvent(PartyStartInvitationEvent invitationEvent)
    {
        hideViewById(R.id.main_header_area);
        hideViewById(R.id.main_footer_area);
        showPartyCreateInvitation();
        if (null != partyCreateInvitationFragment)
        {
            partyCreateInvitationFragment.init();
            (new Handler()).postDelayed(
                    new PartyInvitationListTask(this, invitationEvent),
                    100L
            );
        }
    }

    /**
     * Only payloads with an image uri are handled, and that uri goes to DeepLinkHandler. Extras
     * become a SetConversationUnreadEvent that sets the badge to the server total. When a
     * conversation is open, a -1 delta follows, so a message arriving in the open chat is not
     * counted: a total of 5 while chatting leaves 4.
     */
    public void onEvent(PushPayload payload)
    {
        Uri uri = payload.imageUri;
        if (null != uri)
        {
            DeepLinkHandler.handleUri(payload.imageUri);
            
            if (null != payload.extras)
            {
                SetConversationUnreadEvent unReadEvent = new SetConversationUnreadEvent();
                unReadEvent.mUnread = payload.extras;
                EventBus.getDefault().post(unReadEvent);
            }
            
            if (currentTag.equals("CONVERSATION_TAG") && null != payload.extras)
            {
                MessageNumberEvent messageNumberEvent = new MessageNumberEvent();
                messageNumberEvent.mType = 0;
                messageNumberEvent.mNumber = -1;
                EventBus.getDefault().post(messageNumberEvent);
            }
        }
    }

    /**
     * The push client is fetched again if missing. Command 602 is sent only when the channel code
     * is 0 and the client reports it is initialised; otherwise a warning is logged.
     */
    public void onEvent(PushReconnectEvent event)
    {
        if (pushService == null)
        {
            pushService = PushClient.getInstance(getApplicationContext());
        }
        PushLogger.debug("refresh Socket Connection channelCode=" + pushService.channelCode + ",isInit=" + PushClient.isInit);
        if (pushService.channelCode == 0 && PushClient.isInit)
        {
            pushService.sendCommand(pushService.context, 0, 602);
        }
        else
        {
            PushLogger.warn("Don't support this function");
        }
    }
    
    /**
     * Back on the create or notice screen is forwarded as a synthetic cancel click to that
     * fragment, so it runs its own cancel handling. In a conversation, the unread number is
     * cleared before going back. Every key returns false, so none is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            EventBus.getDefault().post(new MenuKeyEvent());
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (currentTag.equals("PARTY_CREATE"))
            {
                View view = new View(this.getApplicationContext());
                view.setId(R.id.btn_cancel_create_party);
                partyCreateFragment = (PartyCreateFragment) fragmentManager.findFragmentByTag(
                        "PARTY_CREATE"
                );
                if (partyCreateFragment != null)
                {
                    partyCreateFragment.onClick(view);
                }
            }
            else if (currentTag.equals("PARTY_NOTICE"))
            {
                View view = new View(this.getApplicationContext());
                view.setId(R.id.id_notice_cancel);
                partyNoticeFragment = (PartyNoticeFragment) fragmentManager.findFragmentByTag(
                        "PARTY_NOTICE"
                );
                if (partyNoticeFragment != null)
                {
                    partyNoticeFragment.onClick(view);
                }
            }
            else
            {
                if (currentTag.equals("CONVERSATION_TAG"))
                {
                    conversationFragment = (ConversationFragment) fragmentManager.findFragmentByTag(
                            "CONVERSATION_TAG"
                    );
                    if (conversationFragment != null)
                    {
                        conversationFragment.clearUnreadMessageNumber();
                    }
                }
                // an open input dialog takes the back key itself
                if (!InputDialog.isShowing())
                {
                    onBackPressed();
                }
            }
        }
        return false;
    }

    /**
     * Each PUSH_ACTION value is tested in its own if, but the values differ, so at most one branch
     * runs. The notification id defaults to 0 when the extra is absent. For accept and reject, an
     * exception skips cancelling the notification and shows a failure toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String pushAction = intent.getStringExtra("PUSH_ACTION");
        if (pushAction != null)
        {
            int notifyId = intent.getIntExtra("PUSH_NOTIFY_ID", 0);
            if (pushAction.equals("PUSH_ACTION_ACCEPT_INVITATION"))
            {
                String partyId = intent.getStringExtra("PUSH_DATA_PARTY_ID");
                try
                {
                    PartyAcceptCallback partyAcceptCallback = new PartyAcceptCallback(this, partyId);
                    new ActivityApi(getApplicationContext()).acceptActivity(
                            partyAcceptCallback,
                            partyId
                            );
                    ((NotificationManager) getSystemService("notification")).cancel(notifyId);
                }
                catch (Exception e)
                {
                    CustomToast.makeText(
                            getApplicationContext(),
                            3,
                            getString(R.string.txt_accept_fail)
                            ).show();
                }
            }
            if (pushAction.equals("PUSH_ACTION_REJECT_INVITATION"))
            {
                String partyId = intent.getStringExtra("PUSH_DATA_PARTY_ID");
                try
                {
                    PartyRejectCallback partyRejectCallback = new PartyRejectCallback(this);
                    new ActivityApi(getApplicationContext()).rejectActivity(
                            partyRejectCallback,
                            partyId
                            );
                    ((NotificationManager)getSystemService("notification")).cancel(notifyId);
                }
                catch (Exception e)
                {
                    CustomToast.makeText(
                            getApplicationContext(),
                            3,
                            getString(R.string.txt_reject_fail)
                            ).show();
                }
            }
            if (pushAction.equals("PUSH_ACTION_CANCEL"))
            {
                ((NotificationManager)getSystemService("notification")).cancel(notifyId);
            }
            if (pushAction.equals("PUSH_ACTION_REMOVE_NOTIFICATIONS"))
            {
                ((NotificationManager)getSystemService("notification")).cancel(notifyId);
            }
            // Opens the detail screen for the party id in the extras, the same way
            // onEvent(PartyGetDetailEvent) does.
            if (pushAction.equals("PUSH_ACTION_VIEW_INVITATION"))
            {
                ((NotificationManager)getSystemService("notification")).cancel(notifyId);
                String partyId = intent.getStringExtra("PUSH_DATA_PARTY_ID");
                hideViewById(R.id.main_header_area);
                hideViewById(R.id.main_footer_area);
                showPartyDetail();
                partyDetailFragment.showPartyById(partyId);
            }
            if (pushAction.equals("PUSH_ACTION_SCHEMA_NOTIFICATIONS"))
            {
                ((NotificationManager)getSystemService("notification")).cancel(notifyId);
            }
        }
    }

    /**
     * Only PARTY_CREATE and ME_PROFILE trigger a rebuild. All listed fragments are hidden, the
     * index list is shown first so back returns to it, then the saved screen is shown and its tab
     * highlighted. Create is restored with refresh false, so the form is not reset. Any other tag
     * is only stored in currentTag.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        if (savedInstanceState != null)
        {
            currentTag = savedInstanceState.getString("MAIN_ACTIVITY_CURRENT_FRAGMENT_TAG");
            if (currentTag != null)
            {
                if (currentTag.equals("PARTY_CREATE"))
                {
                    hideAllFragments();
                    showPartyIndexList();
                    showCreateFragment(false);
                    selectTab(R.id.tab_switch_btn_index);
                }
                
                if (currentTag.equals("ME_PROFILE"))
                {
                    hideAllFragments();
                    showPartyIndexList();
                    showMeProfile();
                    selectTab(R.id.tab_switch_btn_me);
                }
            }
            new StringBuilder("restored current tag = ").append(currentTag);
        }
    }
    
    /**
     * The key must match the one read in onRestoreInstanceState; a null currentTag is stored as
     * null and skips the rebuild there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the current fragment tag
        outState.putString("MAIN_ACTIVITY_CURRENT_FRAGMENT_TAG", currentTag);
        new StringBuilder("saved current tag = ").append(currentTag);
    }
}
