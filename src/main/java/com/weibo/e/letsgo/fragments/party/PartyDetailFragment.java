/*
 * Shows one party's detail screen and lets the viewer act on it. showPartyById fetches the detail
 * JSON, and _initParty fills a fresh Party and the views. uiAccessControl then picks a layout from
 * the current uid, the creator id, the party status and the member lists. Each layout rebuilds
 * configList, which onClick hands to the shared BottomMenu, and the menu handler classes call back
 * into the close, delete and reject methods. Results leave as EventBus events, while incoming
 * events reload the party, refresh the announcement, or merge newly invited users and send the
 * member list to the server.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.event.MenuKeyEvent;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyAcceptInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyCreateInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyDeletedEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyEditAnnouncementEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyEditAnnouncementSuccessEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyEditEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyInviteUserInDetailEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyShowListEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyShowMembersEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyStartFriendInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyUpdateDetailEvent;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyMemberStatus;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.model.party.MemberItem;
import com.weibo.e.letsgo.model.party.MemberList;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;
import com.weibo.toast.CustomToast;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约详情页.
 */
public class PartyDetailFragment extends StatedFragment implements View.OnClickListener{

    /**
     * Application context taken in onCreateView. While it is still null, showPartyById only
     * records the id so that onCreateView can load it later.
     */
    Context mContext = null;

    /**
     * Root of the inflated layout. _initParty and the event handlers look up most text and image
     * views through it on each use instead of keeping fields for them.
     */
    View mTheFragmentView = null;
    /**
     * The open-menu button and its position keeper are toggled together by hideButtonOpenMenu and
     * showButtonOpenMenu, so exactly one of the two is visible.
     */
    private LinearLayout mBtnOpenMenu = null, mBtnOpenMenuPositionKeeper = null, mBtnEditPartyAnnouncement = null, mBtnEditPartyDetail = null;
    ImageButton mBtnInvitedUsers = null;
    private LinearLayout mBtnCancelEdit = null;
    private LinearLayout mLlCreatorInfoCard = null, mLlBottomButtonHolder = null;
    ScrollView mSvDetailContainer = null;
    private LinearLayout mLlInvitedUsers = null;
    private LinearLayout mBtnReject = null, mBtnAccept = null;
    private LinearLayout mLlBottomExtraArea = null;

    TextView mTvPartyStatusGreen = null, mTvPartyStatusRed = null;
    /**
     * Id of the party being shown. The close, delete, reject, accept and access-control methods
     * treat "0" as no party; the announcement event handler compares incoming ids against this
     * value.
     */
    String mPartyId = "0";

    /**
     * Replaced with an empty list by every showPartyById call, then filled by _initParty with each
     * member's non-empty mobile number.
     */
    List mInitInvitedMobiles = null; //当前邀约的被邀请人手机号码

    /**
     * Replaced by a new Party only when a detail response succeeds, so between a reload request
     * and its answer it still holds the previous party.
     */
    Party mParty;

    public PartyDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mTheFragmentView = inflater.inflate(R.layout.fragment_party_detail, container, false);

