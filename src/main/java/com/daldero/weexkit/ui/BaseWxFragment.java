/*
 * Hosts a Weex page inside a fragment. init builds the bundle URL from a hostname, module id and
 * params supplied by the subclass, creates a WXSDKInstance registered for render and statistics
 * callbacks, and then lets initJs choose how to load. In CDN mode, or when the hostname matches
 * one fixed address, getOSSWeexConfig fetches a config by module id and compares its md5 with the
 * last one seen: a new md5 loads its source_url, and the same md5 only stops the spinner.
 * getJSBundle ends in loadWXJS, which renders by URL and swaps in a new instance on repeat loads.
 * Render callbacks toggle the loading, error and content views, and the lifecycle overrides
 * forward to the instance and fire root events to the page.
 */
package com.daldero.weexkit.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldero.network.BaseRequestModel;
import com.daldero.network.OkHttpHelper;
import com.daldero.network.listener.BaseCallBack;
import com.daldero.weexkit.R;
import com.daldero.weexkit.entity.CDNWeexConfigEntity;
import com.daldero.weexkit.entity.WeexVersionBean;
import com.daldero.weexkit.util.CDNHelper;
import com.daldero.weexkit.util.OnCDNListener;
import com.dalverix.library.framework.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.dt.base.FileDownloadHelper;
import com.dt.base.framework.BaseFragment;
import com.dt.base.framework.listener.OnSingleClickListener;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.common.CommonSharedPreferences;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Weex Fragment
 */
public abstract class BaseWxFragment<T extends BaseRequestModel> extends BaseFragment implements IWXRenderListener, IWXStatisticsListener, WXSDKInstance.NestedInstanceInterceptor {

