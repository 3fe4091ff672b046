/*
 * Menu action for the call item. It posts a DialPhoneNumberEvent carrying the span's text on the
 * default EventBus when the text is not empty, then dismisses the menu's popup either way.
 */
package com.weibo.letsgo.common.widget;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.event.DialPhoneNumberEvent;

import de.greenrobot.event.EventBus;

final class CallAction implements BottomMenuAction {
    BottomMenu dialog = null;
    final PhoneNumberSpan span;

    public CallAction(PhoneNumberSpan phoneNumberSpan, BottomMenu bottomMenu) {
        super();
        span = phoneNumberSpan;
        dialog = bottomMenu;
    }

    @Override
    public final void onClicked() {
        if (span.text.length() > 0) {
            DialPhoneNumberEvent event = new DialPhoneNumberEvent();
            event.phoneNumber = span.text;
            EventBus.getDefault().post(event);
        }
        dialog.popupWindow.dismiss();
    }
}
