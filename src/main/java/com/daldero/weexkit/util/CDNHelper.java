/*
 * Fetches a weex config entity from a CDN API for a given file name and reports the outcome
 * through an OnCDNListener. getCDNJson normalises the name and picks one of two API endpoints. It
 * then runs the request on an I/O thread and delivers the result on the Android main thread.
 * isUserOSSWeex is a separate, standalone flag.
 */
package com.daldero.weexkit.util;

import android.text.TextUtils;

import com.daldero.weexkit.api.CDNApiServer;
import com.daldero.weexkit.entity.CDNWeexConfigEntity;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.base.impl.BaseSubscriber;
import com.dalverix.library.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * CDN Helper
 */
public class CDNHelper {
    public static void getCDNJson(String fileName, OnCDNListener listener) {
        // An empty or null name, or a null listener, returns silently: no request is made and no
        // callback fires.
        if (TextUtils.isEmpty(fileName))
            return;
        if (listener == null)
            return;

        // Only a trailing .js is swapped, so home.weex.js becomes home.weex.json; any other name
        // passes unchanged.
        if (fileName.endsWith(".weex.js"))
            fileName = fileName.replaceAll("\\.js$", ".json");

        CDNApiServer apiServer = ApiClient
                .getInstance()
                .create(CDNApiServer.class);

        // The anonymous classes below can capture listener because it is never reassigned, but
        // fileName is reassigned above, so it cannot be used inside them. On success the entity
        // goes to onResult; on failure only the message goes to onErr and the data is dropped.
        BaseSubscriber<CDNWeexConfigEntity> subscriber = new BaseSubscriber<CDNWeexConfigEntity>(new INetCallBack<CDNWeexConfigEntity>() {
            @Override
            public void onSuccess(CDNWeexConfigEntity data) {
                listener.onResult(data);
            }

            @Override
            public void onFailed(String msg, CDNWeexConfigEntity data) {
                listener.onErr(msg);
            }
        }) {
            @Override
            public void onSubscribe(Disposable d) {
                // super runs first so the base class handles the subscription before the listener
                // gets the Disposable, which the caller can use to cancel the request.
                super.onSubscribe(d);
                listener.onStart(d);
            }
        };

        Observable<CDNWeexConfigEntity> observable;
        // A name containing common/ anywhere in it, such as common/header.weex.json, goes to the
        // common endpoint.
        if (fileName.contains("common/")) {
            observable = apiServer.getCommonWeexConfig(fileName);
        } else {
            observable = apiServer.getWeexConfig(fileName);
        }
        // The request and its disposal run on the I/O scheduler, and the success and failure
        // callbacks are delivered on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 是否用阿里云weex
     */
    public static boolean isUserOSSWeex() {
        // Always returns true; it reads no input or state.
        return true;
    }
}
