/*
 * Shows the phone's contacts, plus registered members sent back by the server, as a checkable list
 * grouped by letter, and hands on the checked people when the create button is pressed.
 * onCreateView wires up the views and calls showList. showList reads local contacts into
 * mListParty2Invite, then synchronizeContacts sends their mobiles to the server. The reply handler
 * in ContactsSyncCallback enriches and extends that list, calls sortByPinyin and then
 * buildIndexesList, and reveals the views. The adapter, the item click handler, the letter-bar
 * touch handler and the reply handler all read and write the same mListParty2Invite, mFriendMap
 * and mIndexesMap.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ContactsManager;
import com.weibo.e.letsgo.common.tools.PhoneUtils;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyCreateInvitationEvent;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.AppContextWrapper;
import com.weibo.e.letsgo.views.adapter.PartyInviteUserAdapter;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.model.convert.ContactEntry;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PartyCreateInvitationFragment extends StatedFragment implements View.OnClickListener {
	/**
	 * Copied into every PartyCreateInvitationEvent built on create; it stays 0 until setEventType
	 * is called.
	 */
	private int mEventType = 0;
	
    Context mContext                               = null;

    private PartyInviteUserAdapter mPartyInviteUserAdapter          = null;
    /**
     * Holds the rows the adapter shows: contacts (type 0) and letter headers (type 1). The
     * adapter is given this same list, so the code always changes it in place with clear, add and
     * addAll and never reassigns it.
     */
    List mListParty2Invite                                = null;
    PinnedSectionListView mLvInviteUsersToParty                   = null;
    
    private LinearLayout mBtnCancelCreateInvitation                = null;
    LinearLayout mLlLetterIndexContainer                    = null;
    TextView mBtnCreateInvitationText                      = null;
    private LinearLayout mBtnCreateInvitation                     = null;

    /**
     * Works as a set of normalized mobiles already in the list, with every value true.
     * readContacts fills it, and the reply handler checks it so that a server member who is also a
     * local contact, or who repeats in the reply, is added only once.
     */
    Map mFriendMap                                   = null;
    /**
     * Maps an uppercase header letter to that header's position in mListParty2Invite, so the
     * letter bar can jump the list there.
     */
    Map mIndexesMap                                  = null;
    
    /**
     * showList refills these, so lists given before the view exists are kept, and onCreateView
     * passes them back into showList.
     */
    private List mSelectedUserMobiles                      = new ArrayList();
    private List mHiddenUserMobiles                      = new ArrayList();
    
    public PartyCreateInvitationFragment()
    {
        super();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {         
        case R.id.btn_cancel_create_invitation:
        {
            ((View.OnClickListener)getActivity()).onClick(v);
            break;
        }
        
        case R.id.btn_create_invitation:
        {
            PartyCreateInvitationEvent partyCreateInvitationEvent = new PartyCreateInvitationEvent();
            partyCreateInvitationEvent.mInvitedUsers = new ArrayList();
            partyCreateInvitationEvent.mEventType = mEventType;
            
            // Collects every entry flagged checked, including entries the reply handler
            // pre-checked as already invited.
            for (InviteRow row : (List<InviteRow>)mListParty2Invite) {
                if (row.selected) {
                    partyCreateInvitationEvent.mInvitedUsers.add(row);
                }
            }
            new StringBuilder("partyCreateInvitationEvent.mInvitedUsers.size() = ").append(partyCreateInvitationEvent.mInvitedUsers.size());
            // The event is passed on before the activity gets the click, so the activity's
            // handling of the click always comes after the event has been handed over.
            EventBus.getDefault().post(partyCreateInvitationEvent);
            ((View.OnClickListener)getActivity()).onClick(v);
            break;
        }
        }
    }
    
    /**
     * Rebuilds the letter bar from the header rows of the sorted list. It first hides every
     * letter, then shows only the letters that have a header: 'A' to 'Z' map to children 0 to 25
     * by subtracting 'A', and '#' maps to child 26. For example, a header 'L' at list position 5
     * shows child 11 and stores L to 5 in mIndexesMap. It must run after sortByPinyin, because
     * positions shift when headers are inserted.
     */
    final void buildIndexesList() {
        int idx = 0;

        mIndexesMap.clear();

        // 首先重置字母索引
        for (int letterIdx = 0; letterIdx < mLlLetterIndexContainer.getChildCount(); letterIdx++) {
            final View childView = mLlLetterIndexContainer.getChildAt(letterIdx);
            childView.setVisibility(View.GONE);
        }

        idx = 0;
        for (InviteRow contactInfo : (List<InviteRow>)mListParty2Invite) {
            // 1 = 字母分组头
            if (1 == contactInfo.type) {
                String letter = contactInfo.title.toUpperCase();
                
                // A title longer than one character still gets a map entry but shows no letter.
                if (letter.length() == 1) {
                    if (letter.equals("#")) {
                        View childView = mLlLetterIndexContainer.getChildAt(26);
                        childView.setVisibility(View.VISIBLE);
                    }
                    else {
                        char[] array = letter.toCharArray();
                        int pos = (int)array[0] - 0x41; // int型的ASCII码，'A'是ASCII 65

                        // Characters that sort below 'A' show no letter.
                        if (pos >= 0) {
                            View childView = mLlLetterIndexContainer.getChildAt(pos);
                            childView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                mIndexesMap.put(letter, idx);
            }

            // Every row is counted, headers included, so the stored positions match adapter
            // positions.
            idx++;
        }

        makeAllIndexesTextGrey();
    }

    /**
     * Only forwards to synchronizeContacts; both lists end up in the reply handler.
     */
    private void buildList(List selectedUserMobiles, List hiddenUserMobiles) {
        synchronizeContacts(selectedUserMobiles, hiddenUserMobiles);
    }

    /**
     * Resets every letter of the bar to the common grey colour and writes only where the colour
     * differs. Each child is cast to TextView, so the bar must hold only TextViews. The touch
     * handler calls this before it highlights the touched letter.
     */
    final void makeAllIndexesTextGrey() {
        if (null != mLlLetterIndexContainer) {
            int size = mLlLetterIndexContainer.getChildCount();
            int commonGray93Id = this.getResources().getColor(R.color.common_gray_93);

            for (int loopIdx = 0; loopIdx < size; loopIdx++) {
                TextView childView = (TextView)mLlLetterIndexContainer.getChildAt(loopIdx);

                if (null != childView) {
                    if (childView.getCurrentTextColor() != commonGray93Id) {
                        childView.setTextColor(commonGray93Id);
                    }
                }
            }
        }
    }

    /**
     * 对好友列表按名字（拼音）排序
     */
    final void sortByPinyin() {
        new StringBuilder("now mListParty2Invite.size() = ").append(mListParty2Invite.size());

        // An entry whose pinyin is empty or does not start with a letter gets '#'. After this loop
        // every pinyin has at least one character, which the comparator needs for its substring(0,
        // 1).
        for (InviteRow contactInfo : (List<InviteRow>)mListParty2Invite) {
            /*
             * 没有拼音的按照#处理
             */
            if (!(0 == contactInfo.pinyin.length())) {
                if (!(contactInfo.pinyin.length() > 0 && CommonUtils.startsWithLetter(contactInfo.pinyin.substring(0, 1)))) {
                    contactInfo.pinyin = "#";
                }
            }
            else {
                contactInfo.pinyin = "#";
            }
        }

        /*
         * 排序
         */
        Collections.sort(mListParty2Invite, new PinyinComparator(this));

        /*
         * 转换头
         */
        String header = "PREV_INIT_TAG";
        // Rebuilds the list, inserting a header row (type 1, title set to the uppercase first
        // letter) whenever the first letter changes. The starting header value never equals a
        // single character, so the first kept entry always gets a header. Pinyin li, liu, wang, #
        // gives header L, li, liu, header W, wang, header #, then the # entry. Entries with an
        // empty mobile are dropped.
        List newSortedList = new ArrayList();

        for (int idx = 0; idx < mListParty2Invite.size(); idx++) {
            InviteRow contactInfo = (InviteRow)mListParty2Invite.get(idx);
            String pinyin = contactInfo.pinyin;
            String mobile = contactInfo.mobile;

            if (mobile.length() > 0) {
                if (pinyin.length() > 0 && !header.equals(pinyin.substring(0, 1).toUpperCase())) {
                    InviteRow newContactInfo = new InviteRow();
                    newContactInfo.type = 1;
                    newContactInfo.title = pinyin.substring(0, 1).toUpperCase();
                    header = pinyin.substring(0, 1).toUpperCase();
                    newSortedList.add(newContactInfo);
                }
                if (mobile.length() > 0) {
                    newSortedList.add(contactInfo);
                    new StringBuilder("name = [").append(contactInfo.tpNickname).append("] nickname = [")
                            .append(contactInfo.nickname).append("] pinyin = [").append(contactInfo.pinyin)
                            .append("] uid = [").append(contactInfo.uid).append("] mobile = [")
                            .append(contactInfo.mobile).append("]");
                }
            }
        }

        // The list is replaced in place because the adapter holds it; the notify makes the list
        // view redraw.
        mListParty2Invite.clear();
        mListParty2Invite.addAll(newSortedList);
        mPartyInviteUserAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the normalized mobile of every current entry, as a JSON array string in the contact
     * parameter, to the synchronize endpoint; ContactsSyncCallback handles the reply.
     * It does nothing while the fragment is not added. It must follow readContacts, since the
     * mobiles come from the list that method filled.
     */
    private void synchronizeContacts(List refSelectedUserMobiles, List refHiddenUserMobiles) {
        if (false == this.isAdded()) {
            return;
        }

        /*
         * 读取所有的好友
         */
        ResponseCallback resp = new ContactsSyncCallback(this, refHiddenUserMobiles, refSelectedUserMobiles);

        /*
         * 取通讯录+好友
         */
        AppContextWrapper context = new AppContextWrapper(mContext);
        JSONArray mobileArray = new JSONArray();

        for (InviteRow contactInfo : (List<InviteRow>)mListParty2Invite) {
            mobileArray.put(PhoneUtils.normalizePhone(contactInfo.mobile));
        }

        String contactString = mobileArray.toString();

        ApiRequest request = new ApiRequest(context.context);
        request.method = 1;
        request.tag = "/1/synchronize";
        request.putParam("contact", contactString);
        request.send(resp, null);
    }
    
    /**
     * Hides the button text, the list and the letter bar until a successful sync reply makes them
     * visible again; a failed sync leaves them hidden. Nothing happens before mContext is set.
     */
    public void init() {
        if (null != mContext) {
            if (null != mBtnCreateInvitation) {
                mBtnCreateInvitationText.setVisibility(View.INVISIBLE);
            }
            if (null != mLvInviteUsersToParty) {
                mLvInviteUsersToParty.setVisibility(View.INVISIBLE);
            }
            if (null != mLlLetterIndexContainer) {
                mLlLetterIndexContainer.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_create_invitation, container, false);
        mFriendMap = new HashMap(); 
        mBtnCreateInvitationText = (TextView) view.findViewById(R.id.btn_create_invitation_text);
        
        mLvInviteUsersToParty = (PinnedSectionListView) view.findViewById(R.id.lv_invite_users_to_party);
        mLvInviteUsersToParty.setShadowVisible(false);
        mListParty2Invite = new ArrayList();
        mPartyInviteUserAdapter = new PartyInviteUserAdapter(getActivity(), mListParty2Invite);
        mLvInviteUsersToParty.setAdapter(mPartyInviteUserAdapter);
        mLvInviteUsersToParty.setOnItemClickListener(new InviteRowClickListener(this));
        
        mBtnCancelCreateInvitation = (LinearLayout) view.findViewById(R.id.btn_cancel_create_invitation);
        mBtnCreateInvitation = (LinearLayout) view.findViewById(R.id.btn_create_invitation);
        mBtnCancelCreateInvitation.setOnClickListener(this);
        mBtnCreateInvitation.setOnClickListener(this);
        
        mIndexesMap = new HashMap();
        mLlLetterIndexContainer = (LinearLayout) view.findViewById(R.id.ll_letter_index_container);
        int size = mLlLetterIndexContainer.getChildCount();
        View.OnTouchListener onTouchListener = new LetterIndexTouchListener(this);
        
        for (int loopIdx = 0; loopIdx < size; loopIdx++) {
            mLlLetterIndexContainer.getChildAt(loopIdx).setOnTouchListener(onTouchListener);
        }

        // mContext must be set before init and showList run, because both skip their work while it
        // is null.
        mContext = getActivity().getApplicationContext();
        
        init();
        
        // Starts the first load with copies of the stored selected and hidden mobile lists, which
        // showList refills.
        showList(new ArrayList(mSelectedUserMobiles), new ArrayList(mHiddenUserMobiles));
        
        return view;
    }

    /**
     * Refills mListParty2Invite from the phone contacts. It keeps only entries whose normalized
     * mobile is valid and not in hiddenUserMobiles, each unchecked, with an empty uid and not
     * marked already invited, and then records their mobiles in mFriendMap. A null contact list
     * and a SecurityException both show the toast asking for contacts access; any other exception
     * only hides the loading toast.
     */
    public void readContacts(List hiddenUserMobiles) {
        if (false == this.isAdded()) {
            return;
        }

        CustomToast toast = CustomToast.makeLoading(mContext,
            false, getString(R.string.toast_reading_contacts), 10000);
        toast.show();

        try {
            // Both the list and the mobile set start empty on every read.
            mListParty2Invite.clear();
            mFriendMap.clear();
            List contactList = ContactsManager.getInstance(mContext).getContacts();

            if (contactList == null) {
                toast.hide();
                final CustomToast customToast = CustomToast.makeText(mContext, 3, getString(R.string.toast_grant_to_read_contacts));
                customToast.show();
                return;
            }

            Iterator iterator = contactList.iterator();
            while (iterator.hasNext()) {
                final ContactEntry eachContact = (ContactEntry)iterator.next();
                String mobile = PhoneUtils.normalizePhone(eachContact.mobile);

                if (PhoneUtils.isValidMobile(mobile)) {
                    /*
                     * 隐藏用户
                     */
                    if (null != hiddenUserMobiles && hiddenUserMobiles.contains(mobile)) {
                        continue;
                    }

                    InviteRow newContactInfo = new InviteRow();
                    
                    newContactInfo.uid = "";
                    newContactInfo.tpNickname = eachContact.name;
                    // Lower-cased so that compareTo in the comparator lines up with the lower-case
                    // pinyin built for server members.
                    newContactInfo.pinyin = eachContact.creatorId.toLowerCase();
                    newContactInfo.mobile = mobile;
                    newContactInfo.selected = false;
                    newContactInfo.type = 0;
                    newContactInfo.avatar = eachContact.avatarUri;
                    newContactInfo.isPartyMember = false;
                    mListParty2Invite.add(newContactInfo);
                }
            }

            for (InviteRow eachContact : (List<InviteRow>)mListParty2Invite) {
                final String normalizedMobile = PhoneUtils.normalizePhone(eachContact.mobile);

                if (normalizedMobile.length() > 0) {
                    mFriendMap.put(normalizedMobile, true);
                }
            }
            // The list view shows this list, so it is told of the new rows.
            mPartyInviteUserAdapter.notifyDataSetChanged();

            toast.hide();
        }
        catch (Exception e) {
            toast.hide();
            if (e instanceof SecurityException) {
                final CustomToast customToast = CustomToast.makeText(mContext, 3, getString(R.string.toast_grant_to_read_contacts));
                customToast.show();
            }
        }
    }
    
    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    /**
     * Same as the two-argument form with no hidden mobiles.
     */
    public void showList(List selectedUserMobiles) {
        showList(selectedUserMobiles, null);
    }
    
    /**
     * Reloads the whole list. It clears the letter index, reads contacts and starts the sync, then
     * unchecks checked non-header rows whose view getChildAt returns. The selected mobiles are
     * marked checked and already invited only in the sync reply handler. Before onCreateView has
     * set mContext, only the list copying runs.
     */
    public void showList(List selectedUserMobiles, List hiddenUserMobiles) {
        if (null != mSelectedUserMobiles) {
            mSelectedUserMobiles.clear();

            if (null != selectedUserMobiles) {
                mSelectedUserMobiles.addAll(selectedUserMobiles);
            }
        }

        if (null != mHiddenUserMobiles) {
            mHiddenUserMobiles.clear();

            if (null != hiddenUserMobiles) {
                mHiddenUserMobiles.addAll(hiddenUserMobiles);
            }
        }
        
   	 	if (mContext != null) {

   	 		// Cleared first so the letter bar cannot jump to positions from the previous list.
   	 		mIndexesMap.clear();

   	 		readContacts(hiddenUserMobiles);

   	 		buildList(selectedUserMobiles, hiddenUserMobiles);
            
   	 		for (int idx = 0; idx < mListParty2Invite.size(); idx++) {
                InviteRow contactInfo = (InviteRow)mListParty2Invite.get(idx);

                if (contactInfo.type != 1) {
                    if (contactInfo.selected) {
                        View childView = mLvInviteUsersToParty.getChildAt(idx);
                        if (childView != null) {
                            CheckBox checkBox = (CheckBox)childView.findViewById(R.id.cbChooseUser);
                            if (checkBox != null) {
                                checkBox.setChecked(false);
                                contactInfo.selected = false;
                            }
                        }
                    }
                }
            }
   	 		// Scrolls the list back to the top.
   	 		mLvInviteUsersToParty.setSelection(0);
   	 	}
	}

}
