/*
 * Weex component that shows a list of strings in a scrolling MarqueeView and reports taps as
 * didSelect events carrying the tapped string. The list comes either from the value property or
 * from the gainMessage script method, which takes titles from message items; both store it in
 * mDatas, which the click handler reads, and post startWithList to the UI thread. The gravity
 * property maps names to the view's numeric alignment codes.
 */
package com.allanex.abm.component;

import android.content.Context;
import android.widget.TextView;

import com.allanex.abm.model.MessageItemBean;
import com.allanex.abm.utils.SDHandlerUtil;
import com.allanex.abm.views.MarqueeView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跑马灯
 */
@Component(lazyload = false)
public class WeexMarqueeView extends WXComponent<MarqueeView> {

    private WXSDKInstance mWXSDKInstance;

    /**
     * Last list passed in; the click handler looks positions up in it.
     */
    private List<String> mDatas;

    public WeexMarqueeView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WeexMarqueeView(WXSDKInstance mWXSDKInstance, WXVContainer container, int type, BasicComponentData basicComponentData) {
        super(mWXSDKInstance, container, type, basicComponentData);
        this.mWXSDKInstance = mWXSDKInstance;
        createMarqueeView();
    }

    @Override
    protected MarqueeView initComponentHostView(Context context) {

        // Built from the instance's context, not the context argument.
        final MarqueeView mMarqueeView = new MarqueeView(mWXSDKInstance.getContext());

        mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Taps are ignored unless the position indexes the current list; with three items
                // only positions 0 to 2 fire didSelect.
                if (mWXSDKInstance != null && mMarqueeView != null && mDatas != null && mDatas.size() > 0 && position < mDatas.size() && position >= 0) {
                    Map<String, Object> mData = new HashMap<>();
                    mData.put("name", mDatas.get(position));
                    fireEvent("didSelect", mData);
                }
            }
        });

        return mMarqueeView;
    }

    private void createMarqueeView() {
    }


    @WXComponentProp(name = "value")
    public void value(List<String> datas) {
        if (getHostView() == null) {
            return;
        }
        // Stored even when null or empty, though the view is only restarted for a non-empty list;
        // the old items then stay visible while taps on them are ignored.
        this.mDatas = datas;
        if (mDatas != null && mDatas.size() > 0) {
            SDHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getHostView().startWithList(mDatas);
                }
            });
        }
    }


    // MarqueeView gravity values: 0 = left, 1 = center, 2 = right
    @WXComponentProp(name = "gravity")
    public void gravity(String value) {
        if (getHostView() == null) {
            return;
        }
        // Names other than center, left and right leave the gravity unchanged.
        switch (value) {
            case "center":
                getHostView().setGravity(1);
                break;
            case "left":
                getHostView().setGravity(0);
                break;
            case "right":
                getHostView().setGravity(2);
                break;
        }
    }


    /**
     * Not run on the UI thread, so the view restart is posted through SDHandlerUtil; gravity is
     * reset to left on every call, overriding the gravity property.
     */
    @JSMethod(uiThread = false)
    public void gainMessage(List<MessageItemBean> datas) {
        List<String> mDatas = new ArrayList<>();


        for (MessageItemBean messageItemBean : datas) {
            mDatas.add(messageItemBean.getTitle());
        }
        this.mDatas = mDatas;
        getHostView().setGravity(0);
        SDHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Captures the local list built above, which is also the one now stored in mDatas.
                getHostView().startWithList(mDatas);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();

    }


}
