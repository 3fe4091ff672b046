/*
 * Stores an EditText's hint in its tag when focus arrives and reads it back from the tag when
 * focus leaves.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;
import android.widget.EditText;

// Hides the hint while the field has focus and restores it afterwards
final class HintToggleFocusListener implements View.OnFocusChangeListener
{
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        final EditText editText = (EditText)view;
        if (!hasFocus) {
            // Losing focus before ever gaining it finds no tag, and calling toString on that null
            // throws.
            editText.setHint(editText.getTag().toString());
            return;
        }
        editText.setTag(editText.getHint().toString());
        editText.setHint("");
    }
}
