// Stand-in for the alert view library's AlertView (not served by any registry).
package com.dialog.alert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A centered alert drawn over the activity's content: title, message, extra views and buttons. */
public class AlertDialogView {
    private final Context context;
    private final OnAlertItemClickListener listener;
    private final FrameLayout overlay;
    private final LinearLayout box;
    private final LinearLayout extViews;

    /**
     * The style argument is ignored: every alert is laid out as this centered box with one row of
     * buttons.
     */
    public AlertDialogView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, AlertDialogStyle style, OnAlertItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x80000000);
        // Taps on the dimmed backdrop are swallowed and never close the alert; only a button does,
        // and with no animation. The library animates showing and dismissing, and can be set to
        // close on an outside tap.
        overlay.setClickable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.setPadding(0, (int) (16 * dp), 0, 0);
        addText(title, 18, Typeface.BOLD);
        addText(msg, 14, Typeface.NORMAL);
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        box.addView(extViews);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, (int) (8 * dp), 0, 0);
        box.addView(buttons);
        if (cancel != null) {
            addButton(buttons, cancel, -1, 0xFF777777);
        }
        int position = 0;
        for (String text : destructive == null ? new String[0] : destructive) {
            addButton(buttons, text, position++, 0xFFE2483D);
        }
        for (String text : others == null ? new String[0] : others) {
            addButton(buttons, text, position++, 0xFF4EBB7F);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (280 * dp),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        overlay.addView(box, params);
    }

    private void addText(String text, int sp, int style) {
        if (text == null) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTypeface(null, style);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, pad);
        box.addView(view);
    }

    private void addButton(LinearLayout buttons, String text, final int position, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight((int) (44 * context.getResources().getDisplayMetrics().density));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertDialogView.this, position);
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Adds a view below the message, e.g. an input field. */
    public void addExtView(View view) {
        extViews.addView(view);
    }

    /** Lifts the alert, e.g. above the soft keyboard. */
    public void setMarginBottom(int marginBottom) {
        ((FrameLayout.LayoutParams) box.getLayoutParams()).bottomMargin = marginBottom;
        box.requestLayout();
    }

    public void show() {
        if (!isShowing()) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(overlay);
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    /**
     * This is private here, so callers have no way to close the alert themselves; in the library,
     * dismiss is public.
     */
    private void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
