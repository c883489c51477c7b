/*
 * Hosts a Weex page inside a fragment. initData turns the url argument into a bundle URL from the
 * subclass's createWXHostname and createModuleID plus the URI's encoded query, creates a
 * WXSDKInstance with this fragment as its render and statistics listener, and prepares a log
 * builder. Bundle text arrives through getWXContent, which renders it, and onViewCreated places
 * the rendered view. Render success and exceptions toggle three stacked containers for content,
 * loading and error. reload and reloadJS rebuild the instance or the URL and call loadWX, while
 * the lifecycle overrides forward fragment events to the current instance.
 */
package com.dalverix.library.weex.base;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalverix.library.framework.base.BaseFragment;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.weex.R;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.mvp.p.WXPresenter;
import com.dalverix.library.weex.mvp.v.IWXView;
import com.dalverix.library.weex.util.WXCacheManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWXFragment extends BaseFragment<WXPresenter> implements IWXRenderListener, IWXStatisticsListener, WXSDKInstance.NestedInstanceInterceptor, IWXView {
    public static final String WX_URL_KEY = "url";
    private String moduleId = "";
    private String mJsUrl; //js bundle url
    private String wxHostname; //weex页面的url的hostname
    private String wxParams;
    /**
     * Cleared to empty by reload and by the error paths of both onException overloads; nothing
     * here sets it to a non-empty value.
     */
    public String wxMD5;
    private boolean isReloading;
    private FrameLayout mRootView; //weex 渲染容器
    private FrameLayout mErrView;  // 错误页面的容器
    private FrameLayout mLoadingView; // 加载页面的容器
    /**
     * Created in initData; setLogContent and both onException overloads write to it, so it must
     * exist before any Weex callback arrives.
     */
    private AliLogStore.Builder mAliLogBuilder;
    /**
     * Null until initData runs initWx, and briefly inside reload; the lifecycle forwarding methods
     * check for null before using it.
     */
    public WXSDKInstance wXSDKInstance;

    public String getModuleId() {
        return moduleId;
    }

    /**
     * Stays false until the first onResume, so the first resume does not fire viewstart.
     */
    private boolean isDisplay = false;

    @Override
    public int getLayoutId() {
        return R.layout.lib_weex_fragment_wx;
    }

    @Override
    public WXPresenter initPresenter() {
        return new WXPresenter(this);
    }

    @Override
    public void initView() {
        mRootView = (FrameLayout) findView(R.id.frame_container);
        mErrView = (FrameLayout) findView(R.id.frame_err);
        mLoadingView = (FrameLayout) findView(R.id.frame_loading);

        // Subclasses supply the loading and error layouts; they are inflated once here and
        // afterwards only switched by visibility.
        LayoutInflater.from(getActivity()).inflate(getLoadingLayout(), mLoadingView, true);
        LayoutInflater.from(getActivity()).inflate(getErrLayout(), mErrView, true);
    }

    @Override
    public void initData() {
        WXCacheManager.install(getContext());
        Bundle arguments = getArguments();
        // Missing arguments or an empty url leave the page on the error view without creating a
        // Weex instance or a log builder.
        if (arguments == null) {
            setErrViewStatus(true);
            return;
        }
        String url = arguments.getString(WX_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            setErrViewStatus(true);
            return;
        }

        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        wxHostname = createWXHostname(uri);
        moduleId = createModuleID(uri);
        wxParams = createWXParams(uri);

        // Example: hostname H, module id M and query a=1&b=2 give HM?a=1&b=2; when the URI has no
        // query, getEncodedQuery yields null, TextUtils.isEmpty treats it as empty and no question
        // mark is added.
        mJsUrl = wxHostname + moduleId;
        if (!TextUtils.isEmpty(wxParams)) {
            mJsUrl += "?" + wxParams;
        }

        mAliLogBuilder = new AliLogStore.Builder();
        mAliLogBuilder.setLogType("business-weex");

        initWx();
        initJs();

        // create does nothing once the shared database is open, so later fragments reuse the same
        // one.
        WXDBManager.getInstance().create(getContext());


    }

    /**
     * Each call builds a fresh instance and registers this fragment on it again; reload discards
     * the previous instance before calling this.
     */
    private void initWx() {
        wXSDKInstance = new WXSDKInstance(getActivity());
        wXSDKInstance.setTrackComponent(true);
        wXSDKInstance.registerRenderListener(this);
        wXSDKInstance.registerStatisticsListener(this);
        wXSDKInstance.onActivityCreate();
    }

    private void initJs() {
        // The loading view shown here is hidden by getWXContent or an exception; when the URL is
        // present this method only records the module id and URL in the log builder.
        setLoadingViewStatus(true);
        if (TextUtils.isEmpty(mJsUrl)) {
            setLogContent("url is null or url not contains dist", "url err");
            setErrViewStatus(true);
            return;
        }

        mAliLogBuilder.addProcessWithWeex("获取MID成功");
        mAliLogBuilder.setWeexMid(moduleId);
        mAliLogBuilder.setWeexUrl(mJsUrl);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // A View can have only one parent, so it is detached from any previous one first; clearing
        // the root keeps a single rendered page on screen.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mRootView.removeAllViews();
        mRootView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Hides both overlays and lets reload run again.
        setLoadingViewStatus(false);
        setErrViewStatus(false);
        isReloading = false;
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        isReloading = false;
        setLoadingViewStatus(false);
        mAliLogBuilder.addProcessWithWeex("weex 异常");
        setLogContent(msg, "weex error " + errCode);
        // Only -1001 and -1002 switch to the error view, and only -1001 also clears the rendered
        // views; other codes are logged and just hide loading, leaving any existing content
        // visible.
        if (TextUtils.equals("-1001", errCode)) {
            setErrViewStatus(true);
            wxMD5 = "";
            if (mRootView != null) {
                mRootView.removeAllViews();
            }
        } else if (TextUtils.equals(errCode, "-1002")) {
            setErrViewStatus(true);
            wxMD5 = "";
        }
    }

    /**
     * Unlike the other overload, any error code shows the error view, and the rendered views are
     * left in place.
     */
    @Override
    public void onException(String instanceId, String errCode, String msg) {
        isReloading = false;
        mAliLogBuilder.addProcessWithWeex("weex 异常");
        setLogContent(msg, "weex error " + errCode);
        setLoadingViewStatus(false);
        setErrViewStatus(true);
        wxMD5 = "";
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish() {

    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }

    @Override
    public void onFirstScreen() {

    }

    @Override
    public void onFirstView() {

    }

    @Override
    public void onJsFrameworkStart() {

    }

    @Override
    public void onJsFrameworkReady() {

    }

    @Override
    public void onSDKEngineInitialize() {

    }

    @Override
    public void onHeadersReceived() {

    }

    @Override
    public void getWXContent(boolean isSuccess, boolean isDowngradeUrl, String content) {
        setLoadingViewStatus(false);
        // A failed fetch or empty content ends the reload and shows the error view; loading is
        // hidden in both outcomes.
        if (!isSuccess || TextUtils.isEmpty(content)) {
            isReloading = false;
            setErrViewStatus(true);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("bundleUrl", mJsUrl);
        // Rendering is skipped when the host activity is gone or finishing or the fragment is
        // detached, since the instance was built on that activity.
        if (TextUtils.isEmpty(content) || getActivity() == null
                || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // The page name WXSample is fixed for every bundle; the option map carries the bundle URL
        // under the bundleUrl key.
        wXSDKInstance.render("WXSample", content, map, null, WXRenderStrategy.APPEND_ONCE);
    }

    /**
     * Returns the still percent-encoded query, null when the URI has no query, or empty when uri
     * itself is null.
     */
    private String createWXParams(Uri uri) {
        String wxParams = "";
        if (null != uri) {
            wxParams = uri.getEncodedQuery();
        }
        return wxParams;
    }

    /**
     * The result is concatenated directly with the module id and no separator is added, so any
     * slash must come from these implementations.
     */
    protected abstract String createWXHostname(Uri uri);

    protected abstract String createModuleID(Uri uri);

    public String getWXJsUrl() {
        return mJsUrl;
    }

    public String getWxParams() {
        return wxParams;
    }


    @Override
    public void setErrViewStatus(boolean isShow) {
        // initView must run first, because both visibility setters use containers that it looks
        // up.
        mErrView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingViewStatus(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets content and keyword on the shared builder, overwriting those from any earlier call,
     * then builds the entry and sends it.
     */
    private void setLogContent(String content, String keyword) {
        mAliLogBuilder.setContent(content);
        mAliLogBuilder.setKeyword(keyword);
        mAliLogBuilder.build().e();
    }

    /**
     * 刷新当前页面
     */
    public synchronized void reload() {
        // Calls are ignored until onRenderSuccess, onException or a failed load clears the flag.
        // synchronized makes the check-and-set atomic.
        if (isReloading) {
            return;
        }
        isReloading = true;
        // The old instance is told it is destroyed and is dropped before initWx builds a new one
        // bound to the same listeners.
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityDestroy();
            wXSDKInstance = null;
        }
        wxMD5 = "";
        initWx();
        loadWX();
    }

    /**
     * 重新渲染
     */
    @Override
    public void reloadJS(String url) {
        // Unlike reload, this keeps the existing instance and the reload flag; it only recomputes
        // the URL fields the same way initData does, then calls loadWX.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        wxHostname = createWXHostname(uri);
        moduleId = createModuleID(uri);
        wxParams = createWXParams(uri);

        mJsUrl = wxHostname + moduleId;
        if (!TextUtils.isEmpty(wxParams)) {
            mJsUrl += "?" + wxParams;
        }
        loadWX();
    }

    /**
     * 向根节点发送 refresh 事件
     */
    public void setRefreshData() {
        if(null != wXSDKInstance){
            // _root addresses the page's root node, and the event carries no data.
            wXSDKInstance.fireEvent("_root", "refresh", null, null);
        }
    }

    /**
     * Offers the back press to the root container's direct children in order, and the first child
     * returning true stops the loop and makes this return true; no instance, a null root or a
     * non-container root gives false.
     */
    public boolean onBackPressed() {
        boolean intercept = false;
        if (wXSDKInstance != null) {
            WXComponent rootComponent = wXSDKInstance.getRootComponent();
            if (rootComponent == null || !(rootComponent instanceof WXVContainer)) {
                return intercept;
            }
            WXVContainer vContainer = (WXVContainer) rootComponent;
            int childCount = vContainer.childCount();
            for (int i = 0; i < childCount; i++) {
                if (intercept) {
                    break;
                }
                WXComponent component = vContainer.getChild(i);
                if (component != null) {
                    intercept = component.onActivityBack();
                }
            }
        }
        return intercept;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityResume();
            // The first resume only marks the page as displayed; later resumes, such as returning
            // from another screen, also fire viewstart on the root.
            if (isDisplay) {
                wXSDKInstance.fireEvent("_root", "viewstart", null, null);
            }
        }
        if (!isDisplay) {
            isDisplay = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityStop();
            // viewstop fires on every stop, including the first one, which has no matching
            // viewstart.
            wXSDKInstance.fireEvent("_root", "viewstop", null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != wXSDKInstance) {
            wXSDKInstance.onActivityDestroy();
            wXSDKInstance.destroy();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != wXSDKInstance) {
            wXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
