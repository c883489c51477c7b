/*
 * Receives the SDK's callbacks for this activity. onCreate and onNewIntent each hand the current
 * intent to the IWXAPI held by WXApiInstall, which calls back onReq or onResp on this object.
 * onResp routes type 1 results by their state to listeners in WxCallbackHelper and type 2 results
 * to WXManager, then closes the activity.
 */
package com.allanex.abm.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalverix.library.sdk.wechat.wxapi.WxCallbackHelper;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbListener;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXApiInstall;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXManager;
import com.dt.base.framework.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiInstall.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns the re-delivered intent
        // rather than the launch intent.
        setIntent(intent);
        WXApiInstall.getInstance().getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 (auth) goes to the WxCallbackHelper listener of its state, type 2 to WXManager.
        // Any other type is dropped, but every response still finishes the activity.
        switch (resp.getType()) {
            case 1:
                // Type 1 is treated as SendAuth.Resp, and its state is the key a caller registered
                // its listener under.
                String state = ((SendAuth.Resp) resp).state;
                OnWxCbListener listener = WxCallbackHelper.getInstance().getWxCallbacks().get(state);
                // If no listener is registered for that state, the result is dropped.
                if (listener != null) listener.onResp(state, resp);
                break;
            case 2:
                WXManager.getInstance().performWechatShareResult(resp);
                break;
        }
        finish();
    }

}
