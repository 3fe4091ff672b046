/*
 * Row click handler for PartyInviteUserAdapter. It calls performClick on the clicked view's
 * cbChooseUser CheckBox, so the box toggles and runs its own listeners; views without that box are
 * ignored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.weibo.e.letsgo.R;

final class CheckBoxClickListener implements View.OnClickListener {
    final PartyInviteUserAdapter owner;
    
    CheckBoxClickListener(final PartyInviteUserAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        CheckBox checkedBox = (CheckBox)view.findViewById(R.id.cbChooseUser);
        if (checkedBox != null) {
            checkedBox.performClick();
        }
    }
}