        // Bind views to objects
        mBtnOpenMenuPositionKeeper = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_open_menu_position_keeper);
        mBtnOpenMenu = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_open_menu);
        mBtnOpenMenu.setOnClickListener(this);

        mBtnEditPartyAnnouncement = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_edit_party_announcement);
        mBtnEditPartyAnnouncement.setOnClickListener(this);

        mLlInvitedUsers = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_invited_users);
        mLlInvitedUsers.setOnClickListener(this);

        mBtnEditPartyDetail = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_edit_party_detail);
        mBtnEditPartyDetail.setOnClickListener(this);

        mBtnInvitedUsers = (ImageButton)mTheFragmentView.findViewById(R.id.btn_invite_users);
        mBtnInvitedUsers.setOnClickListener(this);
        mTheFragmentView.findViewById(R.id.btn_invite_contacts).setOnClickListener(this);

        mBtnCancelEdit = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_cancel_edit);
        mBtnCancelEdit.setOnClickListener(this);

        mBtnAccept = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_accept_invitation);
        mBtnAccept.setOnClickListener(this);

        mBtnReject = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_reject_invitation);
        mBtnReject.setOnClickListener(this);

        mLlCreatorInfoCard = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_creator_info_card);
        mLlBottomButtonHolder = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_bottom_button_holder);
        mSvDetailContainer = (ScrollView)mTheFragmentView.findViewById(R.id.sv_detail_container);

        mLlInvitedUsers = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_invited_users);

        mTvPartyStatusGreen = (TextView)mTheFragmentView.findViewById(R.id.tv_party_status_green);
        mTvPartyStatusRed = (TextView)mTheFragmentView.findViewById(R.id.tv_party_status_red);

        mLlBottomExtraArea = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_bottom_extra_area);

        // Must exist before any layout method runs, because each of them clears or refills it.
        configList = new ArrayList();

        // Guarded by isRegistered so that recreating the view does not repeat the call once the
        // bus already has this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContext = getActivity().getApplicationContext();

        // mPartyId may have been stored by an earlier showPartyById that ran before the view
        // existed. The default "0" also passes this check and is requested.
        if (mPartyId != null && mPartyId.length() > 0) {
            showPartyById(mPartyId);
        }

        return mTheFragmentView;
    }

    // The view registered this fragment on the bus, so its end unregisters it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only while the fragment is visible. It builds a throwaway view carrying the menu button
     * id, so the menu branch of onClick runs unchanged.
     */
    public void onEvent(MenuKeyEvent event) {
        if (isVisible()) {
            // Open the bottom menu as if its button had been clicked
            View btn = new View(mContext);
            btn.setId(R.id.btn_open_menu);
            onClick(btn);
        }
    }

    /**
     * Sends the close request for the loaded party and does nothing when there is no party or its
     * id is "0". Success posts a list event with mRefresh set, a failure response is ignored, and
     * network errors, timeouts and exceptions show a toast.
     */
    final void doCloseParty() {
        if (mParty == null) {
            return;
        }
        final String pid = mParty.id;
        if (pid.equals("0")) {
            return;
        }

        // Built by hand on ActivityApi's context and callback field, with activity_id as the only
        // parameter.
        ActivityApi api = new ActivityApi(mContext);
        ApiRequest request = new ApiRequest(api.context);
        request.method = 1;
        request.tag = "/1/close";
        request.putParam("activity_id", pid);
        request.send(
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                         PartyShowListEvent event = new PartyShowListEvent();
                        event.mRefresh = true;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onTimeout() {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onException(Exception e) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }
                },
                api.collector);
    }

    /**
     * Same request shape as doCloseParty but on the delete path. Success posts PartyDeletedEvent
     * with the id captured before the request, so a later reload cannot change which party is
     * reported.
     */
    final void doDeleteParty() {
        if (mParty == null) {
            return;
        }
        final String pid = mParty.id;
        if (pid.equals("0")) {
            return;
        }

        ActivityApi api = new ActivityApi(mContext);
        ApiRequest request = new ApiRequest(api.context);
        request.method = 1;
        request.tag = "/1/delete";
        request.putParam("activity_id", pid);
        request.send(
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        PartyDeletedEvent event = new PartyDeletedEvent();
                        event.mPartyId = pid;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onTimeout() {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onException(Exception e) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }
                },
                api.collector);
    }

    /**
     * Called from the give-up menu handler after confirmation and from the reject button. On
     * success it reloads the same party so uiAccessControl can choose the layout for the new
     * membership state.
     */
    final void doRejectInvitation() {
        if (mParty == null) {
            return;
        }
        final String pid = mParty.id;
        if (pid.equals("0")) {
            return;
        }

        new ActivityApi(mContext).rejectActivity(
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        showPartyById(pid);
                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onTimeout() {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onException(Exception e) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }
                },
                pid);
    }

    /**
     * Accept counterpart of doRejectInvitation; success also posts an event for listeners outside
     * this screen.
     */
    private void doAcceptInvitation() {
        if (mParty == null) {
            return;
        }
        final String pid = mParty.id;
        if (pid.equals("0")) {
            return;
        }

        new ActivityApi(mContext).acceptActivity(
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // showPartyById replaces mParty only when its own response arrives, so the
                        // event built below carries the Party loaded before the accept.
                        showPartyById(pid);
                        PartyAcceptInvitationEvent acceptEvent = new PartyAcceptInvitationEvent();
                        acceptEvent.mParty = mParty;
                        EventBus.getDefault().post(acceptEvent);
                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onTimeout() {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }

                    @Override
                    public void onException(Exception e) {
                        CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
                    }
                },
                pid);
    }

    /**
     * The hidden button is swapped for its position keeper. Every layout whose menu would be empty
     * calls this.
     */
    private void hideButtonOpenMenu() {
        mBtnOpenMenuPositionKeeper.setVisibility(View.VISIBLE);
        mBtnOpenMenu.setVisibility(View.GONE);
    }

    private void showButtonOpenMenu() {
        mBtnOpenMenuPositionKeeper.setVisibility(View.GONE);
        mBtnOpenMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Creator layout. A party with status 2, which _initParty labels with txt_party_deleted, falls
     * back to the plain viewer layout. The menu always offers the QR code and delete entries and
     * offers the stop entry only while status is 0, so a stopped party gets two items and an open
     * one gets three.
     */
    private void showOwnerUi() {
        if (mParty != null && mParty.status == 2) {
            showCommonViewerUi();
            return;
        }
        mBtnEditPartyAnnouncement.setVisibility(View.VISIBLE);
        mBtnEditPartyDetail.setVisibility(View.VISIBLE);
        mBtnInvitedUsers.setVisibility(View.VISIBLE);
        mLlCreatorInfoCard.setVisibility(View.GONE);
        mLlBottomButtonHolder.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.VISIBLE);
        mLlBottomExtraArea.setVisibility(View.GONE);
        showButtonOpenMenu();

        // Status 1 keeps the menu but removes editing and inviting, and shows the bottom extra
        // area in their place.
        if (null != mParty && 1 == mParty.status) {
            mBtnEditPartyAnnouncement.setVisibility(View.GONE);
            mBtnEditPartyDetail.setVisibility(View.GONE);
            mBtnInvitedUsers.setVisibility(View.GONE);
            mLlBottomExtraArea.setVisibility(View.VISIBLE);
        }
        configList.clear();

        // Every item's action keeps this shared BottomMenu instance; the QR handler dismisses its
        // popup directly.
        BottomMenu menu = BottomMenu.getInstance(mContext);

        BottomMenuItem qrCodeItem = new BottomMenuItem();
        qrCodeItem.text = getString(R.string.btn_party_qr_code);
        qrCodeItem.action = new IOSLikeBottomMenuOpenQrCodeHandler(this, menu);
        configList.add(qrCodeItem);

        if (null != mParty && 0 == mParty.status) {
            BottomMenuItem stopItem = new BottomMenuItem();
            stopItem.text = getString(R.string.btn_stop_party);
            stopItem.action = new IOSLikeBottomMenuStopPartyHandler(this, menu);
            configList.add(stopItem);
        }

        BottomMenuItem deleteItem = new BottomMenuItem();
        deleteItem.text = getString(R.string.btn_delete_party);
        deleteItem.textColor = mContext.getResources().getColor(R.color.button_delete_text);
        deleteItem.action = new IOSLikeBottomMenuDeletePartyHandler(this, menu);
        configList.add(deleteItem);
    }

    /**
     * Read-only layout with the creator card shown and no menu. Clearing configList makes an
     * open-menu click do nothing.
     */
    private void showCommonViewerUi() {
        mBtnEditPartyAnnouncement.setVisibility(View.GONE);
        mBtnEditPartyDetail.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.GONE);
        mLlCreatorInfoCard.setVisibility(View.VISIBLE);
        mLlBottomButtonHolder.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.GONE);
        mLlBottomExtraArea.setVisibility(View.VISIBLE);
        hideButtonOpenMenu();
        configList.clear();
    }

    /**
     * Layout for an invitee who has not answered. Accept and reject stay visible only while status
     * is 0, and uiAccessControl reaches this method only with status 0, because other statuses go
     * to the viewer layout first.
     */
    private void showInvitationUndeterminedUi() {
        if (mParty != null && mParty.status == 2) {
            showCommonViewerUi();
            return;
        }
        mBtnEditPartyAnnouncement.setVisibility(View.GONE);
        mBtnEditPartyDetail.setVisibility(View.GONE);
        mLlCreatorInfoCard.setVisibility(View.VISIBLE);
        mLlBottomButtonHolder.setVisibility(View.VISIBLE);
        mBtnInvitedUsers.setVisibility(View.GONE);
        mLlBottomExtraArea.setVisibility(View.VISIBLE);
        hideButtonOpenMenu();

        // Any non-zero status hides the accept and reject buttons again.
        if (null != mParty && 0 != mParty.status) {
            mLlBottomButtonHolder.setVisibility(View.GONE);
        }
        configList.clear();
    }

    /**
     * Menu entries for the current layout. The show methods fill or clear it and onClick reads it,
     * so it reflects whichever layout ran last.
     */
    List configList = null;
    /**
     * Layout for an invitee who accepted. It shows the invite button and a one-item menu to give
     * up the party, which goes through the reject handler and its confirmation dialog.
     */
    private void showInvitationAcceptedUi() {
        if (mParty != null && mParty.status == 2) {
            showCommonViewerUi();
            return;
        }
        mBtnEditPartyAnnouncement.setVisibility(View.GONE);
        mBtnEditPartyDetail.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.VISIBLE);
        mLlCreatorInfoCard.setVisibility(View.VISIBLE);
        mLlBottomButtonHolder.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.VISIBLE);
        mLlBottomExtraArea.setVisibility(View.VISIBLE);
        showButtonOpenMenu();

        // Inviting stays available to an accepted invitee only while status is 0.
        if (null != mParty && 0 != mParty.status) {
            mBtnInvitedUsers.setVisibility(View.GONE);
        }
        configList.clear();

        BottomMenu menu = BottomMenu.getInstance(mContext);

        BottomMenuItem giveUpItem = new BottomMenuItem();
        giveUpItem.text = getString(R.string.btn_give_up_party);
        giveUpItem.textColor = mContext.getResources().getColor(R.color.button_delete_text);
        giveUpItem.action = new IOSLikeBottomMenuRejectHandler(this, menu);
        configList.add(giveUpItem);
    }

    /**
     * Produces the same visibility as showCommonViewerUi and has no status check.
     */
    private void showInvitationRejectedUi() {
        mBtnEditPartyAnnouncement.setVisibility(View.GONE);
        mBtnEditPartyDetail.setVisibility(View.GONE);
        mLlCreatorInfoCard.setVisibility(View.VISIBLE);
        mLlBottomButtonHolder.setVisibility(View.GONE);
        mBtnInvitedUsers.setVisibility(View.GONE);
        mLlBottomExtraArea.setVisibility(View.VISIBLE);
        hideButtonOpenMenu();
        configList.clear();
    }

    /**
     * Chooses the layout, and does nothing until a party with a non-empty id other than "0" is
     * loaded. The creator always gets the owner layout. Any other user sees the viewer layout
     * unless status is 0; with status 0 the undecided, accepted and rejected lists are checked in
     * that order, falling back to the viewer layout when the uid is in none of them.
     */
    final void uiAccessControl() {
        if (mParty == null || mParty.id.length() <= 0 || mParty.id.equals("0")) {
            return;
        }
        String thisUid = PrefsHelper.getUid(mContext);

        if (thisUid.equals(mParty.creatorId)) {
            showOwnerUi();
        } else if (null != mParty && 0 != mParty.status) {
            showCommonViewerUi();
        } else {
            MemberList members = mParty.members;
            if (MemberList.containsId(thisUid, members.invited)) {
                showInvitationUndeterminedUi();
            } else if (MemberList.containsId(thisUid, members.accepted)) {
                showInvitationAcceptedUi();
            } else if (MemberList.containsId(thisUid, members.declined)) {
                showInvitationRejectedUi();
            } else {
                showCommonViewerUi();
            }
        }
    }

    /**
     * Fills the party from the detail response and updates the views.
     *
     * @return false when the response carries no data
     */
    private boolean _initParty(Party party, String detailJson) throws JSONException {
        // When data is missing the method returns false before touching any view, so showPartyById
        // leaves the content hidden.
        JSONObject data = new JSONObject(detailJson).optJSONObject("data");
        if (data == null)
            return false;

        // Counts the members whose own status is 1. This count, not the member_count field, is the
        // number shown.
        int acceptedCount = 0;

        String creatorId = data.optString("creator_id"),
                topic = data.optString("topic"),
                creatorNickname = data.optString("creator_nickname"),
                creatorMobile = data.optString("creator_mobile");
        data.optString("member_count");
        String location = data.optString("location"),
                description = data.optString("description");

        JSONArray members = data.optJSONArray("members");
        JSONObject member;
        // Defaults to 0 when absent, unlike labelStatus below, which defaults to -1. A response
        // without a status is therefore stored as status 0 but gets no status label.
        int status = data.optInt("status");
        for (int i = 0; i < members.length(); i++) {
            member = members.optJSONObject(i);
            if (1 == member.optInt("status")) {
                ++acceptedCount;
            }
            if (mInitInvitedMobiles != null && member.optString("mobile").length() > 0) {
                mInitInvitedMobiles.add(member.optString("mobile"));
            }
        }

        String creatorAvatar = data.optJSONObject("creator_avatar").optString("avatar");
        String posterUrl = data.optJSONObject("poster").optString("middle");
        int period = data.optInt("period");
        String announcement = data.optJSONObject("announcement").optString("content");
        if (announcement.length() <= 0) {
            announcement = "暂无公告";
        }

        String repeatText = "";
        // Period codes 1 to 4 append a repeat phrase after a space. Any other value, including a
        // missing one read as 0, leaves the time text unchanged.
        switch (period) {
            case 1:
                repeatText = " " + getString(R.string.txt_repeat_everyday);
                break;
            case 2:
                repeatText = " " + getString(R.string.txt_repeat_every_week);
                break;
            case 3:
                repeatText = " " + getString(R.string.txt_repeat_every_month);
                break;
            case 4:
                repeatText = " " + getString(R.string.txt_repeat_every_year);
                break;
            default:
        }

        String time = "";
        long activityTime = data.optLong("activity_time");
        // activity_time is in seconds and is multiplied by 1000 before formatting.
        time = CommonUtils.formatDateTime(activityTime * 1000) + repeatText;

        long createTime = data.optLong("create_time");
        long now = System.currentTimeMillis() / 1000;
        // Age from create_time in seconds, shown in coarse units. For example, 200000 s is more
        // than two days and gives 200000/86400 = 2 days; 90000 s gives yesterday; 7200 s gives 2
        // hours; 61 s gives 1 minute. Exactly 60 s still reads as 60 seconds, because each test is
        // strict.
        long delta = now - createTime;
        String updateTime = "";
        String txtBefore = getString(R.string.txt_before);
        String txtUpdate = getString(R.string.txt_update);
        if (delta > 3600 * 24 * 2) {
            updateTime = (delta / 3600 / 24) + getString(R.string.txt_day) + txtBefore + txtUpdate;
        } else if (delta > 3600 * 24) {
            updateTime = getString(R.string.txt_yesterday) + txtBefore + txtUpdate;
        } else if (delta > 3600) {
            updateTime = (delta / 3600) + getString(R.string.txt_hour) + txtBefore + txtUpdate;
        } else if (delta > 60) {
            updateTime = (delta / 60) + getString(R.string.txt_minute) + txtBefore + txtUpdate;
        } else {
            updateTime = delta + getString(R.string.txt_second) + txtBefore + txtUpdate;
        }

        // Only the label matching labelStatus is made visible. showPartyById hid both labels before
        // the request, so labels from a previous party do not linger.
        int labelStatus = data.optInt("status", -1);
        if (0 == labelStatus) {
            mTvPartyStatusGreen.setVisibility(View.VISIBLE);
        }
        if (1 == labelStatus) {
            mTvPartyStatusRed.setText(mContext.getString(R.string.txt_party_stopped));
            mTvPartyStatusRed.setVisibility(View.VISIBLE);
        }
        if (2 == labelStatus) {
            mTvPartyStatusRed.setText(mContext.getString(R.string.txt_party_deleted));
            mTvPartyStatusRed.setVisibility(View.VISIBLE);
        }

        // The id comes from mPartyId, the id that was requested, not from the response.
        party.id = mPartyId;
        party.status = status;
        party.creatorId = creatorId;
        party.creatorNickname = creatorNickname;
        party.creatorMobile = creatorMobile;
        party.location = location;
        party.posterUrl = posterUrl;
        party.topic = topic;
        party.activityTime = activityTime;
        party.period = String.valueOf(period);
        party.description = description;
        party.creatorAvatar = creatorAvatar;

        party.parseDetail(detailJson);

        NetworkImageView iv = (NetworkImageView) mTheFragmentView.findViewById(R.id.id_list_party_card_poster);
        iv.setImageUrl(posterUrl, ImageLoaderHolder.getInstance(mContext).getImageLoader());

        TextView tvTopic = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_topic));
        tvTopic.setText(topic);

        TextView tvCreatorNickname = ((TextView) mTheFragmentView.findViewById(R.id.tv_creator_nickname));
        tvCreatorNickname.setText(creatorNickname);

        TextView tvPartyMembersCount = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_members_count));
        tvPartyMembersCount.setText(String.valueOf(acceptedCount));

        TextView tvPartyLocation = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_location));
        tvPartyLocation.setText(location);

        TextView tvDescription = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_description));
        tvDescription.setText(description);

        TextView tvAnnouncement = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_announcement));
        // The announcement is trimmed and given five leading spaces; the announcement-success
        // handler adds the same prefix.
        tvAnnouncement.setText("     " + announcement.trim());

        TextView tvTime = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_time));
        tvTime.setText(time);

        TextView tvUpdateTime = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_create_time));
        tvUpdateTime.setText(updateTime);

        // The creator avatar is set only when the loader delivers a non-null bitmap. Errors leave
        // the previous image.
        ImageLoaderHolder.getInstance(mContext).getImageLoader().get(creatorAvatar, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap avatarImg = response.getBitmap();
                if (null != avatarImg) {
                    CircularImageView cv = ((CircularImageView) mTheFragmentView.findViewById(R.id.creator_avatar));
                    cv.setImageBitmap(avatarImg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // The avatar row is rebuilt from scratch on each load.
        LinearLayout llInvitedUsers = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_invited_users);
        llInvitedUsers.removeAllViews();

        // Must run before maxAvatars is chosen, because the invite button's visibility depends on
        // the layout it selects, and that visibility decides whether three or four avatars are
        // drawn.
        uiAccessControl();
        mTheFragmentView.findViewById(R.id.btn_invite_contacts).setVisibility(mBtnInvitedUsers.getVisibility());

        int maxAvatars = 4;
        if (mBtnInvitedUsers.getVisibility() == View.VISIBLE) {
            maxAvatars = 3;
        }

        // Shows the first maxAvatars members of the response in response order, whatever their
        // status. Each avatar loads asynchronously into its own inflated view, which is captured as
        // final for the listener.
        for (int i = 0; i < members.length() && i < maxAvatars; i++) {
            final View itemView = View.inflate(this.getActivity(), R.layout.comp_party_invited_user_avatar, null);
            llInvitedUsers.addView(itemView);
            member = members.optJSONObject(i);
            String memberAvatarUrl = member.optJSONObject("avatar").optString("square");
            ImageLoaderHolder.getInstance(mContext).getImageLoader().get(memberAvatarUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap avatarImg = response.getBitmap();
                    if (null != avatarImg) {
                        CircularImageView avatarView = ((CircularImageView) itemView.findViewById(R.id.party_member_avatar));
                        avatarView.setImageBitmap(avatarImg);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }

        return true;
    }

    /**
     * Entry point for loading a party. Before onCreateView sets mContext it only stores the id.
     * Otherwise it hides the content, resets the scroll, status labels and bottom buttons, starts
     * a fresh mobile list and requests the detail. The content stays transparent on every failure
     * path.
     */
    public void showPartyById(String partyId) {
        if (mContext == null) {
            mPartyId = partyId;
            return;
        }
        // Alpha 0 keeps the layout in place while the content is hidden, unlike GONE.
        mSvDetailContainer.setAlpha(0.0f);
        mLlBottomButtonHolder.setVisibility(View.GONE);
        hideButtonOpenMenu();
        mSvDetailContainer.scrollTo(0, 0);

        mTvPartyStatusGreen.setVisibility(View.GONE);
        mTvPartyStatusRed.setVisibility(View.GONE);

        mInitInvitedMobiles = new ArrayList();

        mPartyId = partyId;

        if (null != mTheFragmentView) {
            new ActivityApi(mContext).getActivityDetail(new ResponseCallback() {
                                                         @Override
                                                         public void onSuccess(String response) {
                                                             // A new Party is built for each response, so fields
                                                             // from the previous party are never reused.
                                                             mParty = new Party(mContext);
                                                             try {
                                                                 if (!_initParty(mParty, response)) {
                                                                     return;
                                                                 }
                                                             } catch (Exception e) {
                                                                 onException(e);
                                                                 return;
                                                             }

                                                             YoYo.AnimationComposer fadeIn = YoYo.with(Techniques.FadeIn);
                                                             fadeIn.duration(400);
                                                             fadeIn.playOn(mSvDetailContainer);
                                                         }

                                                         @Override
                                                         public void onFailure(String errMsg) {
                                                             mSvDetailContainer.setAlpha(0.0f);
                                                         }

                                                         @Override
                                                         public void onError(VolleyError error) {
                                                             mSvDetailContainer.setAlpha(0.0f);
                                                         }

                                                         @Override
                                                         public void onTimeout() {
                                                             mSvDetailContainer.setAlpha(0.0f);
                                                         }

                                                         @Override
                                                         public void onException(Exception e) {
                                                             mSvDetailContainer.setAlpha(0.0f);
                                                         }
                                                     },
                    partyId);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_open_menu:
                // The menu opens only when the current layout filled configList. The viewer,
                // undecided and rejected layouts leave it empty.
                if (configList.size() > 0) {
                    BottomMenu.getInstance(mContext)
                            .setButtons(configList)
                            .setAnchorView(mTheFragmentView).show();
                }
                break;
            case R.id.btn_edit_party_announcement:
                // The editor receives the displayed text, which includes the five leading spaces
                // added when it was shown.
                PartyEditAnnouncementEvent event = new PartyEditAnnouncementEvent();
                event.mPartyId = mPartyId;
                event.mContent = ((TextView)mTheFragmentView.findViewById(R.id.tv_party_announcement)).getText().toString();
                EventBus.getDefault().post(event);
                break;
            case R.id.btn_edit_party_detail:
                // Needs a loaded mParty. Only showOwnerUi makes this button visible, and it runs
                // after a load.
                PartyEditEvent ev = new PartyEditEvent();
                ev.mParty = mParty;
                new StringBuilder("id = ").append(ev.mParty.id);
                EventBus.getDefault().post(ev);
                break;
            case R.id.btn_reject_invitation:
                // The immediate reload does not wait for the reject request. doRejectInvitation
                // reloads again on success, so two detail requests may be in flight.
                doRejectInvitation();
                showPartyById(mPartyId);
                break;
            case R.id.btn_accept_invitation:
                // Same pattern as reject: one reload now and another when the accept succeeds.
                doAcceptInvitation();
                showPartyById(mPartyId);
                break;
            case R.id.btn_cancel_edit:
                ((View.OnClickListener)getActivity()).onClick(v);
                break;
            case R.id.btn_invite_users:
                PartyStartFriendInvitationEvent evt = new PartyStartFriendInvitationEvent();
                // Relies on mParty being loaded, which is the case whenever uiAccessControl has
                // made this button visible.
                evt.mPartyMembers = mParty.members.getAll();
                EventBus.getDefault().post(evt);
                break;
            case R.id.btn_invite_contacts:
                // The phone's contacts, this party's members shown checked.
                PartyInviteUserInDetailEvent inviteEvent = new PartyInviteUserInDetailEvent();
                inviteEvent.mSelectedUserMobilesList = mInitInvitedMobiles;
                EventBus.getDefault().post(inviteEvent);
                break;
            case R.id.ll_invited_users:
                // Posts an empty list, not nothing, when no party or member list is loaded.
                PartyShowMembersEvent showMembersEvent = new PartyShowMembersEvent();
                showMembersEvent.mMemberList = new ArrayList<>();
                if (null != mParty) {
                    MemberList members = mParty.members;
                    if (null != members) {
                        List memberList = members.getAll();
                        showMembersEvent.mMemberList.addAll(memberList);
                    }
                }
                EventBus.getDefault().post(showMembersEvent);
                break;
        }
    }

    /**
     * Merges newly invited users into the party and sends the whole member list to the server.
     * Events of type 1 are ignored, as are events that arrive with no loaded party or no user
     * list. Users whose mobile is already a member are skipped, so repeated invitations add no
     * duplicates.
     */
    public void onEvent(PartyCreateInvitationEvent event) {
        if (1 == event.mEventType) {
            return;
        }
        if (null == mParty) {
            return;
        }
        if (null == event.mInvitedUsers) {
            return;
        }
        List<InviteRow> invitedUsers = new ArrayList <> ();
        invitedUsers.addAll(event.mInvitedUsers);

        // The avatar row is cleared before the member check, so if members is null the row stays
        // empty.
        mLlInvitedUsers.removeAllViews();
        MemberList members = mParty.members;
        if (null == members) {
            return;
        }

        for (InviteRow invitee  : invitedUsers) {
            if (members.hasMobile(invitee.mobile)) continue;
            // Field mapping: uid becomes id, mobile stays mobile (the same value passed to
            // hasMobile above), nickname (tpNickname when empty) becomes nickname, and the avatar
            // URI string becomes avatar, which is empty when there is no icon.
            MemberItem frdItem = new MemberItem(members);
            frdItem.id = invitee.uid;
            frdItem.type = PartyMemberStatus.INVITED;
            frdItem.mobile = invitee.mobile;
            frdItem.nickname = invitee.nickname.length() == 0 ? invitee.tpNickname : invitee.nickname;
            final Uri iconUri = invitee.avatar;
            frdItem.avatar = iconUri == null ? "" : iconUri.toString();
            members.add(frdItem);
        }

        List<MemberItem> partyMembers = members.getAll();
        JSONArray invitees = new JSONArray();
        new StringBuilder().append("invited ").append(partyMembers.size());

        // Same three-or-four rule as _initParty, based on the invite button's current visibility.
        int maxAvatars = 4;
        if (mBtnInvitedUsers.getVisibility() == View.VISIBLE) {
            maxAvatars = 3;
        }

        // Every member key goes into invitees, but avatars stop once shownAvatars reaches
        // maxAvatars.
        int shownAvatars = 0;
        for (MemberItem member : partyMembers) {
            invitees.put(member.mobile);

            if (shownAvatars >= maxAvatars) continue;

            final View itemView = View.inflate(getActivity(), R.layout.comp_party_invited_user_avatar, null);
            if (null == itemView) continue;

            final ImageView avatarView = (ImageView) itemView.findViewById(R.id.party_member_avatar);
            if (null == avatarView) continue;

            // An avatar starting with http, compared case-insensitively, is fetched through the
            // shared image loader. Any other non-empty value is parsed as a URI and read
            // synchronously as a contact photo. An empty avatar leaves the default image.
            if (member.avatar.length() > 0) {
                if (member.avatar.toLowerCase().indexOf("http") == 0) {
                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(member.avatar, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap avatarImg = response.getBitmap();
                            avatarView.setImageBitmap(avatarImg);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                } else {
                    Uri avatarUri = Uri.parse(member.avatar);
                    Bitmap avatarImg = ImageUtils.loadContactPhoto(mContext, avatarUri);
                    if (avatarImg != null) {
                        avatarView.setImageBitmap(avatarImg);
                    }
                }
            }
            mLlInvitedUsers.addView(itemView);
            shownAvatars++;
        }

        // Only the member list is sent; the other fields go as empty strings. The final argument
        // is the JSON array of all member keys, not just the new ones.
        new ActivityApi(mContext).updateActivity(
                new BaseResponseCallback(mContext) {
                    @Override
                    protected void onCommonFail() {
                        super.onCommonFail();
                        Snackbar.make(mContext, 3, "邀请失败").show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Snackbar.make(mContext, 2, "邀请成功").show();
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                },
                mParty.id,
                "",
                "",
                "",
                "",
                "",
                "",
                invitees.toString()
        );
    }

    /**
     * Applies only to the party on screen and adds the same five-space indent as _initParty. It
     * rewrites mContent on the event object itself.
     */
    public void onEvent(PartyEditAnnouncementSuccessEvent event) {
        if (event.mPartyId.equals(mPartyId)) {
            event.mContent = "     " + event.mContent.trim();

            TextView tvAnnouncement = ((TextView) mTheFragmentView.findViewById(R.id.tv_party_announcement));
            tvAnnouncement.setText(event.mContent);
        }
    }

    /**
     * Any non-empty id is loaded, even one different from the party currently shown.
     */
    public void onEvent(PartyUpdateDetailEvent event) {
        if (event.mPartyId.length() > 0) {
            showPartyById(event.mPartyId);
        }
    }
}
