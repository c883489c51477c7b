/*
 * Receives SDK callbacks for this activity, passing each launch or re-delivered intent to the
 * IWXAPI from DataTreeApplication. Only type 5 responses are acted on: errCode 0 posts
 * TB_AUTHORIZATION_SUCCESS on the SDEventManager bus, and any type 5 response finishes the
 * activity. Other types leave it open.
 */
package com.allanex.abm.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.eventbus.EnumEventTag;
import com.dt.base.framework.BaseActivity;
import com.sunday.eventbus.SDEventManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataTreeApplication.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the re-delivered intent.
        setIntent(intent);
        DataTreeApplication.getInstance().getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("req", "失败");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Shown for every response and dismissed before this method returns.
        DialogHelper.showProgressDialog("请稍等...");
        if (resp.getType() == 5) {
            int errCode = resp.errCode;
            switch (errCode) {
                case 0:
                    DialogHelper.dismissDialog(this);
                    // The event goes out as the enum's ordinal int, so subscribers must match on
                    // that number.
                    SDEventManager.post(EnumEventTag.TB_AUTHORIZATION_SUCCESS.ordinal());
                    break;
                case -2:
                    break;
                case -1:
                    break;
            }
            finish();
        }
        // This line is also reached for non-zero codes and for other types, so the progress dialog
        // is closed in those cases too.
        DialogHelper.dismissDialog(this);
    }
}
