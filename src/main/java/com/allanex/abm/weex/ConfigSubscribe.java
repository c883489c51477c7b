/*
 * Subscriber that hands results to the base callback, then disposes its subscription after the
 * first value or error, so at most one value is delivered.
 */
package com.allanex.abm.weex;

import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.base.impl.BaseSubscriber;
import com.dalverix.library.framework.utils.LogUtils;

import io.reactivex.disposables.Disposable;

class ConfigSubscribe<T> extends BaseSubscriber<T> {

    private Disposable mDisposable;

    public ConfigSubscribe(INetCallBack<T> callBack) {
        super(callBack);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // The subscription is kept so onNext and onError can cut it off after the first result.
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // Errors are also logged under the config tag with only the throwable's message.
        LogUtils.d("APPConfig", t.getMessage());
    }
}
