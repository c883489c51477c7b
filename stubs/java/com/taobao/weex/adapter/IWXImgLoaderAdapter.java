// Stand-in for the Weex SDK's IWXImgLoaderAdapter (com.taobao.weex), which no registry serves. The
// app's image loader for page images. The stand-in engine only keeps the adapter it is given.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
