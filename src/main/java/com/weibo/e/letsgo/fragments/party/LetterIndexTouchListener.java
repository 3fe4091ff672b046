/*
 * Touch handler shared by every letter of the index bar: on a press it jumps the list to that
 * letter's header and highlights the letter in green_tea.
 */
package com.weibo.e.letsgo.fragments.party;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

class LetterIndexTouchListener implements View.OnTouchListener {
	
    final PartyCreateInvitationFragment fragment;

    LetterIndexTouchListener(PartyCreateInvitationFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if ((view instanceof TextView) && (MotionEvent.ACTION_DOWN == event.getAction())) {
            (new StringBuilder()).append("touched ").append(((TextView)view).getText());
            final String letter = ((TextView)view).getText().toString().toUpperCase();
            // A letter with no header has no map entry, so the list stays where it is, but the
            // letter is still highlighted.
            if (null != fragment.mIndexesMap && fragment.mIndexesMap.containsKey(letter)) {
                (new StringBuilder()).append("idx = ").append(((Integer)fragment.mIndexesMap.get(letter)).intValue());
                final int idx = ((Integer)fragment.mIndexesMap.get(letter)).intValue();
                fragment.mLvInviteUsersToParty.setSelection(idx);
            }
            fragment.makeAllIndexesTextGrey();
            ((TextView)view).setTextColor(fragment.getResources().getColor(R.color.green_tea));
        }
        // Returns true for every event, so the letters consume all touches.
        return true;
    }
}
