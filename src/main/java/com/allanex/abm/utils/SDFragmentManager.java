/*
 * Wraps a FragmentManager and remembers the fragment toggle showed last, so a later toggle can
 * hide it without the caller naming it. Each toggle and each remove builds and commits its own
 * transaction.
 */
package com.allanex.abm.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one fragment at a time in a container, hiding the one shown before.
 */
public class SDFragmentManager {

    private final FragmentManager mFragmentManager;
    /**
     * remove clears this when that fragment is removed, so toggle does not try to hide a fragment
     * removed through this class.
     */
    private Fragment mLastFragment;

    public SDFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return mFragmentManager.beginTransaction();
    }

    /**
     * Hides hideFragment (null: the fragment this shown last) and shows showFragment, adding it
     * to containerId under tag the first time.
     */
    public void toggle(int containerId, Fragment hideFragment, Fragment showFragment, String tag) {
        FragmentTransaction transaction = beginTransaction();
        Fragment hide = hideFragment != null ? hideFragment : mLastFragment;
        // Hiding is skipped when the fragment is the one being shown, or has not been added.
        if (hide != null && hide != showFragment && hide.isAdded()) {
            transaction.hide(hide);
        }
        if (showFragment != null) {
            if (showFragment.isAdded()) {
                transaction.show(showFragment);
            } else {
                // A fragment already added is only shown again, not re-added; the tag is used only
                // on the first add.
                transaction.add(containerId, showFragment, tag);
            }
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state, but the
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // A null showFragment clears the memory, so the next toggle with a null hideFragment hides
        // nothing.
        mLastFragment = showFragment;
    }

    public List<Fragment> getFragments() {
        return mFragmentManager.getFragments();
    }

    public void remove(Fragment... fragments) {
        FragmentTransaction transaction = beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
                if (fragment == mLastFragment) {
                    mLastFragment = null;
                }
            }
        }
        // Null entries are skipped; a call with no fragments commits an empty transaction.
        transaction.commitAllowingStateLoss();
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }
}
