/*
 * Hosts a Weex web component in an Android WebView, placed inside a white FrameLayout with a
 * centered progress spinner. getView must run first: it creates the WebView and sets up its
 * settings, clients and the "abm" JavaScript bridge, and the loading and navigation methods do
 * nothing before that or after destroy. Page start, finish, title and error events go from the
 * WebViewClient and WebChromeClient to the listeners set by the host. After each page finishes,
 * the page is asked to call abm.resize with its body height, and the bridge turns that into a
 * measure callback on onWebUiListener. Other bridge calls open WXActivity screens with URLs built
 * on the Weex server base, share content, post event-bus events or forward native requests.
 */
package com.allanex.abm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.allanex.abm.ApkConstant;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.jshandler.AppJsHandler;
import com.allanex.abm.utils.SDHandlerUtil;
import com.allanex.abm.utils.SDShareUtil;
import com.allanex.abm.utils.WebCameraHelper;
import com.allanex.abm.weex.WXActivity;
import com.sunday.eventbus.SDEventManager;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements the Weex IWebView contract; postMessage and setOnMessageListener have empty bodies,
 * so nothing is passed between Weex and the page through them.
 */
public class WeexWeb implements IWebView{

    /**
     * Gates showProgressBar: while false, progress changes leave the spinner's visibility as it
     * is.
     */
    private boolean mShowLoading = true;
    private Context mContext;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Base URL handed to loadDataWithBaseURL(String), so relative links in HTML supplied that way
     * resolve against it; loadData passes null instead.
     */
    private String mOrigin;
    private OnPageListener mOnPageListener;
    private OnErrorListener mOnErrorListener;
    //webview中是否有图片
    private boolean hasImage = false;

    /**
     * startNative forwards page requests only while this callback is non-null and the context is
     * an Activity.
     */
    public void setOnNativeCallback(OnNativeCallback onNativeCallback) {
        this.onNativeCallback = onNativeCallback;
    }

    private OnNativeCallback onNativeCallback;

    public void setOnWebUiListener(onWebUiListener onWebUiListener) {
        this.onWebUiListener = onWebUiListener;
    }

    private onWebUiListener onWebUiListener;

    /**
     * Receives the WebView's current pixel width and a height computed by a resize method, on the
     * UI thread.
     */
    public interface onWebUiListener {
        void measure(int width, int height);
    }

    /**
     * Gets the action and method strings exactly as the page passed them to abm.startNative,
     * delivered on the UI thread.
     */
    public interface OnNativeCallback {
        void onRequest(String action, String method);
    }

    /**
     * The context must be an Activity, because initJS casts it unconditionally and getView would
     * otherwise throw ClassCastException.
     */
    public WeexWeb(Context context, String origin) {
        mContext = context;
        mOrigin = origin;
    }

    @Override
    public View getView() {
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.WHITE);
        mWebView = new WebView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mWebView.setLayoutParams(params);
        root.addView(mWebView);

        // Settings, bridge and clients are attached before anything is loaded; progress callbacks
        // that touch mProgressBar arrive later on the UI thread, after it is assigned below.
        initWebView(mWebView);

        mProgressBar = new ProgressBar(mContext);
        // Hides the spinner at first, but only while mShowLoading is true.
        showProgressBar(false);

