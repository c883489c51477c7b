/*
 * Callback that receives a type string and a WeChat SDK BaseResp response.
 */
package com.dalverix.library.sdk.wechat.wxapi.listener;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface OnWxCbListener {

    void onResp(String type, BaseResp baseResp);

}
