/*
 * Touch handler shared by every letter of the index bar: on a press it jumps the list to that
 * letter's header and highlights the letter in green_tea.
 */
package com.weibo.e.letsgo.fragments.party;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

class PartyCreateInvitationFragment$2 implements View.OnTouchListener {
	
    final PartyCreateInvitationFragment this$0;

    PartyCreateInvitationFragment$2(PartyCreateInvitationFragment partycreateinvitationfragment) {
        this$0 = partycreateinvitationfragment;
    }

    public boolean onTouch(View view, MotionEvent eve) {
        if ((view instanceof TextView) && (MotionEvent.ACTION_DOWN == eve.getAction())) {
            (new StringBuilder()).append("touched ").append(((TextView)view).getText());
            final String letter = ((TextView)view).getText().toString().toUpperCase();
            // A letter with no header has no map entry, so the list stays where it is, but the
            // letter is still highlighted.
            if (null != this$0.mIndexesMap && this$0.mIndexesMap.containsKey(letter)) {
                (new StringBuilder()).append("idx = ").append(((Integer)this$0.mIndexesMap.get(letter)).intValue());
                final int idx = ((Integer)this$0.mIndexesMap.get(letter)).intValue();
                this$0.mLvInviteUsersToParty.setSelection(idx);
            }
            this$0.makeAllIndexesTextGrey();
            ((TextView)view).setTextColor(this$0.getResources().getColor(R.color.green_tea));
        }
        // Returns true for every event, so the letters consume all touches.
        return true;
    }
}
