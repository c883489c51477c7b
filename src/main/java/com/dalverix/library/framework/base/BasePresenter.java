/*
 * Presenter base that holds its view and runs network Observables. loadNetData subscribes on the
 * io scheduler and delivers on the main thread through a BaseSubscriber that wraps the callback.
 * It registers the subscription with the view, so the view's disposal cancels it. By default the
 * view's loading is hidden after each onNext or onError.
 */
package com.dalverix.library.framework.base;

import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.base.impl.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends IView> implements IPresenter {

    private V mView;

    public BasePresenter(V mView) {
        this.mView = mView;
    }

    public V getView() {
        return mView;
    }

    public void bindDispose(Disposable disposable) {
       mView.bindDisposable(disposable);
    }

    @Override
    public <T> void loadNetData(Observable<T> observable, INetCallBack<T> netCallBack) {
        loadNetData(observable, netCallBack, true);
    }

    /**
     * Pass false when the caller hides the loading itself.
     */
    @Override
    public <T> void loadNetData(Observable<T> observable, INetCallBack<T> netCallBack, boolean autoHideLoading) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<T>(netCallBack) {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is bound to the view's CompositeDisposable, so destroying the
                // view disposes it.
                super.onSubscribe(d);
                 BasePresenter.this.bindDispose(d);
            }

            @Override
            public void onNext(T t) {
                // The callback gets the result before loading is hidden. A stream that completes
                // without onNext or onError does not hide it here.
                super.onNext(t);
                if (autoHideLoading)
                    BasePresenter.this.hideLoading();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (autoHideLoading)
                    BasePresenter.this.hideLoading();
            }

        });
    }

    @Override
    public void onDestroy() {
        hideLoading();
    }

    /**
     * Checks for a null view, because the constructor does not reject one.
     */
    private void hideLoading(){
        if (getView()!=null)
            getView().hideLoading();
    }

}
