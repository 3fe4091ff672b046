/*
 * Base activity that swaps fragments inside one container view and tracks the displayed one by tag
 * in currentTag. showFragment looks up the current and requested fragments by tag. If the manager
 * has no fragment for the requested tag, it creates one from the class. It then either shows an
 * already-added fragment or adds the new one, hiding the previous fragment and optionally
 * recording the change on the back stack. Subclasses must set containerId and call super.onCreate,
 * which obtains the fragment manager, before calling showFragment.
 */
package com.weibo.letsgo.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.weibo.e.letsgo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for UI activities holding fragments.
 */
public class FragmentsHolderActivity extends BaseActivity {

    /**
     * Tag of the fragment that showFragment last displayed. Subclasses and back stack listeners
     * also update it so it follows the visible fragment.
     */
    protected String currentTag = "";
    protected FragmentManager fragmentManager = null;

    protected List fragments = null;
    protected Map fragmentMap = null;

    /**
     * The id of the view the fragments are added to.
     */
    protected int containerId = 0;

    /**
     * Shortcut with no slide animation that still asks for a back stack entry.
     */
    protected final Fragment showFragment(Class fragmentClass, String tag) {
        return this.showFragment(fragmentClass, tag, 0);
    }

    protected final Fragment showFragment(Class fragmentClass, String tag, int slideDirection) {
        return this.showFragment(fragmentClass, tag, true, slideDirection);
    }

    /**
     * Shows the fragment with the given tag, creating it from the class if needed.
     * slideDirection: 1 slides horizontally, 2 slides vertically, anything else has no animation.
     */
    protected final Fragment showFragment(Class fragmentClass, String tag,
                                          boolean addToBackStack, int slideDirection) {
        Fragment retFragment = null;

        // With no manager, no current tag or no requested tag, nothing is committed and null is
        // returned.
        if (this.fragmentManager != null && this.currentTag != null && tag != null) {
            Fragment currentFragment = this.fragmentManager.findFragmentByTag(this.currentTag);
            Fragment nextFragment = this.fragmentManager.findFragmentByTag(tag);
            // Asking for the fragment that is already current commits no transaction and just
            // returns it.
            if (currentFragment != null && nextFragment != null && currentFragment == nextFragment) {
                this.currentTag = tag;
                retFragment = nextFragment;
            } else {
                // A missing fragment is built with the class's no-argument constructor. Any
                // failure returns null and leaves currentTag unchanged.
                if (nextFragment == null) {
                    try {
                        nextFragment = (Fragment) fragmentClass.newInstance();
                        if (nextFragment == null) {
                            return null;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                }
                retFragment = nextFragment;
                // A fragment that is already in the manager is shown again without any custom
                // animation.
                if (nextFragment.isAdded()) {
                    // With no current fragment there is nothing to hide, and no back stack entry
                    // is recorded even when addToBackStack is true.
                    if (currentFragment == null) {
                        this.fragmentManager.beginTransaction().show(nextFragment).commit();
                    } else {
                        FragmentTransaction showTrans = this.fragmentManager.beginTransaction();
                        showTrans.hide(currentFragment).show(nextFragment);
                        if (addToBackStack) {
                            showTrans.addToBackStack(null);
                        }
                        showTrans.commit();
                    }
                } else {
                    if (currentFragment == null) {
                        FragmentTransaction initialTrans = this.fragmentManager.beginTransaction();
                        // Direction 1 selects the horizontal animators and 2 the vertical ones.
                        // The third and fourth animators in each set play when the entry is
                        // popped.
                        switch (slideDirection) {
                            case 1: {
                                initialTrans.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_left_out,
                                        R.animator.slide_left_in, R.animator.slide_right_out);
                                break;
                            }
                            case 2: {
                                initialTrans.setCustomAnimations(R.animator.slide_vertical_enter, R.animator.slide_vertical_out
                                        , R.animator.slide_vertical_pop_enter, R.animator.slide_vertical_pop_exit);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // The fragment is added under its tag so that later calls and back stack
                        // listeners can find it with findFragmentByTag.
                        initialTrans.add(this.containerId, nextFragment, tag).commit();
                    } else {
                        // Example: showFragment(RegisterPageFragment.class, "REGISTER_PAGE", 1)
                        // while "LOGIN_PAGE" is current creates the register page, sets the
                        // horizontal animators, hides the login page, adds the register page,
                        // pushes a back stack entry and sets currentTag to "REGISTER_PAGE".
                        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                        switch (slideDirection) {
                            case 1: {
                                transaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_left_out,
                                        R.animator.slide_left_in, R.animator.slide_right_out);
                                break;
                            }
                            case 2: {
                                transaction.setCustomAnimations(R.animator.slide_vertical_enter, R.animator.slide_vertical_out
                                        , R.animator.slide_vertical_pop_enter, R.animator.slide_vertical_pop_exit);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // The previous fragment is hidden rather than removed, so its state stays
                        // in the manager and popping the back stack can show it again.
                        transaction.hide(currentFragment).add(this.containerId, nextFragment, tag);
                        if (addToBackStack) {
                            transaction.addToBackStack(null);
                        }
                        transaction.commit();
                    }
                }
                // currentTag is set only after a transaction has been committed, so the early null
                // returns above keep the old tag.
                this.currentTag = tag;
            }
        }
        return retFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragments = new ArrayList();
        this.fragmentMap = new HashMap();
        // The manager is obtained here, so any showFragment call made after super.onCreate has
        // one.
        this.fragmentManager = getFragmentManager();
    }
}
