/*
 * Shows a short styled message in a separate toast-type window. make stores a type, the text and a
 * fixed 2000 ms duration. show posts ShowRunnable at once and HideRunnable after that duration on
 * one Handler. ShowRunnable inflates the view, adds it and animates it in. HideRunnable calls
 * animateOut, which animates the view away and posts RemoveRunnable to detach it. The runnables
 * read and write the package-private view and animator fields directly, so they all share this
 * state on the Handler's thread.
 */
package com.weibo.e.toast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

@SuppressWarnings("unused")
public final class Snackbar {

    Context context = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    private Handler handler = null;
    View view = null;

    int type = 0;
    private int duration = 0;
    CharSequence message = "";

    private Runnable showRunnable = null;
    private Runnable hideRunnable = null;
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;


    private Snackbar(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Bound to the looper of the thread that calls make, which must have one; every runnable
        // below runs on that thread.
        handler = new Handler();
        showRunnable = new ShowRunnable(this);
        hideRunnable = new HideRunnable(this);
    }

    /**
     * Make a snack-bar to display a message
     *
     * @param type     style of the snack-bar: 0 or 2 for ok, 1 for warning, 3 for failure
     * @param message  The text to show. Can be formatted text.
     */
    public static Snackbar make(Context context, final int type, CharSequence message) {
        Snackbar snackBar = new Snackbar(context);
        snackBar.type = type;
        snackBar.duration = 2000;
        snackBar.message = message;
        return snackBar;
    }

    /**
     * Show the snack-bar.
     */
    public final void show() {
        // Timeline for one call: the view is added and fades in over 0 to 500 ms, hiding starts at
        // 2000 ms and the view is removed at 2500 ms.
        handler.post(showRunnable);
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    final void animateOut() {
        if (view != null) {
            View contentView = view.findViewById(IdResources.c_snack_bar_content);
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                hideAnimator = new AnimatorSet();
                float startY = contentView.getTranslationY();
                // Slides up by the content's own measured height, so it ends just above its
                // laid-out position.
                float endY = -contentView.getHeight();
                Animator translateUpAnim = ObjectAnimator.ofFloat(contentView, "translationY", startY, endY);
                ObjectAnimator fadeAnimEnd = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);

                ArrayList<Animator> fadeAnimators = new ArrayList<>();
                fadeAnimators.add(translateUpAnim);
                fadeAnimators.add(fadeAnimEnd);

                hideAnimator.setDuration(500);
                hideAnimator.playTogether(fadeAnimators);
                hideAnimator.start();
            }
            // Posted whether or not a new hide animation was started, and timed to the 500 ms
            // animation; it removes this view, whatever view a later show holds by then.
            handler.postDelayed(new RemoveRunnable(this, view), 500);
        }
    }
}
