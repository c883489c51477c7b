/*
 * Fragment counterpart of BaseActivity. The view is inflated from getLayoutId, and once it exists
 * the disposable container, presenter and optional ARouter widget provider are created before
 * initView and initData run. All of these are tied to the view rather than the fragment, so
 * onDestroyView disposes subscriptions, destroys the presenter and drops the dialog and provider.
 * A fragment whose view is recreated gets fresh ones. Loading calls are ignored once the fragment
 * has no activity or is detached.
 */
package com.dalverix.library.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalverix.library.framework.base.delegate.IFragment;
import com.dalverix.library.framework.base.impl.FragmentImpl;
import com.dalverix.library.framework.loading.LoadingDialog;
import com.dalverix.library.framework.router.IWidgetProvider;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment<P extends IPresenter> extends FragmentImpl implements IFragment<P>, IView {

    protected P mPresenter;

    private CompositeDisposable mCompositeDisposable;

    private IWidgetProvider mWidgetProvider;

    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup happens here so it pairs with the teardown in onDestroyView.
        mCompositeDisposable = new CompositeDisposable();
        mPresenter = initPresenter();
        mWidgetProvider = ARouter.getInstance().navigation(IWidgetProvider.class);
        initView();
        initData();
    }

    @Override
    public void bindDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the dialog reference is cleared, so a visible dialog is cancelled while it
        // can still be reached.
        hideLoading();
        if (null != mCompositeDisposable) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        mLoadingDialog = null;
        mWidgetProvider = null;
    }

    /**
     * True when the fragment has no host activity or is detached; the loading dialog needs the
     * activity as its context.
     */
    protected boolean pageIsFinish() {
        return getActivity() == null
                || isDetached();
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void showLoading() {
        if (pageIsFinish()) return;
        showLoading("");
    }

    @Override
    public void showLoading(CharSequence title) {
        if (pageIsFinish()) return;
        // A provider returning true has handled the request. Unlike BaseActivity, the title is not
        // passed to the built-in dialog.
        if (mWidgetProvider != null && mWidgetProvider.showLoading(title))
            return;

        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(getActivity());
        if (mLoadingDialog.isShowing()) return;
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (pageIsFinish()) return;
        if (mWidgetProvider != null)
            mWidgetProvider.hideLoading();
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.cancel();
    }

    @Override
    public void showToast(String msg) {
        if (mWidgetProvider != null && mWidgetProvider.showToast(msg))
            return;
        DCToastUtils.show(msg);
    }


}
