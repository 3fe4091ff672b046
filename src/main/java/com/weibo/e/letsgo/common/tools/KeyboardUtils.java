/*
 * Hides the soft keyboard of a view's window; clear also takes the focus from whatever view under
 * the given one holds it.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void clear(View view) {
        hideKeyboard(view);
        View focused = view.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
