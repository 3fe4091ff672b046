/*
 * Focuses the SearchPanel search field, then asks the activity's InputMethodManager to show the
 * keyboard for it with flag 2, SHOW_FORCED.
 */
package com.weibo.e.letsgo.common.tools;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable
{
    final SearchPanel host;
    
    ShowKeyboardRunnable(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final void run() {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus.
        this.host.mSearchInput.requestFocus();
        final Activity activity = this.host.mActivity;
        final EditText editText = this.host.mSearchInput;
        if (activity != null && editText != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
