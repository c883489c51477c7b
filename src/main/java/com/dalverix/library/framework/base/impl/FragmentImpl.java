/*
 * Fragment base that keeps the view given to onViewCreated so that subclasses can look up their
 * child views by id.
 */
package com.dalverix.library.framework.base.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentImpl extends Fragment {
    private View mRootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    protected final  <T extends View> T findView(int viewId) {
        // Valid only after onViewCreated has run; before that mRootView is null and this throws
        // NullPointerException.
        return mRootView.findViewById(viewId);
    }

    protected View getRootView() {
        return mRootView;
    }
}
