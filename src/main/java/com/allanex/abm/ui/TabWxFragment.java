/*
 * A WXFragment that, once its view exists, reads its tab position from the "index" fragment
 * argument. Rendering is left to the parent class.
 */
package com.allanex.abm.ui;

import android.os.Bundle;
import android.view.View;

import com.allanex.abm.weex.WXFragment;
import com.taobao.weex.WXSDKInstance;

public class TabWxFragment extends WXFragment {

    /**
     * Stays -1 when there are no arguments or when the "index" key is absent.
     */
    private int indexTab = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) return;
        indexTab = getArguments().getInt("index", -1);
    }


    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
    }
}
