package com.allanex.abm.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.allanex.abm.ApkConstant;
import com.taobao.weex.ui.component.WXA;

public abstract class AppJsHandler extends BaseJsHandler  {

    /**
     * Default handler name passed to the base class by the one-argument constructor.
     */
    private static final String DEFAULT_NAME = "abm";

    public AppJsHandler(Activity activity) {
        this(DEFAULT_NAME, activity);
    }

    public AppJsHandler(String name, Activity activity) {
        super(name, activity);
    }

    /**
     * 商品分享
     */
    @JavascriptInterface
    public void shareGoods(String iconUrl, String title, String desc, String url) {

    }

    /**
     * 商品详情
     *
     * @param GoodsId
     * @param GoodsName
     */
    @JavascriptInterface
    public void startGoodsDetail(String GoodsId, String GoodsName) {

    }

    @JavascriptInterface
    public void startInterceptWeb(String iconUrl, String title, String desc, String url, String extra) {

    }

    /**
     * 跳转页面链接
     *
     * @param url
     * @param shareTitle
     * @param shareDesc
     * @param shareLogo
     * @param extra
     */
    @JavascriptInterface
    public void startWeb(String url, String shareTitle, String shareDesc, String shareLogo, String extra) {
        Log.e("---url", url);
        //Weex页面增加跳转
        if (url.contains("weex://")){
            String[] srts = url.split("weex://");
            Intent intent = new Intent(mActivity, WXA.class);
            // The remainder is appended directly to the Weex server base with no separator added,
            // so the base must end in whatever separator the path needs.
            intent.putExtra("url", ApkConstant.getWeexServerAPi() + srts[1]);
            startActivity(intent);
        }
    }

    /**
     * 获取验证码
     */
    @JavascriptInterface
    public void getVoiceCode() {

    }
}
