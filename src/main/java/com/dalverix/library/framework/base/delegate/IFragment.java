package com.dalverix.library.framework.base.delegate;

/**
 * What a BaseFragment subclass supplies; getLayoutId in onCreateView, the rest in this order from
 * onViewCreated.
 */
public interface IFragment<P> {

    int getLayoutId();

    P initPresenter();

    void initView();

    void initData();

    P getPresenter();
}
