package com.allanex.abm.weex;

import android.os.Bundle;

/**
 * The Weex page fragment that WXActivity hosts and TabWxFragment extends; the page's url is its
 * only argument, and the page loads from it once the fragment's view is made.
 */
public class WXFragment extends CustomWXFragment {

    public static WXFragment newInstance(String url) {
        WXFragment fragment = new WXFragment();
        Bundle args = new Bundle();
        args.putString(WX_URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // No instance means no url: the error view is up already.
        if (wXSDKInstance != null) {
            loadWX();
        }
    }
}
