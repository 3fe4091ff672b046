/*
 * Menu action for the copy item. It posts a CopyPhoneNumberEvent carrying the span's text on the
 * default EventBus, skips the post when the text is empty, and dismisses the menu's popup in every
 * case.
 */
package com.weibo.letsgo.common.widget;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.event.CopyPhoneNumberEvent;

import de.greenrobot.event.EventBus;

final class CopyAction implements BottomMenuAction {
    BottomMenu dialog = null;
    final PhoneNumberSpan span;

    public CopyAction(PhoneNumberSpan phoneNumberSpan, BottomMenu bottomMenu) {
        super();
        span = phoneNumberSpan;
        dialog = bottomMenu;
    }

    @Override
    public final void onClicked() {
        if (span.text.length() > 0) {
            CopyPhoneNumberEvent event = new CopyPhoneNumberEvent();
            event.phoneNumber = span.text;
            EventBus.getDefault().post(event);
        }
        dialog.popupWindow.dismiss();
    }
}
