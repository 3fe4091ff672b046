/*
 * Handles a tap on a row of the invite list: it toggles the row's checkbox and mirrors the result
 * into selected, then recounts the checked contacts to relabel the create button.
 */
package com.weibo.e.letsgo.fragments.party;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.party.SessionInfo;

import java.util.List;

class PartyCreateInvitationFragment$1 implements AdapterView.OnItemClickListener {
	
    final PartyCreateInvitationFragment this$0;

    PartyCreateInvitationFragment$1(PartyCreateInvitationFragment partycreateinvitationfragment) {
        this$0 = partycreateinvitationfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        int i = 0;        
        final CheckBox mCbChooseUser = (CheckBox)view.findViewById(R.id.cbChooseUser);
        if (mCbChooseUser != null) {
            final SessionInfo contactInfo = (SessionInfo)this$0.mListParty2Invite.get(position);

            // Header rows, and contacts the sync reply marked as already invited, are left
            // unchanged.
            if ((contactInfo == null) || 
                contactInfo.type == 1) {
                ;
            }
            /*
             * 已经邀请过的好友，不能再勾选
             */
            else if (contactInfo.isPartyMember) {
                
            }
            else {
                // performClick flips the checkbox, so the flag is read back from the checkbox
                // afterwards.
                mCbChooseUser.performClick();
                if (mCbChooseUser.isChecked()) {
                    contactInfo.selected = true;
                }
                else {
                    contactInfo.selected = false;
                }
            }
        }

        // The recount runs after every tap, even on a header. With 3 checked contacts the text
        // becomes the confirm string followed by "(", 3, the people string and ")".
        for (SessionInfo contactInfo : (List<SessionInfo>)this$0.mListParty2Invite) {
            if (contactInfo.selected && contactInfo.type != 1) {
                i++;
            }
        }

        if (i == 0)
            this$0.mBtnCreateInvitationText.setText(this$0.getString(R.string.txt_confirm));
        else
            this$0.mBtnCreateInvitationText.setText((new StringBuilder()).append(this$0.getString(R.string.txt_confirm)).append("(").append(i).append(this$0.getString(R.string.txt_people)).append(")").toString());
    }
}
