/*
 * Shows the soft keyboard for the panel's content view when the watched view gains focus, and
 * hides it when focus is lost.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchPanel host;
    
    SearchFocusListener(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            final View contentView = this.host.mContentView;
            // Without a content view, gaining focus does nothing; flag 2 is
            // InputMethodManager.SHOW_FORCED.
            if (contentView != null) {
                ((InputMethodManager) contentView.getContext().getApplicationContext().getSystemService("input_method"))
                        .showSoftInput(contentView, InputMethodManager.SHOW_FORCED);
            }
        }
        else {
            KeyboardUtils.hideKeyboard(this.host.mContentView);
        }
    }
}
