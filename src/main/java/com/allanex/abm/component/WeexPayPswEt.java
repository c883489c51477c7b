/*
 * Weex component hosting a PayPsdInputView for numeric password entry. When input finishes, the
 * entered password is sent to JavaScript in a getValue event; the other password callbacks do
 * nothing. Script methods run on the UI thread to clear the entry and to bring up the input method
 * again.
 */
package com.allanex.abm.component;

import android.content.Context;
import android.text.InputType;

import com.allanex.abm.utils.PayPsdInputView;
import com.allanex.abm.utils.SDViewUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码验证
 */

public class WeexPayPswEt extends WXComponent<PayPsdInputView> {

    /**
     * Instance context captured at construction and used by showKeyBorad.
     */
    private Context mContext = null;

    public WeexPayPswEt(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mContext = instance.getContext();
    }

    public WeexPayPswEt(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }


    @Override
    protected PayPsdInputView initComponentHostView(Context context) {

        PayPsdInputView abmPayPassword = new PayPsdInputView(context);
        // Asks for a numeric soft keyboard.
        abmPayPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The input method is requested as soon as the view is created, with the same 500L
        // argument showKeyBorad uses.
        SDViewUtil.showInputMethod(abmPayPassword, context, 500L);

        abmPayPassword.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {
            }

            @Override
            public void onEqual(String psd) {
            }

            @Override
            public void inputFinished(String psd) {

                // For example a finished entry of 123456 reaches the script as {value: "123456"}.
                Map<String, Object> params = new HashMap<>();
                params.put("value", psd);
                fireEvent("getValue", params);
            }
        });


        return abmPayPassword;
    }

    @JSMethod(uiThread = true)
    public void resetPassWord() {
        if (getHostView() != null) {
            getHostView().cleanPsd();
        }
    }


    @JSMethod(uiThread = true)
    public void showKeyBorad() {
        // Does nothing before the host view exists.
        if (getHostView() == null || mContext == null) {
            return;
        }
        SDViewUtil.showInputMethod(getHostView(), mContext, 500L);
    }

}
