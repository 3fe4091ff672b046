/*
 * The base of the party and login screens: a plain framework Fragment, the kind that
 * FragmentsHolderActivity shows through android.app.FragmentManager.
 */
package com.weibo.e.letsgo.fragments;

import android.app.Fragment;

public abstract class StatedFragment extends Fragment {
}
