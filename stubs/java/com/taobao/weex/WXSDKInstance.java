// Stand-in for the Weex SDK's WXSDKInstance (com.taobao.weex), which no registry serves. One page
// of the stand-in engine. There is no JS runtime or renderer: render and renderByUrl post to the
// main looper, as an engine answers later, and then give the render listener onViewCreated with a
// plain view for the page (the host view of the root container, getRootComponent) and
// onRenderSuccess with the screen's size, or onException("-1001", ...) for an empty or null
// bundle or url. Nothing of the bundle is run or shown. Events for the page's script (fireEvent,
// fireGlobalEventCallback) are logged, since no script receives them. The activity calls pass
// down to the root container's components; after onActivityDestroy or destroy no render result
// is delivered.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

public class WXSDKInstance {
    private static final String TAG = "WXSDKInstance";
    private static final String ERR_RENDER = "-1001";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private WXVContainer mRootComponent;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** Taken and ignored: the stand-in engine tracks no components. */
    public void setTrackComponent(boolean trackComponent) {
    }

    /** Taken and ignored: every render here loads. */
    public void setNeedLoad(boolean needLoad) {
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** Taken and never told: the stand-in engine has no JS framework or download to report. */
    public void registerStatisticsListener(IWXStatisticsListener listener) {
    }

    /** Renders a bundle's text; options may carry "bundleUrl". */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (options != null && options.get("bundleUrl") != null) {
            mBundleUrl = String.valueOf(options.get("bundleUrl"));
        }
        postRender(pageName, template);
    }

    /** Renders the bundle at url; nothing is fetched, a non-empty url counts as a bundle. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        postRender(pageName, url);
    }

    private void postRender(final String pageName, final String bundle) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(bundle)) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_RENDER, "empty bundle for " + pageName);
                    return;
                }
                mRootComponent = new RootContainer(WXSDKInstance.this);
                mRootComponent.createView();
                mRenderListener.onViewCreated(WXSDKInstance.this, mRootComponent.getHostView());
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                mRenderListener.onRenderSuccess(WXSDKInstance.this, metrics.widthPixels, metrics.heightPixels);
            }
        });
    }

    /** The page's root container, made by a successful render; null before. */
    public WXComponent getRootComponent() {
        return mRootComponent;
    }

    /** Resolves a uri relative to the bundle's url; others are returned as they are. */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri.isAbsolute() || TextUtils.isEmpty(mBundleUrl)) {
            return uri;
        }
        return Uri.parse(java.net.URI.create(mBundleUrl).resolve(uri.toString()).toString());
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        Log.d(TAG, "event " + type + " on " + elementRef + ": " + data);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.d(TAG, "global event " + eventName + ": " + params);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRootComponent != null) {
            mRootComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mRootComponent != null) {
            mRootComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mRootComponent != null) {
            mRootComponent.destroy();
        }
    }

    /** Told when a page nests another page; the stand-in engine nests none. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private static class RootContainer extends WXVContainer<FrameLayout> {
        RootContainer(WXSDKInstance instance) {
            super(instance, null, 0, new BasicComponentData("_root"));
        }

        @Override
        protected FrameLayout initComponentHostView(Context context) {
            return new FrameLayout(context);
        }
    }
}
