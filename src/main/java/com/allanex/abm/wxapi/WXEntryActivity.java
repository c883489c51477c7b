package com.allanex.abm.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalverix.sdk.wechat.sharekit.reconstruction.WXApiInstall;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXManager;
import com.dt.base.framework.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives callbacks for requests sent through WXApiInstall's API and closes itself once a
 * response has been handled.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiInstall.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see this delivery and not the
        // one that created the activity.
        setIntent(intent);
        WXApiInstall.getInstance().getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 2 is passed on to WXManager. Type 1 and any other type are dropped, but every
        // response still finishes the activity.
        switch (resp.getType()) {
            case 1:
                break;
            case 2:
                WXManager.getInstance().performWechatShareResult(resp);
                break;
        }
        finish();
    }

}
