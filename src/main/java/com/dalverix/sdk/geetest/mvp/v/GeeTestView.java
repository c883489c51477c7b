package com.dalverix.sdk.geetest.mvp.v;

import com.dalverix.library.framework.base.IView;

import org.json.JSONObject;

/**
 * Receives GeeTestPresenter's results; null stands for a failed request.
 */
public interface GeeTestView extends IView {

    void getRequestAPI1(JSONObject response);

    void getRequestAPI2(String response);
}
