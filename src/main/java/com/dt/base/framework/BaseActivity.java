/*
 * Gives activities shared behaviour. On create it records the short class name in TAG and styles
 * the status bar. It hides the soft keyboard on touches that no view consumed, and it forwards
 * activity results to one optional listener. Subclasses can pass a root view to
 * hideKeyboardOnTouchOutside so that touches on any non-EditText view in that tree also hide the
 * keyboard. Keyboard hiding needs a focused view.
 */
package com.dt.base.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dt.base.framework.listener.OnActivityResultListener;

/**
 * Base activity: applies the status bar style on create and hides the soft keyboard when a touch
 * is not consumed by any view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public String TAG;
    private OnActivityResultListener mOnActivityResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getShortClassName drops the package prefix when the class lives under the application
        // package, leaving a leading dot, e.g. ".ui.MainActivity".
        TAG = this.getComponentName().getShortClassName(); //获取对象的类名
        initSwipeBackFinish();
    }

    /**
     * 设置沉浸式状态栏及深色状态栏文字
     */
    protected void initSwipeBackFinish() {
        StatusBarUtil.immersiveStatusBar(this, 0f);
        StatusBarUtil.setStatusBarDarkMode(this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches that no child consumed reach here; views' own touch listeners are left as
        // they are.
        hideSoftKeyboard(BaseActivity.this);
        return super.onTouchEvent(event);
    }

    public void hideKeyboardOnTouchOutside(Activity activity, View view) {
        initUI(view, activity);
    }

    private void initUI(View view, final Activity activity) {
        // EditText views get no listener, so touching a field never triggers hiding.
        if (!(view instanceof EditText)) {
            // setOnTouchListener replaces any listener already on this view. Returning false
            // leaves the event unconsumed, so clicks and scrolling still work.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        //如果元素是ViewGroup类型，那么遍历它所有的子元素，
        //此处递归调用，对每一个非EditText元素都设置了onTouchListener
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                initUI(innerView, activity);
            }
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // When nothing holds focus there is no window token to pass, and the call does nothing.
        if (null != currentFocus && null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Activity 是否正在结束或已销毁
     */
    public boolean isDeAttach() {
        return isFinishing() || isDestroyed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one listener is kept, and each set call replaces it.
        if (mOnActivityResultListener != null) {
            mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener mOnActivityResultListener) {
        this.mOnActivityResultListener = mOnActivityResultListener;
    }
}
