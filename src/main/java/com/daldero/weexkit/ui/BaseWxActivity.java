/*
 * Renders a weex page into a container and chooses where the bundle comes from, showing loading
 * and error views around the render. onCreate builds a WXSDKInstance, asks the subclass for a
 * hostname, module id and parameters, joins them into mJsUrl and calls initJs. initJs either asks
 * the CDN for the module config or renders mJsUrl directly. On the CDN path, the server md5 is
 * compared with weexMD5 to decide between rendering the config's source_url, falling back to
 * mJsUrl, or only hiding the loading view. Render callbacks place the created view and toggle the
 * loading and error views. Lifecycle overrides forward to the current instance, which loadWXJS and
 * reloadCacheJs may replace.
 */
package com.daldero.weexkit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldero.network.BaseRequestModel;
import com.daldero.network.OkHttpHelper;
import com.daldero.network.listener.BaseCallBack;
import com.daldero.weexkit.R;
import com.daldero.weexkit.entity.CDNWeexConfigEntity;
import com.daldero.weexkit.util.CDNHelper;
import com.daldero.weexkit.util.OnCDNListener;
import com.dalverix.library.framework.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.dt.base.FileDownloadHelper;
import com.dt.base.framework.listener.OnSingleClickListener;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.base.log.CommonLog;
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
 * @Description weex基类
 */
