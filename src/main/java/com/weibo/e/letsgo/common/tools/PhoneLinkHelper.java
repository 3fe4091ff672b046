/*
 * Attaches a clickable PhoneNumberSpan to text views whose whole text looks like a phone number,
 * and shares one HintToggleFocusListener among edit fields.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.letsgo.common.widget.PhoneNumberSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneLinkHelper
{
    private static View.OnFocusChangeListener hintFocusListener;
    private static TextWatcher phoneTextWatcher;
    
    static {
        PhoneLinkHelper.phoneTextWatcher = null;
        PhoneLinkHelper.hintFocusListener = null;
    }
    
    public static void enableHintToggle(final EditText editText) {
        if (editText != null) {
            // One listener instance is created lazily and reused for every field.
            if (PhoneLinkHelper.hintFocusListener == null) {
                PhoneLinkHelper.hintFocusListener = new HintToggleFocusListener();
            }
            editText.setOnFocusChangeListener(PhoneLinkHelper.hintFocusListener);
        }
    }
    
    public static void linkifyPhoneNumbers(final Context context, final TextView textView, final View view) {
        if (textView != null) {
            final String rawText = textView.getText().toString();
            if (rawText.length() == 0) {
                return;
            }
            final String normalized = PhoneUtils.normalizePhone(rawText);
            // Text whose normalized form is shorter than 7 characters is left unchanged.
            if (normalized.length() < 7) {
                return;
            }
            // The pattern is anchored at both ends, so it matches the whole raw text or nothing:
            // "+86-10-1234567" matches, while text containing spaces does not. Each repeat takes one
            // digit (after an optional hyphen), so a long run of digits has one way to split.
            final Matcher matcher = Pattern.compile("^(\\+|00)?[0-9]{1,3}(\\-?[0-9])+$").matcher(rawText);
            final SpannableString spannable = new SpannableString(rawText);
            while (matcher.find()) {
                new StringBuilder("start=").append(matcher.start()).append(" end=").append(matcher.end());
                // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE; the span is given the full text.
                spannable.setSpan(new PhoneNumberSpan(context, view, rawText), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
            // LinkMovementMethod lets the view pass taps on to the clickable span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
