/*
 * Wraps a WeexWeb view as a Weex component. The constructor builds the web view, and
 * initComponentHostView wires its error, page, size and native-request callbacks to Weex events.
 * The "src", "show-loading" and "html" attributes and the script-callable methods become loads,
 * reloads and navigation on that same object. Page events and errors are fired only when script
 * has registered for them, while "loadFinish" and "onNative" are always fired. Back presses step
 * through web history first, and activity results go on to the shared camera helper.
 */
package com.allanex.abm.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.allanex.abm.utils.WebCameraHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexWebView extends WXComponent {
    /**
     * Set by createWebView from the constructor; getWebView returns this same object typed as
     * IWebView, so every navigation helper acts on it.
     */
    protected WeexWeb mWebView;
    /**
     * Action names recognised by setAction; any other string does nothing there.
     */
    public static final String GO_BACK = "goBack";
    public static final String GO_FORWARD = "goForward";
    public static final String RELOAD = "reload";

    public WeexWebView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WeexWebView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        createWebView();
    }


    /**
     * Overridable factory: a subclass can return a different WeexWeb, and initComponentHostView
     * then attaches its listeners to that one.
     */
    protected void createWebView() {
        mWebView = new WeexWeb(getContext(), null);
    }

    @Override
    protected View initComponentHostView(Context context) {
        // The payload here is typed Object, so the call resolves to the private fireEvent(String,
        // Object), which repackages it as an "error" event.
        mWebView.setOnErrorListener(new IWebView.OnErrorListener() {
            @Override
            public void onError(String type, Object errorMsg) {
                fireEvent(type, errorMsg);
            }
        });
        mWebView.setOnPageListener(new IWebView.OnPageListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Each page callback builds its params only when script has subscribed to that
                // event name, so unheard events cost nothing.
                if (getEvents().contains("receivedtitle")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("title", title);
                    fireEvent("receivedtitle", params);
                }
            }

            @Override
            public void onPageStart(String url) {
                if (getEvents().contains("pagestart")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    fireEvent("pagestart", params);
                }
            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                if (getEvents().contains("pagefinish")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    params.put("canGoBack", canGoBack);
                    params.put("canGoForward", canGoForward);
                    fireEvent("pagefinish", params);
                }
            }
        });
        // Only the measured height is passed on, as the "loadFinish" event; the width argument is
        // not used.
        mWebView.setOnWebUiListener(new WeexWeb.onWebUiListener() {
            @Override
            public void measure(int width, int height) {
                Map<String, Object> params = new HashMap<>();
                params.put("height", height);
                fireEvent("loadFinish", params);

            }

        });

        mWebView.setOnNativeCallback(new WeexWeb.OnNativeCallback() {
            @Override
            public void onRequest(String action, String method) {
                Map<String, Object> params = new HashMap<>();
                params.put("action", action);
                params.put("method", method);
                fireEvent("onNative", params);
            }
        });


        // The component's host view is the Android view that WeexWeb exposes, not the WeexWeb
        // object itself.
        return mWebView.getView();
    }

    @Override
    public void destroy() {
        // Base component teardown runs first, then the web view is destroyed.
        super.destroy();
        getWebView().destroy();
    }


    @Override
    protected boolean setProperty(String key, Object param) {
        // Returning true marks the key as handled so the base class skips it; a value that
        // converts to null is ignored but still counts as handled.
        switch (key) {
            case "src":
                String url = WXUtils.getString(param, null);
                if (url != null) {
                    setUrl(url);
                }
                return true;
            case "show-loading":
                Boolean show = WXUtils.getBoolean(param, null);
                if (show != null) {
                    setShowLoading(show);
                }
                return true;

        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "scrollable ")
    public void setScrollable(boolean scrollable) {
    }

    @WXComponentProp(name = "show-loading")
    public void setShowLoading(boolean value) {
        getWebView().setShowLoading(value);
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        // A URL that arrives before the host view exists is dropped by this check rather than
        // loaded later.
        if (!TextUtils.isEmpty(url) && getHostView() != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri parseUri = Uri.parse(url);
            // The URL goes through the instance's rewriteUri with type "web", so the instance's
            // URI adapter can change it before it is loaded.
            loadUrl(getInstance().rewriteUri(parseUri, "web").toString());
        }
    }

    @Override
    public boolean onActivityBack() {
        // While the page has history, back navigates inside the web view and returns true to
        // consume the press; otherwise the default handling decides.
        if (mWebView.getWebView() != null && mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
            return true;
        }
        return super.onActivityBack();
    }

    @WXComponentProp(name = "html")
    public void setHtml(String html) {
        if (!TextUtils.isEmpty(html) && getHostView() != null) {
            // Raw HTML is handed to WeexWeb.loadData only when non-empty and the host view exists,
            // like setUrl.
            mWebView.loadData(html);
        }
    }


    @JSMethod(uiThread = true)
    public void launchJs(String jsbridge, Object data) {
        if (getHostView() == null) {
            return;
        }
        if (TextUtils.isEmpty(jsbridge)) {
            return;
        }
        // Builds a javascript: URL from the callback id in quotes and data via string
        // concatenation, e.g. jsbridge "cb1" with data 5 gives
        // javascript:JSBridge.invokeJSCallback("cb1",5).
        mWebView.loadUrl("javascript:JSBridge.invokeJSCallback(\"" + jsbridge + "\"," + data + ")");
    }


    @JSMethod(uiThread = false)
    public void setReload() {
        if (mWebView != null) {
            getWebView().reload();
        }
    }


    /**
     * Dispatches the GO_BACK, GO_FORWARD and RELOAD names to the private navigation helpers; empty
     * or null input is ignored.
     */
    public void setAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(GO_BACK)) {
                goBack();
            } else if (action.equals(GO_FORWARD)) {
                goForward();
            } else if (action.equals(RELOAD)) {
                reload();
            }
        }
    }

    /**
     * Puts type and message under "type" and "errorMsg" in a single "error" event, fired only if
     * script listens for "error"; calls passing a Map pick the inherited overload instead.
     */
    private void fireEvent(String type, Object errorMsg) {
        if (getEvents().contains("error")) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("errorMsg", errorMsg);
            fireEvent("error", params);
        }
    }


    private void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    private void reload() {
        getWebView().reload();
    }

    private void goForward() {
        getWebView().goForward();
    }

    private void goBack() {
        getWebView().goBack();
    }

    private IWebView getWebView() {
        return mWebView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After base handling, every activity result is also passed to the WebCameraHelper
        // singleton, which decides whether the request code is its own.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
