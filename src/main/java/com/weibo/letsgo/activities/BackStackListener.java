/*
 * Listens for back stack changes on the main activity's fragment manager. After each change it
 * scans the activity's list of fragment tags for a fragment that is added and visible, and writes
 * that tag into the activity's shared currentTag field so later fragment switches hide the right
 * one.
 */
package com.weibo.letsgo.activities;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * Keeps the current tag in sync with the visible fragment when the back stack changes.
 */
final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    final MainActivity activity;

    BackStackListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        if (activity.fragmentManager != null) {
            // The loop does not break, so if more than one listed fragment is visible, the last
            // one in list order sets currentTag.
            for (String fragmentTag : (List<String>) activity.fragmentTags) {
                Fragment fragment = activity.fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                    activity.currentTag = fragmentTag;
                    activity.currentTag.equals("");
                }
            }
        }
    }
}
