/*
 * Builds and shows the snackbar's view on the Handler thread. Any view already held is first
 * animated out. A fresh view is then inflated, styled by type, given the message, added to the
 * window manager and animated in. The show and hide animators stored on the Snackbar are shared
 * with animateOut, so each side cancels the other's running animation before starting its own.
 */
package com.weibo.e.toast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class ShowRunnable implements Runnable {

    private final Snackbar snackbar;

    ShowRunnable(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void run() {
        if (snackbar.view != null) {
            snackbar.animateOut();
        }
        snackbar.view = View.inflate(snackbar.context, LayoutResources.c_snackbar, null);
        // Types 0 and 2 share the ok style, 1 is warning and 3 is failure; any other value keeps
        // the layout's own background and icon.
        switch (snackbar.type) {
            case 0:
            case 2:
                snackbar.view.findViewById(IdResources.c_snack_bar_content).setBackgroundResource(ColorResources.ok_bg);
                ((ImageView) snackbar.view.findViewById(IdResources.iv_snack_bar_icon)).setImageDrawable(
                        snackbar.context.getResources().getDrawable(DrawableResources.toast_icon_ok));
                break;
            case 1:
                snackbar.view.findViewById(IdResources.c_snack_bar_content).setBackgroundResource(ColorResources.warning_bg);
                ((ImageView) snackbar.view.findViewById(IdResources.iv_snack_bar_icon)).setImageDrawable(
                        snackbar.context.getResources().getDrawable(DrawableResources.toast_icon_warning));
                break;
            case 3:
                snackbar.view.findViewById(IdResources.c_snack_bar_content).setBackgroundResource(ColorResources.fail_bg);
                ((ImageView) snackbar.view.findViewById(IdResources.iv_snack_bar_icon)).setImageDrawable(
                        snackbar.context.getResources().getDrawable(DrawableResources.toast_icon_fail));
                break;
            default:
                break;
        }
        ((TextView) snackbar.view.findViewById(IdResources.tv_snack_bar_text)).setText(snackbar.message);
        // Added before the animators are built, so the content view is already in the window when
        // they start.
        snackbar.windowManager.addView(snackbar.view, snackbar.layoutParams);


        View contentView = snackbar.view.findViewById(IdResources.c_snack_bar_content);
        if (snackbar.hideAnimator != null && snackbar.hideAnimator.isRunning()) {
            snackbar.hideAnimator.cancel();
        }

        // If a show animation is still running, none is created for the new view, which keeps its
        // inflated translation and alpha.
        if (snackbar.showAnimator == null || !snackbar.showAnimator.isRunning()) {
            snackbar.showAnimator = new AnimatorSet();
            // Starts one default_snack_bar_height above its rest position; with a 144 px dimension
            // it moves from -144 to 0 while alpha rises from 0 to 1 over 500 ms.
            float startY = -snackbar.context.getResources().getDimension(DimenResources.default_snack_bar_height);
            Animator translateDownAnim = ObjectAnimator.ofFloat(contentView, "translationY", startY, 0f);
            ObjectAnimator fadeAnimEnd = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);

            ArrayList<Animator> fadeAnimators = new ArrayList<>();
            fadeAnimators.add(fadeAnimEnd);
            fadeAnimators.add(translateDownAnim);

            snackbar.showAnimator.setDuration(500);
            snackbar.showAnimator.playTogether(fadeAnimators);
            snackbar.showAnimator.start();
        }
    }

}
