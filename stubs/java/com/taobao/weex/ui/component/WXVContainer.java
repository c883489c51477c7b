// Stand-in for the Weex SDK's WXVContainer (com.taobao.weex), which no registry serves. A component
// holding child components: addChild puts a child's view into this container's view; the count,
// the children, the activity calls and destroy pass down to them.
package com.taobao.weex.ui.component;

import android.content.Intent;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public void addChild(WXComponent child) {
        mChildren.add(child);
        createView();
        child.createView();
        if (child.getHostView() != null) {
            getHostView().addView(child.getHostView());
        }
    }

    public int childCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXComponent child : mChildren) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXComponent child : mChildren) {
            child.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void destroy() {
        for (WXComponent child : mChildren) {
            child.destroy();
        }
        mChildren.clear();
    }
}
