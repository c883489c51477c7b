/*
 * Weex component that wraps a NumberPickerView and sends the picker's new value to JavaScript as a
 * pickValue event whenever it changes. Two properties may arrive in either order: value supplies
 * the displayed strings and default the index to select. Each stores its input and, when there are
 * strings, posts a refresh to the UI thread that reloads them and selects the default if it lies
 * inside the picker's range, so whichever arrives last applies the selection.
 */
package com.allanex.abm.component;

import android.content.Context;

import com.allanex.abm.utils.SDHandlerUtil;
import com.allanex.abm.views.NumberPickerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择器
 */

public class WeexPicker extends WXComponent<NumberPickerView> {

    private Context mContext = null;

    private List<String> mData = new ArrayList<>();

    public WeexPicker(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mContext = instance.getContext();
    }

    public WeexPicker(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }


    @Override
    protected NumberPickerView initComponentHostView(Context context) {
        NumberPickerView mPicker = new NumberPickerView(context);
        mPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(com.allanex.abm.views.NumberPickerView picker, int oldVal, int newVal) {
                Map<String, Object> data = new HashMap<>();
                // The raw new picker value is sent as position.
                data.put("position", newVal);
                fireEvent("pickValue", data);
            }
        });

        return mPicker;
    }


    @WXComponentProp(name = "value")
    public void value(final List<String> mPickers) {
        // Stored before the host check so a later default call can reload these strings.
        mData = mPickers;
        if (getHostView() == null) {
            return;
        }
        if (mPickers != null && mPickers.size() > 0) {
            SDHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getHostView().refreshByNewDisplayedValues(mPickers.toArray(new String[mPickers.size()]));

                    // defaultValue is -1 until a default is set, and is applied only when it falls
                    // within the picker's min..max range.
                    if (defaultValue >= getHostView().getMinValue() && defaultValue <= getHostView().getMaxValue()) {
                        getHostView().setValue(defaultValue);
                    }
                }
            });
        }
    }

    /**
     * -1 means no default has been set; the default property only ever stores values of 0 or more.
     */
    private int defaultValue = -1;

    @WXComponentProp(name = "default")
    public void defaultValue(final int value) {
        if (getHostView() == null) {
            return;
        }
        // Negative indexes are ignored and the previous default is kept.
        if (value < 0) {
            return;
        }
        this.defaultValue = value;
        if (mData != null && mData.size() > 0) {
            SDHandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getHostView().refreshByNewDisplayedValues(mData.toArray(new String[mData.size()]));

                    // For strings a, b, c and default 1, item b is selected when 1 lies within the
                    // picker's range.
                    if (value >= getHostView().getMinValue() && value <= getHostView().getMaxValue()) {
                        getHostView().setValue(value);
                    }
                }
            });
        }
    }


    @WXComponentProp(name = "showDivider")
    public void showDivider(final boolean isShow) {
        if (getHostView() == null) {
            return;
        }
        // The divider change is also posted through SDHandlerUtil, as the other view updates are.
        SDHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getHostView().setShowDivider(isShow);
            }
        });
    }


}
