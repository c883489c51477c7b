/*
 * Contract a presenter uses to drive its screen: loading, toasts, and tying subscriptions to the
 * screen's lifetime.
 */
package com.dalverix.library.framework.base;

import io.reactivex.disposables.Disposable;

public interface IView {

    void bindDisposable(Disposable disposable);

    void showLoading();

    void showLoading(CharSequence msg);

    void hideLoading();


    void showToast(String title);

}
