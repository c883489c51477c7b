/*
 * Abstract base activity that opens the server-address dialog when the device is shaken. onCreate
 * lets the subclass run its hook before building the shake detector, and onResume and onPause
 * forward to that detector. Each shake reads the current codes and manual texts from ServerUtil
 * into the dialog. The dialog's callbacks write the choices back through ServerUtil and notify
 * mListener. exitProcess shows loading, asks the listener to clear caches, then ends the process
 * two seconds later.
 */
package com.dt.sconfig.activity;

import android.os.Bundle;
import android.util.Log;

import com.dalverix.library.framework.base.IView;
import com.dalverix.library.framework.dialog.serverconfig.ServerConfigDialog;
import com.dalverix.library.framework.utils.ShakeUtil;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.cache.sp.SPFactory;
import com.dt.sconfig.ServerUtil;

public abstract class ServerConfigActivity extends PermissionActivity implements IView {

    /**
     * Created in onCreate; shakeOnResume and shakeOnPause dereference it, relying on onCreate
     * having run first.
     */
    private ShakeUtil mShakeUtils;

    /**
     * Created lazily on the first shake and reused on later shakes.
     */
    private ServerConfigDialog mDialog;

    /**
     * May be null; every call on it in this class is guarded.
     */
    public ServerConfigActivity.OnServerResultListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShakeFunc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeOnPause();
    }

    private void initShakeFunc() {
        // Runs before the detector exists, so a listener the subclass registers here is in place
        // before any shake can open the dialog.
        setServerConfigListener();
        mShakeUtils = new ShakeUtil(this);
        mShakeUtils.setOnShakeListener(new ShakeUtil.OnShakeListener() {
            @Override
            public void onShake() {
                showServerConfigDialog();
            }
        });
    }

    private void shakeOnResume() {
        mShakeUtils.onResume();
    }

    private void shakeOnPause() {
        mShakeUtils.onPause();
    }

    /**
     * Subclass hook, called once from onCreate.
     */
    protected abstract void setServerConfigListener();

    private void showServerConfigDialog() {
        int serverTypeSP = ServerUtil.getInstance().serverType();
        if (null == mDialog) {
            mDialog = new ServerConfigDialog(this);
        }

        int serverApiType = ServerUtil.getInstance().getZdyServerApiType();
        int moduleApiType = ServerUtil.getInstance().getZdyModuleApiType();
        int weexApiType = ServerUtil.getInstance().getZdyWeexApiType();
        int userApiType = ServerUtil.getInstance().getZdyUserApiType();

        Log.d("服务器地址", "serverTypeSP = " + serverTypeSP
                + "->serverApiType = " + serverApiType
                + "->moduleApiType = " + moduleApiType
                + "->weexApiType = " + weexApiType
                + "->userApiType = " + userApiType);

        // Codes are set before show(). Manual texts are set after it, and only for services whose
        // code is MANUAL_VALUE.
        mDialog.setServerType(serverTypeSP, serverApiType, moduleApiType, weexApiType, userApiType);

        mDialog.show();

        if (ServerConfigDialog.MANUAL_VALUE == serverApiType) {
            mDialog.setManualValue(ServerConfigDialog.API_TYPE.SERVER, ServerUtil.getInstance().getZdyServerApi());
        }

        if (ServerConfigDialog.MANUAL_VALUE == moduleApiType) {
            mDialog.setManualValue(ServerConfigDialog.API_TYPE.MODULE, ServerUtil.getInstance().getZdyModuleApi());
        }

        if (ServerConfigDialog.MANUAL_VALUE == weexApiType) {
            mDialog.setManualValue(ServerConfigDialog.API_TYPE.WEEX, ServerUtil.getInstance().getZdyWeexApi());
        }

        if (ServerConfigDialog.MANUAL_VALUE == userApiType) {
            mDialog.setManualValue(ServerConfigDialog.API_TYPE.DOMAIN, ServerUtil.getInstance().getZdyUserApi());
        }

        // A new callback object replaces the previous one on every shake, and it reads mListener
        // at call time.
        mDialog.setListener(new ServerConfigDialog.OnSelListener() {

            @Override
            public void refreshCurrServerType(int serverType) {
                ServerUtil.getInstance().setServerType(serverType);
            }

            @Override
            public void selectNormalType() {
                // The user store is cleared before the listener hears of the normal choice.
                SPFactory.createUserSP().clearAll();
                if (null != mListener) {
                    mListener.normalType();
                }
            }

            @Override
            public void selectZdy(boolean clearCache, int serverType, int moduleType, int weexType, int userType) {
                // Reads the manual fields from mDialog, so it runs before anything else in this
                // callback.
                ServerUtil.getInstance().saveAllZdyApi(mDialog, serverType, moduleType, weexType, userType);
                if (clearCache) {
                    // Rewrites the user preset for userType. If userType is MANUAL_VALUE this
                    // writes nothing, so the manual user address saved just above is kept.
                    ServerUtil.getInstance().saveZdyUserApi(userType);
                    SPFactory.createUserSP().clearAll();
                }
                if (null != mListener) {
                    mListener.zdyType(clearCache);
                }
            }

        });

    }

    /**
     * 退出程序
     */
    protected void exitProcess() {
        // 显示朦层
        showLoading();

        // 清除缓存
        if (null != mListener) {
            // Runs synchronously, before the delayed shutdown is scheduled.
            mListener.clearCache();
        }

        // Posted to the main thread with a 2000 ms delay. System.exit(0) then ends the whole
        // process, so work started elsewhere has only until then to finish.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                finish();
                System.exit(0);
            }
        }, 2000);
    }

    /**
     * Takes effect for later dialog callbacks and exitProcess calls, since they read the field
     * when they fire.
     */
    public void setOnServerResultListener(ServerConfigActivity.OnServerResultListener l) {
        this.mListener = l;
    }

    /**
     * normalType follows a cleared user store, zdyType follows saved addresses and carries the
     * cache flag, and clearCache is called from exitProcess.
     */
    public interface OnServerResultListener {

        void normalType();

        void zdyType(boolean clearCache);

        void clearCache();

    }

}
