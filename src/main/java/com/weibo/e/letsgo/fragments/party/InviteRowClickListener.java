/*
 * Handles a tap on a row of the invite list: it toggles the row's checkbox and mirrors the result
 * into selected, then recounts the checked contacts to relabel the create button.
 */
package com.weibo.e.letsgo.fragments.party;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.party.InviteRow;

import java.util.List;

class InviteRowClickListener implements AdapterView.OnItemClickListener {
	
    final PartyCreateInvitationFragment fragment;

    InviteRowClickListener(PartyCreateInvitationFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int count = 0;        
        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.cbChooseUser);
        if (checkBox != null) {
            final InviteRow contactInfo = (InviteRow)fragment.mListParty2Invite.get(position);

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
                checkBox.performClick();
                if (checkBox.isChecked()) {
                    contactInfo.selected = true;
                }
                else {
                    contactInfo.selected = false;
                }
            }
        }

        // The recount runs after every tap, even on a header. With 3 checked contacts the text
        // becomes the confirm string followed by "(", 3, the people string and ")".
        for (InviteRow contactInfo : (List<InviteRow>)fragment.mListParty2Invite) {
            if (contactInfo.selected && contactInfo.type != 1) {
                count++;
            }
        }

        if (count == 0)
            fragment.mBtnCreateInvitationText.setText(fragment.getString(R.string.txt_confirm));
        else
            fragment.mBtnCreateInvitationText.setText((new StringBuilder()).append(fragment.getString(R.string.txt_confirm)).append("(").append(count).append(fragment.getString(R.string.txt_people)).append(")").toString());
    }
}
