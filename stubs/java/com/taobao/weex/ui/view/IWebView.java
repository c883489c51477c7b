// Stand-in for the Weex SDK's IWebView (com.taobao.weex), which no registry serves. The web view
// a page's web component drives, and its page, error and message listeners; the app's WeexWeb
// implements it.
package com.taobao.weex.ui.view;

import android.view.View;

public interface IWebView {
    View getView();

    void destroy();

    void loadUrl(String url);

    void loadDataWithBaseURL(String data);

    void reload();

    void goBack();

    void goForward();

    void postMessage(Object msg);

    void setShowLoading(boolean showLoading);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPageListener(OnPageListener listener);

    void setOnMessageListener(OnMessageListener listener);

    interface OnErrorListener {
        void onError(String type, Object message);
    }

    interface OnPageListener {
        void onReceivedTitle(String title);

        void onPageStart(String url);

        void onPageFinish(String url, boolean canGoBack, boolean canGoForward);
    }

    /** The app sets none and sends none, so no message reaches it here. */
    interface OnMessageListener {
    }
}
