/*
 * Bridges an RxJava Observer to an INetCallBack, logging each item when API logging is on. String
 * items go straight to onSuccess. Any other object is serialized with Gson into a JSONObject so
 * that its top-level "code" field can be checked: 0 or no code means success, and any other value
 * fails with the "msg" text. Stream errors report a fixed failure message with null data.
 */
package com.dalverix.library.framework.base.impl;

import com.dalverix.library.framework.LibFrameWorkManager;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSubscriber<T> implements Observer<T> {
    private static final String TAG = "API RESPONSE->>>";
    private INetCallBack<T> callBack;
    /**
     * Used only to turn non-string responses into JSON text for the code check.
     */
    private Gson mGson;

    public BaseSubscriber(INetCallBack<T> callBack) {
        mGson = new Gson();
        this.callBack = callBack;
    }


    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T response) {
        // With no callback, the item is dropped without parsing or logging.
        if (callBack == null) {
            return;
        }
        try {
            if (response instanceof String) {
                if (LibFrameWorkManager.isIsLookApiLog()) {
                    FrameWorkLogger.d(TAG, "响应信息：" + response);
                }
                this.callBack.onSuccess(response);
            } else {
                // If the response does not serialize to a JSON object, for example a list, this
                // throws JSONException and the catch below reports a failure.
                JSONObject jsonObject = new JSONObject(mGson.toJson(response));
                if (LibFrameWorkManager.isIsLookApiLog()) {
                    FrameWorkLogger.d(TAG, "响应信息：" + jsonObject.toString());
                }
                if (jsonObject.has("code")) {
                    // Example: {"code":0} goes to onSuccess; {"code":401,"msg":"x"} goes to
                    // onFailed("x", response). A code that cannot be read as an int throws and is
                    // reported by the catch.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        this.callBack.onSuccess(response);
                    } else {
                        // A missing msg gives an empty message instead of an exception.
                        String msg = jsonObject.optString("msg", "");
                        this.callBack.onFailed(msg, response);
                    }
                } else {
                    this.callBack.onSuccess(response);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (LibFrameWorkManager.isIsLookApiLog()) {
                FrameWorkLogger.e(TAG, "解析信息：" + e.getMessage());
            }
            // The parser's message is passed on, and the original response is still handed over as
            // data.
            this.callBack.onFailed(e.getMessage(), response);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callBack != null) {
            if (LibFrameWorkManager.isIsLookApiLog()) {
                FrameWorkLogger.e(TAG, "onError：" + e.getMessage());
            }
            // Data is always null here, so onFailed implementations must accept a null payload.
            callBack.onFailed("服务器异常", null);
        }
    }

    @Override
    public void onComplete() {
    }
}
