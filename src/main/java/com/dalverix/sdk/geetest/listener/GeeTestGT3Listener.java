package com.dalverix.sdk.geetest.listener;

import com.geetest.sdk.GT3Listener;

/**
 * GT3Listener with the SDK callbacks this module does not use left empty, so a listener only
 * implements onSuccess, onFailed, onButtonClick and what else it needs.
 */
public abstract class GeeTestGT3Listener extends GT3Listener {

    @Override
    public void onReceiveCaptchaCode(int code) {
    }

    @Override
    public void onStatistics(String result) {
    }

    @Override
    public void onClosed(int num) {
    }
}
