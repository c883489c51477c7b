/*
 * Gives a ViewPager one PreviewItemFragment per ImageData, created on demand for each position and
 * handed the shared size listener. Items can only be added at the end, through addAll.
 */
package com.allanex.abm.views.touch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allanex.abm.ui.preview.PreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's pages: one PreviewItemFragment per image; the listener, when given, hears each
 * page's image size.
 */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<ImageData> mItems = new ArrayList<>();
    private final PreviewItemFragment.OnLoadImageSizeListener mListener;

    public PreviewPagerAdapter(FragmentManager manager, PreviewItemFragment.OnLoadImageSizeListener listener) {
        // Only the visible page's fragment is resumed; the other pages stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // This adapter can destroy and rebuild fragments, so each one gets its data, position and
        // listener again here; a null listener is passed on unchanged.
        PreviewItemFragment fragment = PreviewItemFragment.newInstance(mItems.get(position), position);
        fragment.setOnLoadImageSizeListener(mListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void addAll(List<ImageData> items) {
        mItems.addAll(items);
        // Tells the pager that the count has changed so it can create pages for the new items.
        notifyDataSetChanged();
    }
}