        FrameLayout.LayoutParams params1 =  new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mProgressBar.setLayoutParams(params1);
        // Setting gravity after setLayoutParams still takes effect, because the view holds this
        // same params object when it is added.
        params1.gravity = Gravity.CENTER;
        root.addView(mProgressBar);
        return root;
    }

    @Override
    public void destroy() {
        // Nulling mWebView turns every later load or navigation call into a no-op, and a second
        // destroy does nothing.
        if (getWebView() != null) {
            getWebView().removeAllViews();
            getWebView().destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (getWebView() == null) {
            return;
        }
        getWebView().loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String data) {
        if (getWebView() == null) {
            return;
        }
        // The string is treated as UTF-8 HTML with mOrigin as its base and no history URL.
        getWebView().loadDataWithBaseURL(mOrigin, data, "text/html", "utf-8", null);
    }

    @Override
    public void reload() {
        if (getWebView() == null) {
            return;
        }
        getWebView().reload();
    }

    @Override
    public void goBack() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goBack();
    }

    @Override
    public void goForward() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goForward();
    }

    @Override
    public void postMessage(Object msg) {
    }

    @Override
    public void setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    private void showProgressBar(boolean show) {
        if (!mShowLoading) {
            return;
        }
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView in the layout at its size while it is hidden
     * during loading.
     */
    private void showWebView(boolean show) {
        if (mWebView != null) {
            mWebView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * 数据设置
     *
     * @param data
     */
    public void loadData(String data) {
        // Unlike loadDataWithBaseURL, the HTML is first rewritten by getNewContent and loaded with
        // a null base, so relative URLs have no origin to resolve against.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, getNewContent(data), "text/html", "utf-8", null);
        }
    }

    /**
     * Jsoup wraps any fragment in a full html/head/body document; each img gets width="100%" and
     * height="auto" so it scales to the view width. For example "<p>a</p><img src=x>" comes back
     * as a whole document with the rewritten img, and hasImage becomes true. hasImage is never set
     * back to false, so it stays true for later loads.
     */
    public String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            hasImage = true;
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Registers an anonymous AppJsHandler subclass under the name "abm", so page script calls
     * window.abm.method(...). WebView runs these methods on a background thread, which is why UI
     * work goes through runOnUiThread.
     */
    private void initJS(final WebView wv) {
        Activity activity = (Activity) mContext;
        wv.addJavascriptInterface(new AppJsHandler(activity) {
            @Override
            @JavascriptInterface
            public void startWeb(String leanurl, String leantitle, String leanlink, String leancontent, String leanimg) {
                if (leanurl.contains("weex://")) {
                    String weex_url[] = leanurl.split("weex://");
                    Intent intent = new Intent(mActivity, WXActivity.class);
                    intent.putExtra("url", ApkConstant.getWeexServerAPi() + weex_url[1]);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, WXActivity.class);
                    String url1 = ApkConstant.getWeexServerAPi() + "web/webMovieView.weex.js";
                    StringBuilder sb = new StringBuilder(url1);
                    sb.append("?url=" + Uri.encode(leanurl));
                    sb.append("&title=" + Uri.encode(leantitle));
                    if (!TextUtils.isEmpty(leanlink)) {
                        sb.append("&sharelink=" + Uri.encode(leanlink));
                        sb.append("&shareimg=" + Uri.encode(leanimg));
                        sb.append("&sharetitle=" + Uri.encode(leantitle));
                        sb.append("&sharedesc=" + Uri.encode(leancontent));
                    }
                    intent.putExtra("url", sb.toString());
                    startActivity(intent);
                }
            }

            @Override
            @JavascriptInterface
            public void startInterceptWeb(String leanurl, String leantitle, String leanlink, String leancontent, String leanimg) {
                if (leanurl.contains("weex://")) {
                    String weex_url[] = leanurl.split("weex://");
                    Intent intent = new Intent(mActivity, WXActivity.class);
                    intent.putExtra("url", ApkConstant.getWeexServerAPi() + weex_url[1]);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, WXActivity.class);
                    String url1 = ApkConstant.getWeexServerAPi() + "web/webMovieView.weex.js";
                    StringBuilder sb = new StringBuilder(url1);
                    sb.append("?url=" + Uri.encode(leanurl));
                    sb.append("&title=" + Uri.encode(leantitle));
                    if (!TextUtils.isEmpty(leanlink)) {
                        sb.append("&sharelink=" + Uri.encode(leanlink));
                        sb.append("&shareimg=" + Uri.encode(leanimg));
                        sb.append("&sharetitle=" + Uri.encode(leantitle));
                        sb.append("&sharedesc=" + Uri.encode(leancontent));
                    }
                    intent.putExtra("url", sb.toString());
                    intent.putExtra("intercept", "intercept"); //用于判断拦截
                    startActivity(intent);
                }
            }

            @Override
            @JavascriptInterface
            public void startGoodsDetail(String goodsName, String goodsId) {
                // goodsId is appended to the query without encoding, and the screen is started
                // from the stored context rather than mActivity.
                Intent intent = new Intent(WeexWeb.this.mContext, WXActivity.class);
                intent.putExtra("url", ApkConstant.getWeexServerAPi() + "shop/goodsDetails.weex.js?goods_id=" + goodsId);
                WeexWeb.this.mContext.startActivity(intent);
            }

            /**
             * @param link       link
             * @param title      title
             * @param content    content将js传递的html字符串内的html标签转换成文字
             * @param imge_url   img_url
             */
            @Override
            @JavascriptInterface
            public void shareGoods(final String link, final String title, final String content,
                                   final String imge_url) {
                // Html.fromHtml strips the markup from content so the share description is plain
                // text; link is passed to getShareLv both first and last.
                SDHandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDShareUtil.shareWx(activity, SDShareUtil.getShareLv(link, imge_url, title, Html.fromHtml(content).toString(), link), null);
                    }
                });
            }

            /**
             * 语音验证码跳转
             */
            @Override
            @JavascriptInterface
            public void getVoiceCode() {
                // Subscribers receive the enum's ordinal as an integer, so they must match on
                // GET_VOICE_CODE.ordinal().
                SDHandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDEventManager.post(EnumEventTag.GET_VOICE_CODE.ordinal());
                    }
                });
            }

            /**
             * 打开weex页面
             */
            @JavascriptInterface
            public void startWeex(String url, boolean needApp) {

                // Nothing opens while the activity is finishing. url is a path relative to the
                // Weex server base, and needApp picks "intercept" or an empty string for the
                // intercept extra.
                Activity a1 = (Activity) WeexWeb.this.mContext;
                if (a1 == null || a1.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(WeexWeb.this.mContext, WXActivity.class);
                intent.putExtra("url", ApkConstant.getWeexServerAPi() + url);
                intent.putExtra("exit", false);
                intent.putExtra("intercept", needApp ? "intercept" : "");
                WeexWeb.this.mContext.startActivity(intent);
            }

            @JavascriptInterface
            public void resize(final float height) {
                // This is the resize that the script injected in onPageFinished reaches; the
                // height reported by the page is used only as a fallback.
                if (WeexWeb.this.onWebUiListener == null) {
                    return;
                }
                if (WeexWeb.this.mContext instanceof Activity) {
                    ((Activity) WeexWeb.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the view queues the measurement behind any layout the
                            // WebView already has pending.
                            wv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both specs are UNSPECIFIED, so the WebView measures to its
                                    // preferred content size with no parent constraint.
                                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    wv.measure(widthSpec, heightSpec);
                                    int measuredHeight = wv.getMeasuredHeight();
                                    float screenWidth = WeexWeb.this.mContext.getResources().getDisplayMetrics().widthPixels;
                                    Log.d("--------measuredHeight:", "" + measuredHeight);
                                    Log.d("--------measuredWidth:", "" + screenWidth);
                                    float tempHeight;
                                    // 按 750 宽度换算高度
                                    if (measuredHeight > 0 && screenWidth > 0.0f) {
                                        // Converts the measured pixel height to a 750-unit-wide
                                        // design: for example measuredHeight 1200 on a 1080 px
                                        // wide screen gives 1200*750/1080 ≈ 833.3, passed on as
                                        // 833.
                                        tempHeight = measuredHeight * 750 / (screenWidth * 1.0f);
                                    } else {
                                        // Used when measuring gives nothing: a reported height of
                                        // 500 becomes 400.
                                        tempHeight = height * 0.8f;
                                    }
                                    Log.d("------------test:", "" + tempHeight);
                                    // The WebView may have been destroyed before this posted
                                    // runnable runs.
                                    if (WeexWeb.this.mWebView != null) {
                                        WeexWeb.this.onWebUiListener.measure(WeexWeb.this.mWebView.getWidth(), (int) tempHeight);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @JavascriptInterface
            public void startNative(final String action, final String method) {
                // The request is dropped when no callback is set or the context is not an
                // Activity; otherwise it is delivered on the UI thread.
                if (WeexWeb.this.onNativeCallback != null && WeexWeb.this.mContext instanceof Activity) {
                    ((Activity) WeexWeb.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WeexWeb.this.onNativeCallback.onRequest(action, method);
                        }
                    });
                }
            }
        }, "abm");
    }

    private void initWebView( WebView wv ) {
        WebSettings webSettings = wv.getSettings();
        // Content and file URLs may be loaded, but pages from file URLs may not read other file or
        // cross-origin content.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setJavaScriptEnabled(true);// 启用脚本
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setHorizontalScrollBarEnabled(false);// 滚动条
        wv.setVerticalScrollBarEnabled(false);

        webSettings.setUseWideViewPort(true);// 支持内容重新布局
        webSettings.setSavePassword(false);// 不保存密码
        // NARROW_COLUMNS makes text columns fit the screen width where the platform supports it.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用
        wv.setVerticalScrollbarOverlay(false);
        wv.setHorizontalScrollbarOverlay(false);
        webSettings.setPluginState(WebSettings.PluginState.ON); // 设置插件
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false); // 隐藏或区显示缩放按钮
        }

        // Turns the dimension back into dp units for the font size: 18sp at density 3 and font
        // scale 1 gives 54 px / 3 = 18, and at font scale 1.3 it gives 23.4, cast to 23.
        int textSize = (int) (mContext.getResources().getDimension(R.dimen.text_size_18sp)
                / mContext.getResources().getDisplayMetrics().density);
        webSettings.setDefaultFontSize(textSize); // 默认是 16像素
        // On API 21 and up, mixed HTTP content on HTTPS pages uses compatibility mode, and this
        // WebView accepts third-party cookies.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(wv, true);
        }
        // Added before the first load, so the "abm" object exists for the first page's scripts;
        // WebView only exposes new interfaces after a page loads.
        initJS(wv);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, WebResourceRequest webResourceRequest) {
                // Returns the default false, so the WebView loads every URL itself.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WXLogUtils.v("tag", "onPageStarted " + url);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WXLogUtils.v("tag", "onPageFinished " + url);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
                Log.d("--------------", wv.getScaleY()+"");
                // Runs after each main page finishes, including later navigations, and reports the
                // body height in CSS pixels to the bridge's resize.
                wv.loadUrl("javascript:abm.resize(document.body.getBoundingClientRect().height)");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures reach the listener; failed subresources such as images
                // are not reported.
                if (request.isForMainFrame() && mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "page error");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame() && mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "http error");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error, subframe or not, is reported and the load is cancelled whether
                // or not a listener is set.
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "ssl error");
                }
                handler.cancel();
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {

            // 旧版 WebView 调用的文件选择回调
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback is stored in the WebCameraHelper singleton, which later delivers
                // the chosen file; a new request replaces any callback still pending.
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(mContext);
            }

            // The acceptType and capture arguments do not change the flow: every overload opens
            // the same options dialog.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(mContext);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(mContext);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means WebView waits for the stored callback to be invoked, so the
                // helper must always complete it, even with null on cancel.
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                if (isVideo(fileChooserParams)) {
                    WebCameraHelper.getInstance().recordVideo(mContext);
                } else {
                    WebCameraHelper.getInstance().showOptions(mContext);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The WebView is shown only at 100, so every new navigation hides the content and
                // shows the spinner until loading completes.
                showWebView(newProgress == 100);
                showProgressBar(newProgress != 100);
                WXLogUtils.v("tag", "onPageProgressChanged " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnPageListener != null) {
                    // Forwards view.getTitle() rather than the title argument.
                    mOnPageListener.onReceivedTitle(view.getTitle());
                }
            }
        });
    }

    private boolean isVideo(final WebChromeClient.FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (fileChooserParams == null) {
            return false;
        }
        if (fileChooserParams.getAcceptTypes() == null) {
            return false;
        }
        if (fileChooserParams.getAcceptTypes().length <= 0) {
            return false;
        }
        if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
            return true;
        }
        return false;
    }

    /**
     * Same behavior as the bridge's startWeex, but callable directly on this object from Java.
     */
    @JavascriptInterface
    public void startWeex(String url, boolean needApp) {
        Activity a1 = (Activity) mContext;
        if (a1 == null || a1.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mContext, WXActivity.class);
        intent.putExtra("url", ApkConstant.getWeexServerAPi() + url);
        intent.putExtra("exit", false);
        intent.putExtra("intercept", needApp ? "intercept" : "");
        mContext.startActivity(intent);
    }

    /**
     * Scales differently from the bridge version: with any image loaded, the height is divided by
     * 1.3, so 650 becomes 500; without images it is passed on unchanged.
     */
    @JavascriptInterface
    public void resize(final float height ) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (onWebUiListener == null) return;
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float tempHeight = height;
                    if (hasImage) {
                        tempHeight = height / 1.3f;
                    }
                    // Skips the callback if the WebView was destroyed before the runnable ran.
                    if (mWebView != null) {
                        onWebUiListener.measure(mWebView.getWidth(), (int) (tempHeight));
                    }
                }
            });
        }
    }

}
