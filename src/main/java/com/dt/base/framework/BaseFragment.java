/*
 * Inflates the layout id a subclass returns, without attaching it to the container. An id of -1
 * falls back to Fragment's default view. It then stores the created view and calls init, and
 * getRootView stays null until onViewCreated has run.
 */
package com.dt.base.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int layoutId = getLayoutId();
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before init so init can use getRootView.
        this.mRootView = view;
        init();
    }

    public View getRootView() {
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void init();

}
