/*
 * Activity that hosts a WXFragment for the "url" intent extra and passes events from the host to
 * the weex instance: back presses, activity results, permission results and a pay-authorization
 * event from the event bus. Scripts register JS callbacks through eventListener,
 * eventResultListener and setWXPayCallback, and the activity invokes these on back, on restart and
 * on that event. The "exit" extra picks whether a back press with nothing to handle it finishes
 * the activity or goes through the press-twice app exit.
 */
package com.allanex.abm.weex;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalverix.library.framework.utils.UIStackHelper;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.utils.SDToast;
import com.allanex.abm.utils.WebCameraHelper;
import com.dt.base.framework.permission.PermissionActivity;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * An activity to render your weex instance.
 */
public class WXActivity extends PermissionActivity implements SDEventObserver, CancelAdapt {

    private JSCallback mBackJsCallback;
    private JSCallback mResultJSCallBack;
    private JSCallback mWxPayCallback;
    /**
     * From the "exit" extra; when true, the final back press goes through exitApp instead of
     * finish.
     */
    private boolean isExit;
    WXFragment wxFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Registration here is paired with unregister in onDestroy so the event bus stops calling
        // this activity after it is destroyed.
        SDEventManager.register(this);
        String url = getIntent().getStringExtra("url");
        isExit = getIntent().getBooleanExtra("exit", false);
        if (wxFragment == null) {
            wxFragment = WXFragment.newInstance(url);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.frame_container, wxFragment);
        ft.addToBackStack(null);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
        // state has been saved.
        ft.commitAllowingStateLoss();
    }

    public void eventListener(JSCallback callback) {
        mBackJsCallback = callback;
    }

    /**
     * 微信支付
     *
     * @param callback
     */
    public void setWXPayCallback(JSCallback callback) {
        mWxPayCallback = callback;
    }

    public void eventResultListener(JSCallback callback) {
        mResultJSCallBack = callback;
    }

    @Override
    public void onBackPressed() {
        // Children of the root container are asked in order whether they handle back; after the
        // first returns true, the rest are skipped and the press is consumed.
        boolean result = false;
        if (wxFragment.wXSDKInstance != null) {
            WXComponent rootComponet = wxFragment.wXSDKInstance.getRootComponent();
            if (rootComponet instanceof WXVContainer) {
                WXVContainer comp = (WXVContainer) rootComponet;
                int size = comp.childCount();
                for (int i = 0; i < size; i++) {
                    if (!result) {
                        WXComponent child = comp.getChild(i);
                        if (child != null) {
                            result = child.onActivityBack();
                        }
                    }
                }
            }
            if (result) {
                return;
            }
        }
        // When a script registered a back callback, the press is handed to it as result "back" and
        // a global event is fired; the activity itself stays open.
        if (mBackJsCallback != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("result", "back");
            mBackJsCallback.invoke(params);
            wxFragment.wXSDKInstance.fireGlobalEventCallback("geolocation", params);
        } else {
            if (isExit) {
                exitApp();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        // Every return to the foreground reports result "unknow" to the registered script, before
        // super.onRestart runs.
        if (mResultJSCallBack != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("result", "unknow");
            mResultJSCallBack.invoke(params);
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (wxFragment.wXSDKInstance != null) {
            wxFragment.wXSDKInstance.onActivityResult(requestCode, resultCode, data);

        }
        //拍摄回调
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (wxFragment.wXSDKInstance != null) {
            wxFragment.wXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    public void onEvent(SDBaseEvent event) {

    }

    @Override
    public void onEventAsync(SDBaseEvent event) {

    }

    @Override
    public void onEventBackgroundThread(SDBaseEvent event) {

    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
        switch (tag) {
            // A pay callback is only answered on success; when none is registered, the event is
            // ignored.
            case TB_AUTHORIZATION_SUCCESS:
                if (mWxPayCallback != null) {
                    Map<String, Object> data = new HashMap<>(2);
                    data.put("result", "success");
                    mWxPayCallback.invoke(data);
                }
                break;
        }
    }

    public void reload() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDEventManager.unregister(this);
    }

    /**
     * Time of the last back press routed to exitApp; zero makes the first press always show the
     * toast.
     */
    private long exitTime = 0;

    private void exitApp() {
        // Press twice to exit: a press at 10000 ms with exitTime 0 shows the toast, and a second
        // press at 11500 ms is within 2000 ms, so it exits. The timestamp is updated after each
        // press either way.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            SDToast.showToastShort("再按一次退出");
        } else {
            exitApp(true);
        }
        exitTime = System.currentTimeMillis();
    }

    public void exitApp(boolean finish) {
        // Pops every activity on the UI stack; the process is ended with System.exit only when
        // finish is false.
        UIStackHelper.getInstance().popAll();
        if (!finish) {
            System.exit(0);
        }
    }
}