public abstract class BaseWxActivity<T extends BaseRequestModel> extends PermissionActivity
        implements IWXRenderListener, IWXStatisticsListener, WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Holds whichever instance is current; loadWXJS and reloadCacheJs swap in new ones, and the
     * lifecycle overrides read this field each time.
     */
    protected WXSDKInstance mWXSDKInstance;
    private FrameLayout mContainerView;
    private View mErrorView;
    private View mLoadingView;

    /**
     * Forms the base of mJsUrl; initJs also compares it with one fixed address to decide whether
     * to take the CDN path.
     */
    private String wxHostname;//获取url
    /**
     * Serves as the key for CDNHelper.getCDNJson and as the source of the cache file name.
     */
    private String module_id;//跳转路由参数
    private String wxParams;//跳转路由携带参数
    private String mJsUrl;//完整的路由url
    /**
     * Set by initJs under the app files directory; the retry button, reload and downloadJsBundle
     * read it.
     */
    private String filePath;//存储js的路径加文件名
    /**
     * Holds the digest of the bundle last chosen from the CDN config. While it is empty, a failed
     * or empty config lookup falls back to mJsUrl; once it is set, the same cases only hide the
     * loading view.
     */
    private String weexMD5;
    /**
     * Set once loadWXJS has rendered into the current instance, so the next load uses a new one.
     */
    private boolean mWxUsed;


    /**
     * When true, onException returns right after hiding the loading view, so weex errors never
     * show the error view.
     */
    protected abstract boolean isDebug();

    /**
     * Runs after the views are found and before the three create* methods are read.
     */
    protected abstract void initData();

    protected abstract String createWXHostname();

    /**
     * An empty value makes initJs return without loading anything.
     */
    protected abstract String createModuleID();

    protected abstract String createWXParams();

    protected abstract T getRequestModel();

    /**
     * When false, downloadJsBundle deletes the cached file before it downloads again.
     */
    protected abstract boolean isCache();

    /*** 设置自定义缓存路径，js文件存储的路径，在应用files目录下的路径，默认是weex/file下。*/
    protected String getJsCachePath() {
        // The value is appended directly to the files directory's absolute path, so it has to
        // start with a separator.
        return "/weex/file";
    }

    /**
     * Collects the disposables of CDN requests made by getOSSWeexConfig; it is created lazily and
     * disposed in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);

        // The same setup is repeated in loadWXJS and reloadCacheJs; a listener added here must
        // also be added there, or replaced instances will lack it.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.setTrackComponent(true);
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.registerStatisticsListener(this);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityCreate();
        }

        initViews();
        initData();

        wxHostname = createWXHostname();
        module_id = createModuleID();
        wxParams = createWXParams();
        mJsUrl = wxHostname + module_id + "?" + wxParams;
        // Runs last because it reads all three values just assigned.
        initJs();

    }

    private void initViews() {
        mContainerView = findViewById(R.id.container);
        mErrorView = findViewById(R.id.err);
        mLoadingView = findViewById(R.id.loading);

        View resetLoad = findViewById(R.id.resetLoad);

        ImageView lodingGif = findViewById(R.id.loading_gif);
        // The loading animation is a GIF resource played through Glide.
        Glide.with(this).asGif().load(R.drawable.icon_loading).into(lodingGif);
        // The retry handler hides the error view, deletes the cached bundle, shows loading and
        // repeats the source choice. Only the CDN branch clears weexMD5, so an unchanged server
        // md5 still leads to a render.
        resetLoad.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mErrorView.setVisibility(View.GONE);
                FileUtil.deleteFile(new File(filePath));
                resetLoadWeexProgress();
                //用OSS的路由
                if (CDNHelper.isUserOSSWeex()) {
                    weexMD5 = "";
                    getOSSWeexConfig();
                } else {
                    getJSBundle(mJsUrl);
                }

            }
        });

    }


    //直接调用加载
    public void reload() {
        // Unlike the retry button, this clears weexMD5 before branching, so the CDN path renders
        // even when the server md5 has not changed.
        mErrorView.setVisibility(View.GONE);
        FileUtil.deleteFile(new File(filePath));
        resetLoadWeexProgress();
        weexMD5 = "";
        //用OSS的路由
        if (CDNHelper.isUserOSSWeex()) {
            getOSSWeexConfig();
        } else {
            getJSBundle(mJsUrl);
        }
    }


    /**
     * Takes the CDN route when CDNHelper.isUserOSSWeex() is true or wxHostname equals the fixed
     * CDN js address. Otherwise it deletes any cached file and renders mJsUrl directly. It returns
     * early, leaving filePath unset, when mJsUrl or module_id is empty.
     */
    private void initJs() {
        if (TextUtils.isEmpty(mJsUrl)) {
            return;
        }
        if (TextUtils.isEmpty(module_id)) {
            return;
        }

        filePath = initFilePath(module_id);
        //用OSS的路由
        if (CDNHelper.isUserOSSWeex()) {

            getOSSWeexConfig();
        } else {
            if (wxHostname.equals("https://weex-config.example/data-tree-weex_weex/js/")) {
                getOSSWeexConfig();
            } else {
                FileUtil.deleteFile(new File(filePath));
                getJSBundle(mJsUrl);
            }
        }
    }


    /*****
     * function:获取JS存储文件的路径 + 文件名
     * method --
     *****/
    private String initFilePath(String fileName) {
        // Slashes become underscores so a module id with path segments maps to one file in a flat
        // directory; for example "shop/home" becomes <files>/weex/file/shop_home.
        if (TextUtils.isEmpty(fileName)) return "";
        String jsFile = fileName;
        jsFile = jsFile.replace("/", "_");
        String jsPath = getApplication().getFilesDir().getAbsolutePath() + getJsCachePath();
        File file = new File(jsPath);
        if (!file.exists()) file.mkdirs();//创建文件夹
        return file.getAbsolutePath() + File.separator + jsFile;
    }

    /**
     * Every source choice passes through here and hands the URL to loadWXJS, so the weex SDK
     * fetches the bundle itself.
     */
    private void getJSBundle(String url) {
        loadWXJS(url);
    }

    /**
     * 获取js内容并渲染
     */
    private void requestJsBundle(String url) {
        // Fetches the bundle text with OkHttpHelper and renders it through loadCacheJs. Both
        // failure callbacks hide loading, clear the container and show the error view, which
        // exposes the retry button.
        OkHttpHelper.requestInter_Get(url, new BaseCallBack<Object>() {
            @Override
            public void onStart(Request request) {
                resetLoadWeexProgress();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                stopLoadWeexProgress();
                if (mContainerView != null) {
                    mContainerView.removeAllViews();
                }
                mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String objText, Object o) {
                loadCacheJs(objText);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                stopLoadWeexProgress();
                if (mContainerView != null) {
                    mContainerView.removeAllViews();
                }
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /***
     * method - 下载js
     * isReload - true 重新创建实例后渲染
     */
    private void downloadJsBundle(String url, final boolean isReload) {
        // With caching off, the old file is removed so the download writes a fresh copy to
        // filePath.
        if (!isCache()) {
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileDownloadHelper.downloadFileToPath(url, filePath, new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onStart() {
                CommonLog.i("-----json-->", "getJSBundle-onStart");
            }

            @Override
            public void onCompleted(String fPath) {
                CommonLog.i("-----json-->", "getJSBundle-onSuccess");
                String cacheJS = readFile(fPath);
                // isReload selects reloadCacheJs, which swaps the instance first, over
                // loadCacheJs, which renders into the current one.
                if (!isReload) {
                    loadCacheJs(cacheJS);
                } else {
                    reloadCacheJs(cacheJS);
                }
            }

            @Override
            public void onProgress(float progress, int current, int all) {
                CommonLog.i("-----json-->", "getJSBundle-onLoading");
            }

            @Override
            public void onError(int i, String s) {
                CommonLog.i("-----json-->", "getJSBundle-onFailure:" + s);
                stopLoadWeexProgress();
                if (mContainerView != null) {
                    mContainerView.removeAllViews();
                }
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /*****
     * method - 文本读取 -读取js成字符串
     *****/
    private String readFile(String file) {
        // Reads the whole file in 1024-byte chunks into memory and decodes it as UTF-8. Any
        // exception, including a missing file, returns the empty string, and loadCacheJs then
        // renders nothing.
        String res = "";
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.close();
            fis.close();

            byte[] data = baos.toByteArray();
            res = new String(data, "UTF-8");

        } catch (Exception e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Renders bundle text into the current instance with mJsUrl as bundleUrl. Nothing renders when
     * the text is empty or isDeAttach() is true.
     */
    private void loadCacheJs(String jsBundle) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mJsUrl);

        if (!TextUtils.isEmpty(jsBundle) && !isDeAttach())
            mWXSDKInstance.render(
                    "WXSample",
                    jsBundle,
                    options,
                    null,
                    WXRenderStrategy.APPEND_ONCE
            );
    }

    /**
     * The first call reuses the instance from onCreate because mWxUsed starts false. Setting
     * mWxUsed before renderByUrl makes every later call build a fresh instance. Nothing happens
     * for an empty URL or when isDeAttach() is true.
     */
    private void loadWXJS(String url) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mJsUrl);
        if (!TextUtils.isEmpty(url) && !isDeAttach()) {
            if (mWxUsed) {
                // A used instance cannot render again, so it is replaced and its old view removed.
                mWXSDKInstance.onActivityDestroy();
                mWXSDKInstance = new WXSDKInstance(this);
                mWXSDKInstance.setNeedLoad(true);
                mWXSDKInstance.setTrackComponent(true);
                mWXSDKInstance.registerRenderListener(this);
                mWXSDKInstance.registerStatisticsListener(this);
                if (mContainerView != null) mContainerView.removeAllViews();
            }
            mWxUsed = true;
            mWXSDKInstance.renderByUrl("WXSample", url, options, null, WXRenderStrategy.APPEND_ONCE);
        }

    }

    /**
     * Destroys the current instance and builds a new one before any check on the text, so the old
     * instance ends even when nothing is rendered. The container is not cleared here;
     * onViewCreated replaces its contents when the new view arrives.
     */
    public void reloadCacheJs(String jsBundle) {
        //释放旧的WXSDKInstance并重新创建
        mWXSDKInstance.onActivityDestroy();
        mWXSDKInstance = null;
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new WXSDKInstance(this);
            mWXSDKInstance.setNeedLoad(true);
            mWXSDKInstance.setTrackComponent(true);
            mWXSDKInstance.registerRenderListener(this);
            mWXSDKInstance.registerStatisticsListener(this);
        }
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mJsUrl);
        if (!TextUtils.isEmpty(jsBundle) && !isDeAttach())
            mWXSDKInstance.render(
                    "WXSample",
                    jsBundle,
                    options,
                    null,
                    WXRenderStrategy.APPEND_ONCE
            );
    }


    //----------------------------------------------------文件夹方法---------------------------------------------------

    private String isExistDir(String SaveDirUdid) throws IOException {

        // SaveDirUdid is appended directly to the cache directory path, so it needs a leading
        // separator; the directory is created if missing and its absolute path returned.
        File destDir = new File(getApplicationContext().getCacheDir().getAbsolutePath()
                + SaveDirUdid);
        if (!destDir.exists()) {
            destDir.mkdirs();//建立一个新的文件夹
        }

        return destDir.getAbsolutePath();
    }

    //----------------------------------------------------weex method---------------------------------------------------

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
    }


    /**
     * method - 渲染中
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The view is detached from any previous parent first, because addView throws if the child
        // already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Clearing first keeps only the newest render in the container.
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    /**
     * method - 加载结束
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Hides both the loading and error views, so a successful retry removes the error screen.
        stopLoadWeexProgress();
        mErrorView.setVisibility(View.GONE);
        CommonLog.i("-----json-->", "onRenderSuccess");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        CommonLog.i("-----json-->", "onException:" + msg);
        stopLoadWeexProgress();
        // In debug mode the error view stays hidden after any exception. Otherwise only errCode
        // "-1001" clears the container and shows the error view; other codes just hide loading.
        if (isDebug())
            return;
        if (TextUtils.equals(errCode, "-1001")) {
            if (mContainerView != null) {
                mContainerView.removeAllViews();
            }
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSDKEngineInitialize() {
        CommonLog.i("-----json-->", "onSDKEngineInitialize");
    }

    @Override
    public void onJsFrameworkStart() {
        CommonLog.i("-----json-->", "onJsFrameworkStart");
    }

    @Override
    public void onJsFrameworkReady() {
        CommonLog.i("-----json-->", "onJsFrameworkReady");
    }

    @Override
    public void onFirstView() {
        CommonLog.i("-----json-->", "onFirstView");
    }

    @Override
    public void onFirstScreen() {
        CommonLog.i("-----json-->", "onFirstScreen");
    }

    @Override
    public void onHttpStart() {
        CommonLog.i("-----json-->", "onHttpStart");
    }

    @Override
    public void onHeadersReceived() {
        CommonLog.i("-----json-->", "onHeadersReceived");
    }

    @Override
    public void onHttpFinish() {
        CommonLog.i("-----json-->", "onHttpFinish");
    }

    @Override
    public void onException(String instanceId, String errCode, String msg) {
        // This statistics-listener overload only hides loading and logs; unlike the
        // render-listener overload, it never shows the error view.
        stopLoadWeexProgress();
        CommonLog.i("-----json-->", "onException:" + msg);
    }


    //---------------------------------------------------------------------------------------------------------------------


    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            // viewstart is fired to the _root component after the resume call; onStop fires
            // viewstop in the same way.
            mWXSDKInstance.fireEvent("_root", "viewstart", null, null);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
            mWXSDKInstance.fireEvent("_root", "viewstop", null, null);
        }
    }


    @Override
    protected void onDestroy() {
        // Destroys only the current instance, since instances replaced earlier were already
        // destroyed when they were swapped out.
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        // Disposes the CDN request subscriptions collected in getOSSWeexConfig and nulls the
        // field, so a later call would build a new composite.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            mCompositeDisposable = null;

        }
    }


    private void resetLoadWeexProgress() {
        // Becomes a no-op if the layout has no loading view.
        if (mLoadingView == null)
            return;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void stopLoadWeexProgress() {
        if (mLoadingView == null)
            return;
        mLoadingView.setVisibility(View.GONE);
    }


    //获取最新Json
    private void getOSSWeexConfig() {
        // Asks CDNHelper for the module's config; the Disposable given to onStart is kept so
        // onDestroy can dispose it.
        CDNHelper.getCDNJson(module_id, new OnCDNListener() {
            @Override
            public void onStart(Disposable disposable) {
                resetLoadWeexProgress();
                if (mCompositeDisposable == null) {
                    mCompositeDisposable = new CompositeDisposable();
                }
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onResult(CDNWeexConfigEntity cdnWeexConfigEntity) {
                // A null config with a known md5 keeps the current page and only hides loading;
                // with no md5 yet, it falls back to mJsUrl.
                if (cdnWeexConfigEntity == null) {
                    if (!TextUtils.isEmpty(weexMD5)) {
                        stopLoadWeexProgress();
                    } else {
                        getJSBundle(mJsUrl);
                    }
                } else {
                    // Example: with weexMD5 "" and a config md5 "abc", it stores "abc" and renders
                    // source_url; a later lookup that returns "abc" only hides loading.
                    if (!TextUtils.equals(weexMD5, cdnWeexConfigEntity.getMd5())) {
                        // The md5 is stored before rendering, so a failed render still counts this
                        // version as current until reload or retry clears it.
                        weexMD5 = cdnWeexConfigEntity.getMd5();
                        getJSBundle(cdnWeexConfigEntity.getSource_url());
                    } else {
                        stopLoadWeexProgress();
                    }
                }
            }

            @Override
            public void onErr(String message) {
                // Follows the same rule as a null config: a known md5 keeps the current page, and
                // no md5 falls back to mJsUrl.
                if (!TextUtils.isEmpty(weexMD5)) {
                    stopLoadWeexProgress();
                } else {
                    getJSBundle(mJsUrl);
                }
            }
        });
    }

}
