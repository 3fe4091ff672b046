/*
 * Menu action for the copy item. It posts a TitleHolder event carrying the span's text on the
 * default EventBus, skips the post when the text is empty, and dismisses the menu's popup in every
 * case.
 */
package com.weibo.letsgo.common.widget;

import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.event.TitleHolder;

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
            TitleHolder eventHolder = new TitleHolder();
            eventHolder.title = span.text;
            EventBus.getDefault().post(eventHolder);
        }
        dialog.popupWindow.dismiss();
    }
}
