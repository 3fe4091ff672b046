/*
 * Lets the user pick friends to invite to a party from an alphabetised, sectioned list with a
 * letter index bar. onCreateView wires the views and starts a friend request. The success callback
 * fills mListParty2Invite, then runs markPartyUser, sortByPinyin, buildIndexesList and showMerge
 * in that order, each relying on the list shape the previous one left. mListParty2Invite is the
 * same instance the PartyInviteUserAdapter shows, and it holds both person rows (type 0) and
 * letter header rows (type 1). Confirming posts a PartyCreateInvitationEvent with every selected
 * row and forwards the click to the host activity, which must implement View.OnClickListener.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PinyinHelper;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyCreateInvitationEvent;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.model.party.MemberItem;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.views.adapter.PartyInviteUserAdapter;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyCreateFriendsInvitationFragment extends StatedFragment implements
        View.OnClickListener {

    /**
     * Copied into each PartyCreateInvitationEvent this fragment posts: set by the screen that opened
     * it, 1 the create form, 2 the detail page, so only that screen acts on the result.
     */
    private int mEventType = 0;
    private Context mContext = null;

    private PartyInviteUserAdapter mPartyInviteUserAdapter = null;

    /**
     * Rows shown by the adapter: person rows (type 0) and header rows (type 1). The adapter holds
     * this exact instance, so the list is always changed in place and followed by
     * notifyDataSetChanged.
     */
    List mListParty2Invite = null;

    PinnedSectionListView mLvInviteUsersToParty = null;
    private LinearLayout mBtnCancelCreateInvitation = null;

    private LinearLayout mLlLetterIndexContainer = null;

    TextView mBtnCreateInvitationText = null;
    private LinearLayout mBtnCreateInvitation = null;

    private Map mFriendMap = null;
    /**
     * Maps a header title such as "C" or "#" to that header's row position; filled by
     * buildIndexesList and read by the letter index touch listener.
     */
    Map mIndexesMap = null;

    private List mSelectedUser = null;
    private List mFriends = null;
    /**
     * Existing party members given through setPartyMembers; they are shown preselected and tapping
     * their rows does not uncheck them.
     */
    private List mPartyMembers = null;

    /**
     * Rebuilds mIndexesMap from the header rows and shows only the index letters that have a
     * section. The index bar's children are taken as A to Z at positions 0 to 25 and "#" at 26, so
     * a header titled "D" shows child 3 and maps "D" to that header's row position. It must run
     * after sortByPinyin, because header rows only exist after that.
     */
    final void buildIndexesList() {
        mIndexesMap.clear();
        // Hide every letter first so letters from an earlier build do not stay visible.
        for (int i = 0; i < mLlLetterIndexContainer.getChildCount(); i++) {
            mLlLetterIndexContainer.getChildAt(i).setVisibility(View.GONE);
        }

        int idx = 0;
        for (InviteRow row : (List<InviteRow>) (mListParty2Invite)) {
            if (1 == row.type) {
                String firstLetter = row.title.toUpperCase();
                if (1 == firstLetter.length()) {
                    if (firstLetter.equals("#")) {
                        mLlLetterIndexContainer.getChildAt(26).setVisibility(View.VISIBLE);
                    } else {
                        // A title that sorts below 'A' gives a negative index and is skipped.
                        int index = (firstLetter.toCharArray()[0] - 'A');
                        if (index >= 0) {
                            mLlLetterIndexContainer.getChildAt(index).setVisibility(View.VISIBLE);
                        }
                    }
                }

                mIndexesMap.put(firstLetter, idx);
            }

            // idx counts every row, not just headers, so the stored value is the header's absolute
            // list position.
            idx++;
        }

        // Clears any letter that an earlier touch highlighted.
        makeAllIndexesTextGrey();
    }

    /**
     * Sets every index letter to the grey colour, skipping letters already grey; the touch
     * listener calls it before highlighting the touched letter.
     */
    final void makeAllIndexesTextGrey() {
        if (mLlLetterIndexContainer != null) {
            int letterIndexChildCount = mLlLetterIndexContainer.getChildCount();

            int grayColor = getResources().getColor(R.color.common_gray_93);

            for (int i = 0; i < letterIndexChildCount; i++) {
                TextView tv = (TextView) mLlLetterIndexContainer.getChildAt(i);
                if (null != tv) {
                    if (tv.getCurrentTextColor() != grayColor) {
                        tv.setTextColor(grayColor);
                    }
                }
            }
        }
    }

    /**
     * Matches party members to friend rows by uid and marks them as members and selected; does
     * nothing when setPartyMembers was never called. It runs before sortByPinyin so that the added
     * rows are sorted, given headers and filtered by mobile with the rest.
     */
    final void markPartyUser() {
        if (null != mPartyMembers) {
            for (MemberItem item : (List<MemberItem>) (mPartyMembers)) {
                boolean bFound = false;
                for (InviteRow info : (List<InviteRow>) (mListParty2Invite)) {
                    // Every friend row with a matching uid is marked, so duplicates in the friend
                    // list are all covered.
                    if (item.id.equals(info.uid)) {
                        info.isPartyMember = true;
                        info.selected = true;
                        bFound = true;
                    }
                }
                // Party members that are not friends are added as extra rows
                if (false == bFound) {
                    InviteRow memberInfo = new InviteRow();
                    memberInfo.avatar = Uri.parse(item.avatar);
                    memberInfo.uid = item.id;
                    memberInfo.nickname = item.nickname;
                    // Pinyin here comes from the member name, whereas friend rows use the
                    // nickname.
                    memberInfo.pinyin = PinyinHelper.toPinyin(item.nickname);
                    memberInfo.mobile = item.mobile;
                    memberInfo.type = 0;
                    memberInfo.isPartyMember = true;
                    memberInfo.selected = true;
                    mListParty2Invite.add(memberInfo);
                }
            }
        }
    }

    /**
     * Fetches the friend list through FriendApi and rebuilds the whole invitation list in the
     * success callback. Only friend entries whose status field is 2 become rows. Any exception
     * while parsing or processing goes to onException, and the remaining steps are skipped.
     */
    private void requestFriends() {
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            public void onSuccess(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    jsonObject = jsonObject.optJSONObject("data");
                    JSONArray friendLists = jsonObject.optJSONArray("friends");

                    if (null == mListParty2Invite) {
                        mListParty2Invite = new ArrayList<InviteRow>();
                    }
                    // Clearing first keeps repeated requests from duplicating rows.
                    mListParty2Invite.clear();

                    for (int i = 0; i < friendLists.length(); ++i) {
                        JSONObject jsonobj = friendLists.optJSONObject(i);
                        if (jsonobj.optInt("status") == 2) {
                            InviteRow row = new InviteRow();
                            row.avatar = Uri.parse((jsonobj.optJSONObject("avatar"))
                                    .optString("avatar"));
                            row.uid = jsonobj.optString("uid");
                            row.nickname = jsonobj.optString("nickname");
                            row.tpNickname = jsonobj.optString("tp_nickname");
                            row.mobile = jsonobj.optString("mobile");
                            row.type = 0;
                            row.pinyin = PinyinHelper.toPinyin(row.nickname);
                            row.isPartyMember = false;

                            mListParty2Invite.add(row);
                        }
                    }

                    // Order matters: members must be merged before sorting, headers exist only
                    // after sorting, and the index map and button text need the final list.
                    markPartyUser();
                    sortByPinyin();
                    buildIndexesList();
                    showMerge();
                } catch (Exception e) {
                    onException(e);
                }
            }
        };
        FriendApi api = new FriendApi(mContext);
        api.getNewFriendList(callback);
    }

    /**
     * Normalises pinyin, sorts the rows, rebuilds the list with a header row before each new
     * initial, then refreshes the adapter. For pinyin "chen", "an" and "9x", each with a mobile,
     * the result is header A, an, header C, chen, header #, then the row whose pinyin became "#".
     */
    final void sortByPinyin() {
        // Entries whose pinyin does not start with a letter are grouped under "#"
        for (InviteRow row : (List<InviteRow>) (mListParty2Invite)) {
            // After this loop every pinyin is non-empty, which the comparator's substring(0, 1)
            // depends on.
            if (row.pinyin.length() == 0) {
                row.pinyin = "#";
            } else if (row.pinyin.length() > 0) {
                String firstLetterFromPinyin = row.pinyin.substring(0, 1);
                if (false == CommonUtils.startsWithLetter(firstLetterFromPinyin)) {
                    row.pinyin = "#";
                }
            }
        }

        // "#" entries go last, the rest by pinyin
        Collections.sort(mListParty2Invite, new Comparator<InviteRow>() {

            @Override
            public int compare(InviteRow lhs, InviteRow rhs) {
                String pyleft = lhs.pinyin;
                String pyright = rhs.pinyin;

                boolean isLeftHash = pyleft.substring(0, 1).equals("#");
                boolean isRightHash = pyright.substring(0, 1).equals("#");
                if (isLeftHash && !isRightHash) {
                    return 1;
                }
                if (!isLeftHash && isRightHash) {
                    return -1;
                }

                // Plain String.compareTo, so the order is by UTF-16 code units and is
                // case-sensitive.
                return pyleft.compareTo(pyright);
            }
        });

        // Insert a header row before each new initial; entries without a mobile are dropped
        String prevTitle = "PREV_INIT_TAG";
        // prevTitle starts as a value that no single uppercase initial can equal, so the first
        // kept row always gets a header.
        List sortedRows = new ArrayList<InviteRow>();
        for (int i = 0; i < mListParty2Invite.size(); i++) {
            InviteRow info = (InviteRow) mListParty2Invite.get(i);

            String pinyin = info.pinyin;
            String mobile = info.mobile;

            // Headers compare the uppercased initial, so "a" and "A" share one header; rows
            // without a mobile neither get nor start a header.
            if (mobile.length() > 0 && pinyin.length() > 0
                    && (!prevTitle.equals(pinyin.substring(0, 1).toUpperCase()))) {
                InviteRow header = new InviteRow();
                header.type = 1;
                header.title = pinyin.substring(0, 1).toUpperCase();

                prevTitle = pinyin.substring(0, 1).toUpperCase();

                sortedRows.add(header);
            }

            if (mobile.length() > 0) {
                sortedRows.add(info);
            }
        }

        // Copying back into the same list keeps the adapter, which holds this instance, in step.
        mListParty2Invite.clear();
        mListParty2Invite.addAll(sortedRows);

        mPartyInviteUserAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the confirm text, the list and the index bar until showMerge reveals them once data
     * arrives; does nothing while mContext is null.
     */
    public void init() {
        if (mContext != null) {
            if (mBtnCreateInvitation != null) {
                mBtnCreateInvitationText.setVisibility(View.INVISIBLE);
            }

            if (mLvInviteUsersToParty != null) {
                mLvInviteUsersToParty.setVisibility(View.INVISIBLE);
            }

            if (mLlLetterIndexContainer != null) {
                mLlLetterIndexContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_invitation: {
                // The event lists every selected row, and that includes the preselected party
                // members.
                PartyCreateInvitationEvent partyCreateInvitationEvent = new PartyCreateInvitationEvent();
                partyCreateInvitationEvent.mInvitedUsers = new ArrayList<InviteRow>();

                partyCreateInvitationEvent.mEventType = mEventType;

                for (InviteRow info : (List<InviteRow>) mListParty2Invite) {
                    if (info.selected) {
                        partyCreateInvitationEvent.mInvitedUsers.add(info);
                    }
                }

                EventBus.getDefault().post(partyCreateInvitationEvent);

                ((View.OnClickListener) getActivity()).onClick(v);
            }

                break;
            // Cancel only forwards the click to the host activity and posts no event.
            case R.id.btn_cancel_create_invitation: {
                ((View.OnClickListener) getActivity()).onClick(v);
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and listeners and creates the list shared with the adapter. It then hides
        // the content and starts the friend request.
        View v = inflater.inflate(R.layout.fragment_party_create_invitation, container, false);

        mFriendMap = new HashMap();

        mBtnCreateInvitationText = (TextView) v.findViewById(R.id.btn_create_invitation_text);

        mLvInviteUsersToParty = (PinnedSectionListView) v
                .findViewById(R.id.lv_invite_users_to_party);
        mLvInviteUsersToParty.setShadowVisible(false);

        mListParty2Invite = new ArrayList<InviteRow>();
        mPartyInviteUserAdapter = new PartyInviteUserAdapter(getActivity(), mListParty2Invite);
        mLvInviteUsersToParty.setAdapter(mPartyInviteUserAdapter);
        mLvInviteUsersToParty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on the row toggles its checkbox through performClick, and the
                // selection flag copies the resulting checked state.
                CheckBox cb = (CheckBox) view.findViewById(R.id.cbChooseUser);

                if (null != cb) {
                    InviteRow row = (InviteRow) (mListParty2Invite.get(position));
                    // Header rows and existing party members cannot be toggled
                    if (null != row && 1 != row.type) {
                        if (!row.isPartyMember) {
                            cb.performClick();
                            if (cb.isChecked()) {
                                row.selected = true;
                            } else {
                                row.selected = false;
                            }
                        }
                    }
                }

                // The label counts selected non-header rows, party members included; for three it
                // reads the confirm text, then "(3", then the people text and ")".
                int cnt = 0;
                for (InviteRow info : (List<InviteRow>) mListParty2Invite) {
                    if (true == info.selected) {
                        if (1 != info.type) {
                            cnt++;
                        }
                    }
                }

                if (cnt == 0) {
                    mBtnCreateInvitationText.setText(getString(R.string.txt_confirm));
                } else {
                    String btnTxt = getString(R.string.txt_confirm) + "(" + cnt
                            + getString(R.string.txt_people) + ")";
                    mBtnCreateInvitationText.setText(btnTxt);
                }
            }
        });

        mBtnCancelCreateInvitation = (LinearLayout) v.findViewById(R.id.btn_cancel_create_invitation);
        mBtnCreateInvitation = (LinearLayout) v.findViewById(R.id.btn_create_invitation);

        mBtnCancelCreateInvitation.setOnClickListener(this);
        mBtnCreateInvitation.setOnClickListener(this);

        mIndexesMap = new HashMap();

        mLlLetterIndexContainer = (LinearLayout) v.findViewById(R.id.ll_letter_index_container);
        int letterIndexChildCount = mLlLetterIndexContainer.getChildCount();

        // On ACTION_DOWN a letter jumps the list to its section header and turns green; a letter
        // with no section only changes colour. Returning true consumes every touch on the letter.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof TextView && event.getAction() == MotionEvent.ACTION_DOWN) {
                    String keyString = ((TextView) v).getText().toString().toUpperCase();
                    if (mIndexesMap != null && mIndexesMap.containsKey(keyString)) {
                        int index = (int) (mIndexesMap.get(keyString));

                        mLvInviteUsersToParty.setSelection(index);
                    }

                    makeAllIndexesTextGrey();
                    ((TextView) v).setTextColor(getResources().getColor(R.color.green_tea));
                }

                return true;
            }
        };
        for (int i = 0; i < letterIndexChildCount; i++) {
            mLlLetterIndexContainer.getChildAt(i).setOnTouchListener(touchListener);
        }

        // The application context, not the activity, is kept and passed to the network callback
        // and FriendApi; init does nothing until it is set.
        mContext = getActivity().getApplicationContext();

        init();
        showList();
        return v;
    }

    /**
     * Read when the friend list arrives, so members set before then are merged; the list is kept
     * by reference.
     */
    public void setPartyMembers(List<MemberItem> partyMembers) {
        this.mPartyMembers = partyMembers;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public void showList() {
        requestFriends();
    }

    /**
     * For each selected person row, if the list view has a child at that index with a checkbox,
     * both the checkbox and the selection flag are cleared; rows with no such child keep their
     * selection. It then scrolls to the top, updates the confirm label and reveals the list, label
     * and index bar.
     */
    public void showMerge() {
        for (int i = 0; i < mListParty2Invite.size(); i++) {
            InviteRow info = (InviteRow) mListParty2Invite.get(i);
            if (true == info.selected) {
                if (1 == info.type) {
                    continue;
                }

                View v = mLvInviteUsersToParty.getChildAt(i);
                if (null != v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.cbChooseUser);
                    if (null != cb) {
                        cb.setChecked(false);
                        info.selected = false;
                    }
                }
            }
        }

        mLvInviteUsersToParty.setSelection(0);

        // Same count as in the item click listener: selected rows that are not headers.
        int cnt = 0;
        for (InviteRow info : (List<InviteRow>) mListParty2Invite) {
            if (true == info.selected) {
                if (1 != info.type) {
                    cnt++;
                }
            }
        }

        if (cnt == 0) {
            mBtnCreateInvitationText.setText(getString(R.string.txt_confirm));
        } else {
            String btnTxt = getString(R.string.txt_confirm) + "(" + cnt
                    + getString(R.string.txt_people) + ")";
            mBtnCreateInvitationText.setText(btnTxt);
        }

        // Refresh the adapter after the selection flags change and before the list is made
        // visible.
        mPartyInviteUserAdapter.notifyDataSetChanged();

        mLvInviteUsersToParty.setVisibility(View.VISIBLE);
        mBtnCreateInvitationText.setVisibility(View.VISIBLE);

        mLlLetterIndexContainer.setVisibility(View.VISIBLE);
    }
}
