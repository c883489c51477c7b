/*
 * Base screen for the MVP framework. onCreate applies white status and navigation bars and
 * inflates the layout from getLayoutId. It then builds the presenter, fragment manager, disposable
 * container and an optional widget provider looked up through ARouter, and finally calls initView
 * and initData. Loading and toast requests go first to that provider and fall back to the built-in
 * LoadingDialog and DCToastUtils when the provider is absent or declines. onDestroy undoes the
 * setup, and back presses either pop fragments or use double-press-to-exit when the UI stack holds
 * a single screen.
 */
package com.dalverix.library.framework.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.base.delegate.IActivity;
import com.dalverix.library.framework.loading.LoadingDialog;
import com.dalverix.library.framework.router.IWidgetProvider;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter type returned by initPresenter; subclasses supply the IActivity hooks.
 */
public abstract class BaseActivity<T extends IPresenter> extends AppCompatActivity implements IView, IActivity<T> {

    private FragmentManager mFragmentManager;

    private CompositeDisposable mCompositeDisposable;

    private IWidgetProvider mWidgetProvider;

    private LoadingDialog mLoadingDialog;

    private T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flags cleared for the
        // solid white bar colors below to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(Color.WHITE);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        int layoutId = getLayoutId(savedInstanceState);
        // A zero or negative id means the subclass gave no layout, so an InflateException is
        // thrown.
        if (layoutId <= 0) throw new InflateException("getLayoutId没有重写");
        setContentView(layoutId);
        // Order matters. The presenter is created after setContentView and before initView, so
        // views exist when it is built, and it exists when initView and initData run.
        mPresenter = initPresenter();
        mFragmentManager = getSupportFragmentManager();
        mCompositeDisposable = new CompositeDisposable();
        // Null when no IWidgetProvider is registered with ARouter; every use checks for null.
        mWidgetProvider = ARouter.getInstance().navigation(IWidgetProvider.class);
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the window.
        hideLoading();
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        if (null != mCompositeDisposable) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }

        // EventBus registration is left to subclasses; this removes it if one was made.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        mWidgetProvider = null;
        mPresenter = null;
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(CharSequence title) {
        // A provider returning true has handled the request, so the built-in dialog is skipped.
        if (mWidgetProvider != null && mWidgetProvider.showLoading(title))
            return;

        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);

        // An empty title keeps whatever message the dialog already shows.
        if (!TextUtils.isEmpty(title))
            mLoadingDialog.setMsg(title);
        // Skips show when the dialog is already visible, so repeated calls do not stack dialogs.
        if (mLoadingDialog.isShowing()) return;
        mLoadingDialog.show();

    }

    @Override
    public void hideLoading() {
        // Hides through both paths, since either one may have shown the loading.
        if (mWidgetProvider != null)
            mWidgetProvider.hideLoading();
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.cancel();
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }


    @Override
    public void showToast(String msg) {
        if (mWidgetProvider != null && mWidgetProvider.showToast(msg))
            return;
        DCToastUtils.show(msg);
    }

    public void addFragment(@IdRes int containerId, BaseFragment fragment) {
        addFragment(containerId, fragment, true);
    }

    /**
     * Adds the fragment on top and hides the last fragment in the manager's list so only the new
     * one is visible. The back stack entry lets popBackStack reverse both the add and the hide.
     * commitAllowingStateLoss lets this run after state is saved, but the change may then be lost
     * on restore.
     */
    public void addFragment(@IdRes int containerId, BaseFragment fragment, boolean animation) {
        List<Fragment> fragments = mFragmentManager.getFragments();
        Fragment otherFragment = null;
        if (fragments.size() > 0) {
            otherFragment = fragments.get(fragments.size() - 1);
        }
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (animation) {//页面动画
            transaction.setCustomAnimations(R.anim.module_framework_slide_in_from_right,
                    R.anim.module_framework_slide_out_to_left, R.anim.module_framework_slide_in_from_left,
                    R.anim.module_framework_slide_out_to_right);
        }
        transaction.add(containerId, fragment);
        if (otherFragment != null) {
            transaction.hide(otherFragment);
        }
        transaction.addToBackStack(null);//将当前的fragment放入回退栈
        transaction.commitAllowingStateLoss();
    }

    public FragmentTransaction getFragmentTransaction() {
        return mFragmentManager.beginTransaction();
    }

    /**
     * Time of the last back press, used for the two-second double-press exit window.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Whether the UI stack holds a single screen; this decides between double-press exit and
        // normal back handling.
        boolean single = UIStackHelper.getInstance().isSingle();
        // With more than one back stack entry, one fragment is popped. With exactly one entry and
        // other screens present, the activity finishes directly. With one entry on a single
        // screen, control falls through to the double-press check.
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0) {//fragment 管理
            if (mFragmentManager.getBackStackEntryCount() > 1) {
                mFragmentManager.popBackStack();
                return;
            } else if (!single) {
                finish();
                return;
            }
        }
        if (single) {
            // For example, a first press at 10000 ms with exitTime 0 shows the toast and stores
            // 10000. A second press at 11500 is within 2000 ms and finishes, while one at 12500
            // shows the toast again. exitTime is updated on every press.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出");
            } else {
                finish();
            }
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void bindDisposable(Disposable disposable) {
        // The container is recreated if it is null, for example after onDestroy cleared it.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard for the focused view before
        // normal handling.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            View view = getCurrentFocus();
            if (view != null)
                manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

}
