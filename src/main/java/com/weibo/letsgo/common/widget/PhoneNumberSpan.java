/*
 * A clickable text span for a phone number, drawn in dark green without an underline. A click
 * opens a bottom menu with call and copy items. Both item actions hold this span and the menu, so
 * they can read its text and dismiss the menu.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class PhoneNumberSpan extends ClickableSpan {
    Context context = null;
    View view = null;
    String text = "";

    public PhoneNumberSpan(Context context, View view, String text) {
        super();
        this.context = context;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        // With no anchor view or no context, no menu is shown and the click does nothing.
        if (view != null && context != null) {
            List<BottomMenuItem> buttons = new ArrayList<BottomMenuItem>();
            BottomMenu bottomMenu = BottomMenu.getInstance(context);

            BottomMenuItem callItem = new BottomMenuItem();
            callItem.text = context.getString(R.string.btn_call);
            callItem.action = new CallAction(this, bottomMenu);
            buttons.add(callItem);

            BottomMenuItem copyItem = new BottomMenuItem();
            copyItem.text = context.getString(R.string.btn_copy);
            copyItem.action = new CopyAction(this, bottomMenu);
            buttons.add(copyItem);

            // The title is the dial_inform_format string with the number filled in by
            // String.format.
            bottomMenu.setButtons(buttons).setAnchorView(view).setTitle(String.format(context.getString(R.string.dial_inform_format), text)).show();
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        if (context != null && ds != null) {
            ds.setColor(context.getResources().getColor(R.color.green_dark));
            ds.setUnderlineText(false);
        }
    }
}
