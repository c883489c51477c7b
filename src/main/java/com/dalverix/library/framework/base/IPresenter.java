package com.dalverix.library.framework.base;

import com.dalverix.library.framework.base.callback.INetCallBack;

import io.reactivex.Observable;

/**
 * Presenter side of the contract: runs requests for its view and is told when the view goes.
 */
public interface IPresenter {

    <T> void loadNetData(Observable<T> observable, INetCallBack<T> netCallBack);

    /**
     * autoHideLoading: hide the view's loading once a result or error arrives.
     */
    <T> void loadNetData(Observable<T> observable, INetCallBack<T> netCallBack, boolean autoHideLoading);

    void onDestroy();
}
