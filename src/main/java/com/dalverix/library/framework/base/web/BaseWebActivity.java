/*
 * BaseActivity calls getLayoutId, initPresenter, initView and initData in that order. So initView
 * binds the toolbar and WebView before initData reads the extra and loads the page. No presenter
 * is created, JavaScript is switched on, and onDestroy tears down the WebView before the base
 * class's own teardown runs.
 */
package com.dalverix.library.framework.base.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.base.IPresenter;
import com.dalverix.library.framework.widgets.AppToolBar;

/**
 * Shows the web page named by the "url" extra, with the page's title in the toolbar. Links open in
 * the same view.
 */
public class BaseWebActivity extends BaseActivity<IPresenter> {

    public static final String URL = "url";

    protected WebView mWebView;
    private AppToolBar mToolBar;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.module_framework_activity_web;
    }

    @Override
    public IPresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page reports its own title here, so the toolbar follows the page as the
                // user navigates.
                mToolBar.setTitle(title);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(URL);
        // A missing or empty extra leaves the WebView blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // This releases the page the WebView holds, and the WebView must not be touched after this
        // call.
        mWebView.destroy();
        super.onDestroy();
    }
}