    /**
     * The one live instance; loadWXJS and reloadCacheJs replace it, and the lifecycle and event
     * methods act on whichever one is current.
     */
    private WXSDKInstance mWXSDKInstance;
    /**
     * mJsUrl is hostname + module_id + "?" + params, so "h/" + "a/b" + "?" + "x=1" gives
     * "h/a/b?x=1"; module_id starts empty, so initJs does nothing until a subclass returns an id.
     */
    private String wxHostname, module_id = "", wxParams, mJsUrl;
    private FrameLayout mContainerView;
    private LinearLayout mErrView;
    private LinearLayout mLoadingView;
    private TextView resetLoad;
    private ImageView loading_gif;
    /**
     * Created lazily in the CDN onStart callback, then disposed and set to null in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Local bundle path built by initFilePath; it stays empty when there is no module id or
     * activity, and the retry button deletes the file at this path.
     */
    private String filePath = "";
    private CommonSharedPreferences mOtherSharedPreferences;
    /**
     * md5 of the last CDN config whose bundle was loaded; retry and refreshJS clear it so the next
     * config result always triggers a load.
     */
    private String weexMD5;//js 包的md5
    /**
     * Set once loadWXJS has rendered into the current instance, so the next load uses a new one.
     */
    private boolean mWxUsed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weex;
    }

    /**
     * Returns early without an activity, which leaves every view, the preferences and the instance
     * null.
     */
    @Override
    protected void init() {
        if (getActivity() == null) {
            return;
        }
        Log.i("baseWxFr", "init");

        mContainerView = getRootView().findViewById(R.id.fragment_container);
        mErrView = getRootView().findViewById(R.id.fragment_err);
        mLoadingView = getRootView().findViewById(R.id.fragment_loading);
        loading_gif = getRootView().findViewById(R.id.fragment_loading_gif);
        resetLoad = getRootView().findViewById(R.id.fragment_resetLoad);

        if (getActivity() != null) {
            Glide.with(getActivity()).asGif().load(R.drawable.icon_loading).into(loading_gif);
        }

        // initData runs before the create* calls so a subclass can prepare the values they return;
        // the views and preferences must exist before initWx and initJs use them.
        initData();

        wxHostname = createWXHostname();
        module_id = createModuleID();
        wxParams = createWXParams();
        mJsUrl = wxHostname + module_id + "?" + wxParams;

        mOtherSharedPreferences = SPFactory.createOtherSP();

        initWx();
        initJs();
    }

    /**
     * Folder appended to the app files directory by initFilePath; a subclass can override it to
     * keep its bundles apart.
     */
    protected String getJsCachePath() {
        return "/weex/file";
    }

    /**
     * Creates the first instance and wires the retry button. A retry hides the error view, deletes
     * the cached file and shows the spinner; in CDN mode it clears weexMD5 so the md5 check cannot
     * skip the reload.
     */
    private void initWx() {
        mWXSDKInstance = new WXSDKInstance(getActivity());

        mWXSDKInstance.setTrackComponent(true);
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.registerStatisticsListener(this);

        resetLoad.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mErrView.setVisibility(View.GONE);
                FileUtil.deleteFile(new File(filePath));
                resetProgress();
                if (CDNHelper.isUserOSSWeex()) {
                    weexMD5 = "";
                    getOSSWeexConfig(true);
                } else {
                    getJSBundle(mJsUrl);
                }
            }
        });
    }

    /**
     * Guarded so that calls made before init, or without an activity, do nothing.
     */
    private void resetProgress() {
        if (getActivity() != null && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void stopProgress() {
        if (getActivity() != null && mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the rendered root from any former parent first, because addView throws when a view
     * already has one, and then makes it the container's only child.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Log.i("-----json-->", "onViewCreated");
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        stopProgress();
        mErrView.setVisibility(View.GONE);
        Log.i("-----json-->", "onRenderSuccess");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.i("-----json-->", "onRefreshSuccess");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (getActivity() == null) return;

        stopProgress();

        if (TextUtils.equals(errCode, "-1001")) {
            if (mContainerView != null) mContainerView.removeAllViews();
            mErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSDKEngineInitialize() {
        Log.i("-----json-->", "onSDKEngineInitialize");
    }

    @Override
    public void onJsFrameworkStart() {
        Log.i("-----json-->", "onJsFrameworkStart");
    }

    @Override
    public void onJsFrameworkReady() {
        Log.i("-----json-->", "onJsFrameworkReady");
    }

    @Override
    public void onFirstView() {
        Log.i("-----json-->", "onFirstView");
    }

    @Override
    public void onFirstScreen() {
        Log.i("-----json-->", "onFirstScreen");
    }

    /**
     * Needs both a URL and a module id. The cache path is fixed here from the module id current at
     * init time.
     */
    private void initJs() {
        if (TextUtils.isEmpty(mJsUrl)) return;
        if (TextUtils.isEmpty(module_id)) return;
        filePath = initFilePath(module_id);//获取本地存储文件名
        resetProgress();
        if (CDNHelper.isUserOSSWeex()) {//由CDN 获取地址
            getOSSWeexConfig(false);
        } else {
            // A hostname equal to this fixed address also takes the CDN config path, even when CDN
            // mode is off.
            if (wxHostname.equals("https://weex-config.example/data-tree-weex_weex/js/")) {
                getOSSWeexConfig(false);
            } else {
                getJSBundle(mJsUrl);
            }
        }
    }

    /**
     * Renders bundle text into the current instance. Empty text is skipped, and so is a call made
     * while the activity is finishing.
     */
    public void loadCacheJs(String weexContent) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("bundleUrl", mJsUrl);
        //将得到页面JSBundle的参数传入
        if (!TextUtils.isEmpty(weexContent) && getActivity() != null && !getActivity().isFinishing()) {
            mWXSDKInstance.render("WXSample", weexContent, parmas, null, WXRenderStrategy.APPEND_ONCE);
        }
    }

    /**
     * Destroys the current instance and renders into a new one marked setNeedLoad. It does not
     * clear the container; onViewCreated replaces the child view once the new render produces it.
     */
    public void reloadCacheJs(String weexContent) {
        mWXSDKInstance.onActivityDestroy();
        mWXSDKInstance = null;
        mWXSDKInstance = new WXSDKInstance(getActivity());

        mWXSDKInstance.setNeedLoad(true);
        mWXSDKInstance.setTrackComponent(true);
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.registerStatisticsListener(this);

        Map<String, Object> parmas = new HashMap<>();
        parmas.put("bundleUrl", mJsUrl);
        //将得到页面JSBundle的参数传入
        if (!TextUtils.isEmpty(weexContent)) {
            mWXSDKInstance.render("WXSample", weexContent, parmas, null, WXRenderStrategy.APPEND_ONCE);
        }
    }

    /**
     * Flattens the module id into a file name, so "home/index" with the default folder gives
     * filesDir + "/weex/file/home_index"; missing folders are created first.
     */
    private String initFilePath(String module_id) {
        if (TextUtils.isEmpty(module_id)) {
            return "";
        }
        if (getActivity() == null) return "";
        String replaceStr = module_id.replace("/", "_");
        String path = getActivity().getFilesDir().getAbsolutePath() + getJsCachePath();//存储路径
        //创建路径
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + replaceStr;
    }

    /**
     * Bundles fetched this way are not written to the local cache; they go straight to
     * renderByUrl.
     */
    private void getJSBundle(String jsUrl) {
        if (getActivity() == null) return;
        //不做js 缓存，直接使用 renderByUrl 加载
        loadWXJS(jsUrl);
    }

    /**
     * 接口获取文件
     *
     * @param jsUrl
     */
    private void requestJsBundle(String jsUrl) {
        // Fetches the bundle text with a GET request and renders it; a failure and an error
        // response both hide the spinner, clear the content and show the error view.
        OkHttpHelper.requestInter_Get(jsUrl, new BaseCallBack<Object>() {
            @Override
            public void onFailure(Call call, IOException e) {
                stopProgress();
                if (mContainerView != null) mContainerView.removeAllViews();
                mErrView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result, Object extra) {
                //将得到页面JSBundle的参数传入
                Map<String, Object> parmas = new HashMap<>();
                parmas.put("bundleUrl", mJsUrl);
                if (!TextUtils.isEmpty(result) && getActivity() != null) {
                    mWXSDKInstance.render("WXSample", result, parmas, null, WXRenderStrategy.APPEND_ONCE);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                stopProgress();
                if (mContainerView != null) mContainerView.removeAllViews();
                mErrView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart(Request request) {

            }
        });
    }

    /**
     * Downloads a bundle into filePath. When isCache is false, the old file is deleted first.
     */
    private void downloadJsBundle(final String jsUrl, final WeexVersionBean actModel, boolean isReload) {
        //没缓存先删除之前的文件，再下载
        if (!isCache()) {
            try {
                new File(filePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileDownloadHelper.downloadFileToPath(jsUrl, filePath, new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onStart() {
                Log.i("-----json-->", "getJSBundle-onStart");
            }

            @Override
            public void onProgress(float fraction, int downloadSize, int totalSize) {
                Log.i("-----json-->", "getJSBundle-onLoading");
            }

            @Override
            public void onCompleted(String path) {
                // Reads from filePath, not from the path the callback passes. isReload chooses
                // between rendering into the current instance and rendering into a new one.
                String content = readFile(filePath);
                if (!isReload) {//是否需要刷新界面
                    loadCacheJs(content);
                } else {
                    reloadCacheJs(content);
                }
                if (actModel != null && mOtherSharedPreferences != null) {
                    // Both completion and error store an empty value under the module id of the
                    // config.
                    mOtherSharedPreferences.saveValue(actModel.getData().getModule_id(), "");
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                stopProgress();
                if (mContainerView != null) mContainerView.removeAllViews();
                mErrView.setVisibility(View.VISIBLE);
                if (actModel != null && mOtherSharedPreferences != null) {
                    mOtherSharedPreferences.saveValue(actModel.getData().getModule_id(), "");
                }
            }
        });
    }

    /**
     * 读取本地文件
     *
     * @param filePath
     * @return
     */
    private String readFile(String filePath) {
        // Reads the whole file in 1024-byte chunks and decodes it as UTF-8; any exception returns
        // "", which loadCacheJs then skips.
        FileInputStream inputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        String result = "";
        try {
            inputStream = new FileInputStream(filePath);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while (-1 != (len = inputStream.read(buffer))) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
            result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * 判断文件夹是否存在, 如果不存在则创建文件
     *
     * @param dirName 文件夹名称
     */
    private String isExistDir(String dirName) throws IOException {
        // Returns the app cache directory plus dirName and creates it if it is missing; without an
        // activity it returns "".
        File file = null;
        if (getActivity() != null) {
            file = new File(getActivity().getApplication().getCacheDir().getAbsolutePath() + dirName);
        }
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    public void onHttpStart() {
        Log.i("-----json-->", "onHttpStart");
    }

    @Override
    public void onHeadersReceived() {
        Log.i("-----json-->", "onHeadersReceived");
    }

    /**
     * The spinner also hides when the instance finishes its HTTP fetch, before the render has
     * succeeded.
     */
    @Override
    public void onHttpFinish() {
        Log.i("-----json-->", "onHttpFinish");
        stopProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            try {
                mWXSDKInstance.onActivityResume();
                mWXSDKInstance.fireEvent("_root", "viewstart", null, null);//通知 wx 的vue 执行 onViewStart
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
            mWXSDKInstance.fireEvent("_root", "viewstop", null, null);//通知 wx 的vue 执行 onViewHidden
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }

        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }

    @Override
    public void onException(String instanceId, String errCode, String msg) {

    }


    /**
     * Sends a refresh event to the page root; it does nothing before the instance exists.
     */
    public void setRefreshData() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireEvent("_root", "refresh", null, null);//通知 wx 下拉刷新
        }
    }

    /**
     * Fires only when isSelectNotice is true and an instance exists.
     */
    public void loadMsg(boolean isSelectNotice) {
        if (isSelectNotice && mWXSDKInstance != null) {
            mWXSDKInstance.fireEvent("_root", "msgevent", null, null);//通知 wx 执行消息中心 onload
        }
    }

    protected abstract T getRequestModel();

    protected abstract boolean isDebug();

    protected abstract void initData();

    protected abstract String createWXHostname();

    protected abstract String createModuleID();

    protected abstract String createWXParams();

    //是否缓存本地
    protected abstract boolean isCache();

    /**
     * With the same module id, it only refetches the config in CDN mode, and that loads only when
     * the md5 has changed; otherwise it returns without loading. A new id rebuilds the URL from
     * the create* methods and loads it.
     */
    protected void reload() {

        if (TextUtils.equals(createModuleID(), module_id)) {
            if (CDNHelper.isUserOSSWeex()) {
                getOSSWeexConfig(true);
            }
            return;
        }
        wxHostname = createWXHostname();
        module_id = createModuleID();
        wxParams = createWXParams();
        mJsUrl = wxHostname + module_id + "?" + wxParams;
        if (CDNHelper.isUserOSSWeex()) {
            getOSSWeexConfig(true);
        } else {
            getJSBundle(mJsUrl);
        }
    }

    /**
     * Clearing weexMD5 forces a CDN result to load even when its md5 is unchanged; outside CDN
     * mode it reloads mJsUrl directly.
     */
    public void refreshJS() {
        weexMD5 = "";
        if (CDNHelper.isUserOSSWeex()) {
            getOSSWeexConfig(true);
        } else {
            getJSBundle(mJsUrl);
        }
    }

    /**
     * Renders by URL, passing mJsUrl as bundleUrl even when jsUrl is a CDN source_url. It skips an
     * empty URL and a detached fragment.
     */
    private void loadWXJS(String jsUrl) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("bundleUrl", mJsUrl);
        //将得到页面JSBundle的参数传入
        if (!TextUtils.isEmpty(jsUrl) && !isDetached()) {
            // The first load reuses the instance from initWx; every later load destroys it and
            // builds a new one with the same listeners.
            if (mWxUsed) {
                // A used instance cannot render again, so it is replaced and its old view removed.
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = new WXSDKInstance(getActivity());
                mWXSDKInstance.setNeedLoad(true);
                mWXSDKInstance.setTrackComponent(true);
                mWXSDKInstance.registerRenderListener(this);
                mWXSDKInstance.registerStatisticsListener(this);
                if (mContainerView != null) mContainerView.removeAllViews();
            }
            mWxUsed = true;
            mWXSDKInstance.renderByUrl("WXSample", jsUrl, parmas, null, WXRenderStrategy.APPEND_ONCE);
        }
    }


    /**
     * Null config or an error falls back to mJsUrl. Otherwise, with weexMD5 "" and a config md5
     * "abc", the bundle loads and "abc" is stored; a second result with "abc" only stops the
     * spinner.
     */
    private void getOSSWeexConfig(final boolean isRefresh) {
        CDNHelper.getCDNJson(module_id, new OnCDNListener() {
            @Override
            public void onStart(Disposable d) {
                // Each request's Disposable is kept so that onDestroy can dispose it.
                if (mCompositeDisposable == null) {
                    mCompositeDisposable = new CompositeDisposable();
                }
                mCompositeDisposable.add(d);
            }

            @Override
            public void onResult(CDNWeexConfigEntity Bundle) {
                //md5 判断，是否已是最新
                if (Bundle == null) {
                    getJSBundle(mJsUrl);
                } else {
                    if (!TextUtils.equals(weexMD5, Bundle.md5)) {
                        weexMD5 = Bundle.md5;
                        getJSBundle(Bundle.source_url);
                    } else {
                        stopProgress();
                    }
                }
            }

            @Override
            public void onErr(String result) {
                getJSBundle(mJsUrl);
            }
        });
    }
}
