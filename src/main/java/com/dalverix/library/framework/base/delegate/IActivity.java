package com.dalverix.library.framework.base.delegate;

import android.os.Bundle;

/**
 * What a BaseActivity subclass supplies; called in this order from onCreate: getLayoutId,
 * initPresenter, initView, initData.
 */
public interface IActivity<T> {

    int getLayoutId(Bundle savedInstanceState);

    T initPresenter();

    void initView();

    void initData(Bundle savedInstanceState);

    T getPresenter();
}
